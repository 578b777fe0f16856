/*
 * Lays out the landscape video centre as a vertical column: title bar, banner gallery, sort
 * toggle, and a paged video list that takes the remaining height. A dimming mask and a sort menu
 * float above this column. showOrderMenu and hideOrderMenu switch the mask and the menu together,
 * so neither is shown without the other.
 */
package cn.milalia.gui.layouts.land;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.milalia.core.gui.GuiHelper;
import cn.milalia.gui.layouts.SrecGallery;

import com.mob.tools.gui.MobViewPager;
import com.mob.tools.utils.ResHelper;

/**
 * 横屏视频中心：顶栏（返回、我的视频、本地视频、设置），轮播图，排序切换，视频分页。
 * 排序菜单打开时，它后面的遮罩盖住整个界面，点遮罩关闭菜单。
 */
public class SrecMainLand extends FrameLayout {
	public TextView backButton, profileButton, menuButton, settingsButton;
	public SrecGallery bannerGallery;
	public TextView orderToggle, orderOption0, orderOption1, orderOption2;
	public View orderMaskView;
	public MobViewPager videoList;
	private LinearLayout orderMenu;

	public SrecMainLand(Context context) {
		super(context);
		setBackgroundColor(0xff1f2326);
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		LinearLayout titleBar = new LinearLayout(context);
		titleBar.setBackgroundColor(0xff2b3035);
		content.addView(titleBar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, GuiHelper.scaleDip(44)));
		backButton = button(context, "srec_back");
		// The back button takes weight 1, which pushes the other three title buttons to the right
		// edge at their natural width.
		titleBar.addView(backButton, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		profileButton = button(context, "srec_my_videos");
		titleBar.addView(profileButton, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		menuButton = button(context, "srec_local_video");
		titleBar.addView(menuButton, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		settingsButton = button(context, "srec_settings");
		titleBar.addView(settingsButton, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

		bannerGallery = new SrecGallery(context);
		content.addView(bannerGallery, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, GuiHelper.scaleDip(100)));

		orderToggle = button(context, "srec_default");
		orderToggle.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		content.addView(orderToggle, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, GuiHelper.scaleDip(36)));

		videoList = new MobViewPager(context);
		// A height of 0 with weight 1 gives the video list whatever height the column has left
		// after the fixed bars.
		content.addView(videoList, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

		orderMaskView = new View(context);
		orderMaskView.setBackgroundColor(0x7f000000);
		orderMaskView.setVisibility(GONE);
		// Added to the frame after the content, the mask covers the whole screen, title bar
		// included. The menu, added next, draws above the mask.
		addView(orderMaskView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		orderMenu = new LinearLayout(context);
		orderMenu.setOrientation(LinearLayout.VERTICAL);
		orderMenu.setBackgroundColor(0xff2b3035);
		orderMenu.setVisibility(GONE);
		LayoutParams lp = new LayoutParams(GuiHelper.scaleDip(140), LayoutParams.WRAP_CONTENT, Gravity.RIGHT);
		// 180 dp is the sum of the title bar (44), banner (100) and sort toggle (36) heights. The
		// menu therefore opens right-aligned just under the toggle.
		lp.topMargin = GuiHelper.scaleDip(180);
		addView(orderMenu, lp);
		orderOption0 = button(context, "srec_hot");
		orderMenu.addView(orderOption0, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, GuiHelper.scaleDip(40)));
		orderOption1 = button(context, "srec_order_by_time");
		orderMenu.addView(orderOption1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, GuiHelper.scaleDip(40)));
		orderOption2 = button(context, "srec_order_by_likes");
		orderMenu.addView(orderOption2, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, GuiHelper.scaleDip(40)));
	}

	/**
	 * Only creates and styles the label; callers attach it with their own layout params. The size
	 * is in pixels taken from scaleDip, so it follows screen density rather than the user's font
	 * scale.
	 */
	private static TextView button(Context context, String textRes) {
		TextView tv = new TextView(context);
		tv.setText(ResHelper.getStringRes(context, textRes));
		tv.setTextColor(0xffffffff);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, GuiHelper.scaleDip(15));
		tv.setGravity(Gravity.CENTER);
		int padding = GuiHelper.scaleDip(12);
		tv.setPadding(padding, 0, padding, 0);
		return tv;
	}

	/**
	 * No click handling is set here. Closing the menu when the mask is tapped is left to whoever
	 * listens on orderMaskView.
	 */
	public void showOrderMenu() {
		orderMaskView.setVisibility(VISIBLE);
		orderMenu.setVisibility(VISIBLE);
	}

	public void hideOrderMenu() {
		orderMaskView.setVisibility(GONE);
		orderMenu.setVisibility(GONE);
	}
}
