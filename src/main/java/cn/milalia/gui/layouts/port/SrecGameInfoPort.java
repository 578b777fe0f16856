/*
 * Builds a horizontal row with a fixed-size cover image at the left, a name that takes the
 * leftover width, and an install label at the right. Every view is public, so the owner fills them
 * in and attaches listeners.
 */
package cn.milalia.gui.layouts.port;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.milalia.core.gui.GuiHelper;

import com.mob.tools.gui.AsyncImageView;
import com.mob.tools.utils.ResHelper;

/**
 * 游戏视频列表的头部：游戏图标、名称与下载按钮。
 */
public class SrecGameInfoPort extends LinearLayout {
	public AsyncImageView coverView;
	public TextView nameView;
	public TextView installButton;

	public SrecGameInfoPort(Context context) {
		super(context);
		setGravity(Gravity.CENTER_VERTICAL);
		int padding = GuiHelper.scaleDip(12);
		setPadding(padding, padding, padding, padding);
		coverView = new AsyncImageView(context);
		addView(coverView, new LayoutParams(GuiHelper.scaleDip(80), GuiHelper.scaleDip(80)));
		nameView = new TextView(context);
		nameView.setTextColor(0xffffffff);
		nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GuiHelper.scaleDip(16));
		nameView.setPadding(padding, 0, padding, 0);
		// Zero width with weight 1 lets the name take whatever width the cover and the install
		// label leave, which keeps the label pinned to the right edge.
		addView(nameView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		installButton = new TextView(context);
		installButton.setText(ResHelper.getStringRes(context, "srec_install"));
		installButton.setTextColor(0xffffffff);
		installButton.setBackgroundColor(0xff2a9cf0);
		installButton.setPadding(padding, padding / 2, padding, padding / 2);
		addView(installButton);
	}
}
