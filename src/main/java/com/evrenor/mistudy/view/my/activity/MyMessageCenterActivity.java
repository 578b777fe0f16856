package com.evrenor.mistudy.view.my.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.renvelia.androidbase.utils.DisplayUtils;
import com.evrenor.mistudy.R;
import com.evrenor.mistudy.model.cache.UserCache;
import com.evrenor.mistudy.model.event.SyncEvent;
import com.evrenor.mistudy.view.base.BaseAppActivity;
import com.evrenor.mistudy.view.base.BaseAppFragment;
import com.evrenor.mistudy.view.my.fragment.MySystemMessageFragment;
import com.evrenor.mistudy.view.my.fragment.MyUserMessageFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Two tabs, system messages and user messages, each with an unread badge cleared when its tab is
 * viewed.
 */
public class MyMessageCenterActivity extends BaseAppActivity {

    @BindView(R.id.tl_message_center)
    TabLayout tlMessageCenter;

    @BindView(R.id.vp_message_center)
    ViewPager vpMessageCenter;

    private MyMessageCenterAdapter adapter;

    /**
     * The order of this list sets the tab positions: 0 is system, 1 is user, and the badge and
     * clearing logic relies on it.
     */
    private final List<BaseAppFragment> fragmentList = new ArrayList<>(2);

    private TextView tvSystemMessageCount;
    private TextView tvUserMessageCount;

    @Override
    protected void initView() {
        setTitleText(R.string.my_message_center_title);
        setTitleFlag(1);

        adapter = new MyMessageCenterAdapter(getSupportFragmentManager());
        // Fragments are added after the adapter is made but before it is set on the pager, because
        // getCount reads this list.
        fragmentList.add(new MySystemMessageFragment());
        fragmentList.add(new MyUserMessageFragment());
        vpMessageCenter.setAdapter(adapter);
        tlMessageCenter.setupWithViewPager(vpMessageCenter);
        tlMessageCenter.setTabMode(TabLayout.MODE_FIXED);

        //自定义标签
        tlMessageCenter.getTabAt(0).setCustomView(R.layout.tab_message_center).setText(R.string.my_message_center_system_message);
        tlMessageCenter.getTabAt(1).setCustomView(R.layout.tab_message_center).setText(R.string.my_message_center_user_message);
        // The count views can only be found after setCustomView, so these lookups must stay after
        // the calls above.
        tvSystemMessageCount = tlMessageCenter.getTabAt(0).getCustomView().findViewById(R.id.tv_message_count);
        tvUserMessageCount = tlMessageCenter.getTabAt(1).getCustomView().findViewById(R.id.tv_message_count);


        //调整下划线长度
        int padding = (DisplayUtils.getScreenSize(this)[0] >> 1) - DisplayUtils.dip2px(this, 100) >> 1;
        setIndicator(tlMessageCenter, padding);
    }

    @Override
    protected void initData() {
        // The "position" extra must be 0 or 1; any other value makes getTabAt return null and this
        // line throws.
        int position = getIntent().getIntExtra("position", 0);
        tlMessageCenter.getTabAt(position).select();

        updateUnreadMessageCount();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering is needed so the bus stops holding this activity after it is destroyed.
        EventBus.getDefault().unregister(eventListener);
    }

    @Override
    protected void initListener() {
        EventBus.getDefault().register(eventListener);

        vpMessageCenter.addOnPageChangeListener(pageChangeListener);

    }

    @Override
    protected boolean isFragmentActivity() {
        return true;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_my_message_center;
    }

    /**
     * Works off fragmentList, so its items are the very fragment instances that receive refresh().
     */
    public class MyMessageCenterAdapter extends FragmentPagerAdapter {

        public MyMessageCenterAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        // Pages are kept alive instead of being destroyed
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }

    /**
     * Reads TabLayout's private tab strip (slidingTabIndicator in design 28) by reflection and
     * gives each tab equal width with
     * leftDip margins on both sides; the value is used as pixels.
     */
    public static void setIndicator(TabLayout tabs, int leftDip) {
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("slidingTabIndicator");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        // If the field is absent, tabStrip is still null here and this throws.
        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = leftDip;
            params.rightMargin = leftDip;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    /**
     * A badge is shown only for the tab not on screen; the count for the visible tab is reset to
     * zero rather than displayed.
     */
    private void updateUnreadMessageCount(){

        int unReadUserMessage = UserCache.getInstance().getUnReadUserMessage();
        if (unReadUserMessage > 0){
            // Unread user messages are shown on the system tab's badge and cleared on page 0, so
            // this pairing must be kept in step with onPageSelected.
            if (0 == vpMessageCenter.getCurrentItem()){
                //清除已读标记
                UserCache.getInstance().setUnReadUserMessage(0);
            }else {
                tvSystemMessageCount.setText(String.valueOf(unReadUserMessage));
                tvSystemMessageCount.setVisibility(View.VISIBLE);
            }
        }else {
            tvSystemMessageCount.setVisibility(View.INVISIBLE);
        }

        int unReadInvitationMessage = UserCache.getInstance().getUnReadInvitationMessage();
        if (unReadInvitationMessage > 0){
            if (1 == vpMessageCenter.getCurrentItem()){
                //清楚已读标记
                UserCache.getInstance().setUnReadInvitationMessage(0);
            }else {
                tvUserMessageCount.setText(String.valueOf(unReadInvitationMessage));
                tvUserMessageCount.setVisibility(View.VISIBLE);
            }
        }else {
            tvUserMessageCount.setVisibility(View.INVISIBLE);
        }

    }

    //标签页改变监听器
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Selecting a page resets its count, but the badge is hidden only on the next
            // updateUnreadMessageCount call.
            if (0 == position){
                UserCache.getInstance().setUnReadUserMessage(0);
            }else {
                UserCache.getInstance().setUnReadInvitationMessage(0);
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };


    private Object eventListener = new Object() {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(final SyncEvent event) {
            switch (event) {

                case UNREAD_MESSAGE:
                    updateUnreadMessageCount();

                    // Both fragments exist from initView onward, so all of them are refreshed, not
                    // just the visible one.
                    for (BaseAppFragment fragment : fragmentList){
                        fragment.refresh();
                    }

                    break;
            }
        }
    };
}
