/*
 * Builds the landscape settings screen: a fixed-width left column with a back row and one tab per
 * page, and a right area that stacks all pages. tabs and pages are parallel arrays, so tab i
 * always shows page i, and select() keeps only that page visible.
 */
package cn.milalia.gui.layouts.land;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.milalia.core.biz.ConfigStore;
import cn.milalia.core.gui.GuiHelper;

import com.mob.tools.FakeActivity;
import com.mob.tools.utils.ResHelper;

/**
 * 横屏的设置界面：左侧是返回条与标签（绑定手机、社交账号、其它），右侧显示所选标签的页面
 */
public class SrecProfileConfigLand extends LinearLayout implements View.OnClickListener {
	/** 左上角的返回条 */
	public LinearLayout tabLayout;
	private TextView[] tabs;
	private View[] pages;
	private SrecProfileConfigOtherLand otherPage;

	public SrecProfileConfigLand(Context context) {
		super(context);
		int space = GuiHelper.scaleDip(23);
		setPadding(0, space, 0, space);

		LinearLayout left = new LinearLayout(context);
		left.setOrientation(VERTICAL);
		// The left column is a fixed 260 dp; the content area takes the rest through weight 1.
		addView(left, new LayoutParams(GuiHelper.scaleDip(260), LayoutParams.MATCH_PARENT));

		tabLayout = new LinearLayout(context);
		tabLayout.setGravity(Gravity.CENTER_VERTICAL);
		tabLayout.setPadding(space, 0, 0, space);
		left.addView(tabLayout);
		View back = new View(context);
		back.setBackgroundResource(ResHelper.getBitmapRes(context, "srec_back_arr_blue_base"));
		tabLayout.addView(back, new LayoutParams(GuiHelper.scaleDip(28), GuiHelper.scaleDip(28)));
		TextView title = newText(context, "srec_back");
		tabLayout.addView(title);

		FrameLayout content = new FrameLayout(context);
		addView(content, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));

		otherPage = new SrecProfileConfigOtherLand(context);
		pages = new View[] {new SrecProfileConfigPhoneLand(context), new SrecProfileConfigPlatformsLand(context), otherPage};
		// Must match pages in length and order: phone, platforms, other.
		String[] names = {"srec_bine_phone", "srec_share", "srec_more"};
		tabs = new TextView[pages.length];
		for (int i = 0; i < pages.length; i++) {
			tabs[i] = newText(context, names[i]);
			tabs[i].setPadding(space, 0, space, 0);
			tabs[i].setOnClickListener(this);
			left.addView(tabs[i], new LayoutParams(LayoutParams.MATCH_PARENT, GuiHelper.scaleDip(68)));
			// Every page is created and added up front; switching tabs only changes visibility.
			content.addView(pages[i], new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		// 与竖屏一样，设置为hide时不显示绑定手机
		boolean showPhone = !"hide".equals(ConfigStore.getInstance().getShowBindPhone());
		// When the phone tab is hidden, the platforms tab (index 1) is selected first, so the
		// screen never opens on a hidden page.
		tabs[0].setVisibility(showPhone ? View.VISIBLE : View.GONE);
		select(showPhone ? 0 : 1);
	}

	private TextView newText(Context context, String textRes) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setTextColor(0xffffffff);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, GuiHelper.scaleDip(18));
		tv.setText(ResHelper.getStringRes(context, textRes));
		return tv;
	}

	/** 其它页的修改密码与注销要用到所在的界面 */
	public void setActivity(FakeActivity activity) {
		otherPage.setActivity(activity);
	}

	private void select(int index) {
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setSelected(i == index);
			// The selected tab gets a blue background and the others a transparent one.
			tabs[i].setBackgroundColor(i == index ? 0xff2378d5 : 0);
			pages[i].setVisibility(i == index ? View.VISIBLE : View.GONE);
		}
	}

	public void onClick(View v) {
		// Clicks from views other than the tabs match nothing and are ignored.
		for (int i = 0; i < tabs.length; i++) {
			if (v == tabs[i]) {
				select(i);
			}
		}
	}
}
