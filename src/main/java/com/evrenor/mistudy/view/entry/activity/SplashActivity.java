/*
 * Shows the splash screen, then routes to the main or login screen. After a 100 ms post, initData
 * reads stored adverts from LoadInfoDao and starts a remote fetch. With no stored adverts it
 * routes at once. Otherwise it picks a random advert whose time window contains now, loads its
 * image with Glide, and starts a countdown driven by mHandler. The countdown end, the skip button
 * and a tap on an http advert each leave the page: the first two go through checkLogin, while the
 * tap opens WebActivity with advert_page set to 1 after dropping pending ticks.
 */
package com.evrenor.mistudy.view.entry.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.renvelia.androidbase.utils.NetworkKit;
import com.renvelia.androidbase.utils.ToastUtils;
import com.evrenor.mistudy.R;
import com.evrenor.mistudy.controller.application.MiStudyApplication;
import com.evrenor.mistudy.controller.manager.LoginManager;
import com.evrenor.mistudy.controller.network.request.BaseAppRequest;
import com.evrenor.mistudy.controller.network.task.GetLoadInfoTask;
import com.evrenor.mistudy.controller.utils.ObjectUtils;
import com.evrenor.mistudy.model.bean.AdvertisementBean;
import com.evrenor.mistudy.model.database.global.LoadInfoDao;
import com.evrenor.mistudy.view.base.BaseAppActivity;
import com.evrenor.mistudy.view.main.activity.MainActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：开屏页面
 */
public class SplashActivity extends BaseAppActivity {
    /**
     * Delay between countdown ticks, in milliseconds; each tick lowers mCount by one.
     */
    private static final int TIMER = 1000;
    @BindView(R.id.iv_splash)
    ImageView mSplash;
    @BindView(R.id.splash_skip_ll)
    LinearLayout mAdvertSkipLL;
    @BindView(R.id.advert_countdown)
    TextView mAdvertCountdown;
    /**
     * Seconds left on the countdown; starting at 3 with TIMER 1000, the ticks show 2, 1 and 0 at
     * one-second steps, and the tick that reaches 0 calls checkLogin about three seconds after the
     * countdown starts.
     */
    private int mCount = 3;
    /**
     * Advert chosen by showAdvertPage; the image click listener reads its detail field.
     */
    private AdvertisementBean mCurrentBean;
    private List<AdvertisementBean> mAdvertisementBeans = new ArrayList<>();
    /**
     * Built in loadLocalData without a login listener; only its synchronous checkLogin is used
     * here.
     */
    private LoginManager loginManager;
    private GetLoadInfoTask mGetLoadInfoTask;
    /**
     * Created with the activity on the main thread, so ticks run on the UI thread and may touch
     * views; each message advances the countdown and queues the next tick until mCount reaches 0.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            doCountDown();
            if (mCount > 0) {
                mHandler.sendEmptyMessageDelayed(0, TIMER);
            } else {
                checkLogin();
            }
        }
    };

    @Override
    protected void initView() {
        mSplash.setImageResource(R.drawable.splash);
        // Shows the starting count before the first tick.
        mAdvertCountdown.setText(String.valueOf(mCount));

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams
                .MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        // When the status bar height can be read, the skip area gets a fixed size, is pinned right
        // with a 16dp margin and pushed down by the bar height so it sits below the bar; with 0
        // the layout's own params stay.
        int stateBar = getStateBar();
        if(stateBar > 0){
            params.width = (int) getResources().getDimension(com.evrenor.mistudy.R.dimen.splash_skip_width);
            params.height = (int) getResources().getDimension(com.evrenor.mistudy.R.dimen.splash_skip_height);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.rightMargin = (int) getResources().getDimension(R.dimen.dip16);
            params.topMargin = stateBar;
            mAdvertSkipLL.setLayoutParams(params);
        }

    }

    @Override
    protected void initData() {
        loadLocalData();
    }

    @Override
    protected void initListener() {
    }

    private void loadLocalData() {
        // checkLogin dereferences this manager, so it is created before loadBannerInfo is
        // scheduled.
        loginManager = new LoginManager(this, null);

        // Defers the advert lookup by 100 ms through the image view's message queue.
        mSplash.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadBannerInfo();
            }
        }, 100);
    }

    /**
     * 获取远程广告数据
     */
    private void loadRemoteData() {

        // Without a network only the toast is shown and no request is sent; the stored adverts
        // still drive this launch.
        if(!NetworkKit.isNetworkAvailable(this)){
            ToastUtils.toastShort(R.string.error_network);
            return;
        }
        BaseAppRequest request = new BaseAppRequest();

        mGetLoadInfoTask = new GetLoadInfoTask(request, this);
        mGetLoadInfoTask.excute(SplashActivity.this);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling finishes this activity, the application is also asked to
        // exit.
        MiStudyApplication.getApplication().exit();
    }

    @OnClick(R.id.splash_skip_ll)
    public void onSkipAdvertEvent() {
        // Skipping removes pending countdown messages, so checkLogin does not run again when the
        // countdown would end.
        mHandler.removeCallbacksAndMessages(null);
        checkLogin();
    }



    /**
     * Both branches wait 100 ms before starting the next screen and then finish this one, so the
     * splash does not stay on the back stack.
     */
    private void checkLogin() {
        if (loginManager.checkLogin()) {
            mSplash.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    finish();
                }
            }, 100);

        } else {
            mSplash.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                    finish();
                }
            }, 100);

        }
    }

    /**
     * 展示广告页面
     */
    private void loadBannerInfo() {
        mAdvertisementBeans.clear();
        mAdvertisementBeans = LoadInfoDao.queryAll();
        // The stored adverts are read first; the server's list replaces them for the next start.
        loadRemoteData();
        // With no stored adverts the page routes immediately, with no countdown.
        if (ObjectUtils.isEmpty(mAdvertisementBeans) || mAdvertisementBeans.size() < 1) {
            checkLogin();
            return;
        }
        showAdvertPage();
    }

    private void showAdvertPage() {
        List<AdvertisementBean> validBeans = new ArrayList<>();
        // Nulls are skipped and an advert counts only if now lies inside its effective-to-expire
        // window with both ends included; effective 1000 and expire 2000 keep the advert for times
        // 1000 through 2000.
        for (AdvertisementBean bean : mAdvertisementBeans) {
            if (bean == null) {
                continue;
            }
            long currentTime = System.currentTimeMillis();
            if (currentTime >= bean.getEffectiveAt() && currentTime <= bean.getExpireAt()) {
                validBeans.add(bean);//有效时间段内的广告
            }
        }
        // With no advert in its window the countdown still runs over the plain splash image.
        if (ObjectUtils.isEmpty(validBeans)) {
            mHandler.sendEmptyMessageDelayed(0, TIMER);
            return;
        }

        // Math.random() lies in [0, 1), so the product truncates to an index from 0 to size - 1;
        // with three adverts, 0.7 gives 2.1 and index 2.
        int index = (int) (Math.random() * validBeans.size());

        if (index <= 0) {//随机到0

            mCurrentBean = validBeans.get(0);

        } else if (index > 0) {

            if (index < validBeans.size()) {//随机到范围内
                mCurrentBean = validBeans.get(index);
            } else {//随机到的数超出范围
                mCurrentBean = validBeans.get(validBeans.size() - 1);
            }
        }

        String advertUrl = mCurrentBean.getImgUrl();

        //读取网络图片
        if (!TextUtils.isEmpty(advertUrl)) {
            // The countdown starts once the image is ready or its load has failed.
            Glide.with(this).load(advertUrl).placeholder(R.drawable.splash).dontAnimate().into(new
                    SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable>
                        transition) {
                    mSplash.setImageDrawable(resource);
                    mAdvertSkipLL.setVisibility(View.VISIBLE);
                    mHandler.sendEmptyMessageDelayed(0, TIMER);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    // A failed load keeps the placeholder splash image but still reveals the skip
                    // area and starts the countdown, so the page still reaches checkLogin.
                    mAdvertSkipLL.setVisibility(View.VISIBLE);
                    mHandler.sendEmptyMessageDelayed(0, TIMER);
                }
            });
            // Tapping the advert hands its detail string to jumpMall; this listener is set only
            // when an image URL exists.
            mSplash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpMall(mCurrentBean.getDetail());
                }
            });
        }else{
            // An advert without an image URL just runs the countdown.
            mHandler.sendEmptyMessageDelayed(0, TIMER);
        }

    }

    private void jumpMall(String detail) {

        if (TextUtils.isEmpty(detail)) {
            return;
        }
        // An http detail opens WebActivity with the URL; advert_page 1 makes that page's back
        // action run its login check instead of a plain back.
        if (detail.startsWith("http")) {
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("h5_url", detail);
            intent.putExtra("advert_page", 1);
            // Pending ticks are dropped so the countdown cannot call checkLogin after this page
            // hands over.
            mHandler.removeCallbacksAndMessages(null);
            startActivity(intent);
            finish();

        } else if (detail.startsWith("mijia")) {

        } else if (detail.startsWith("native")) {

        } else if (detail.startsWith("YouZan:")) {

        }
    }

    /**
     * Decrements before displaying, so the first tick shows 2 when starting from 3.
     */
    private void doCountDown(){
        mCount--;
        mAdvertCountdown.setText(String.valueOf(mCount));
    }

    /**
     *  取得状态栏高度
     *
     */
    private int getStateBar() {
        // Reads the platform's internal status_bar_height resource id by reflection and converts
        // it to pixels; any failure is printed and 0 is returned, which leaves the skip area's
        // layout unchanged.
        int statusBarHeight1 = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight1 = getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight1;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_splash;
    }


}
