/*
 * A centred row whose spinner and percentage text take turns: onPullDown shows only the text,
 * onRefreshing only the spinner, and onReversed neither. The spinner starts hidden and the text
 * empty, so before any call the header shows nothing.
 */
package cn.milalia.gui.layouts;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.LinearLayout;

import cn.milalia.core.gui.GuiHelper;

/**
 * 下拉刷新的头部：下拉时显示拉动的进度，刷新时显示转圈，回弹后复位。
 */
public class SrecPullToRefreshHeader extends LinearLayout {
	private final ProgressBar spinner;
	private final TextView progressText;

	public SrecPullToRefreshHeader(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		int padding = GuiHelper.scaleDip(10);
		setPadding(padding, padding, padding, padding);
		spinner = new ProgressBar(context);
		spinner.setVisibility(GONE);
		addView(spinner, new LayoutParams(GuiHelper.scaleDip(30), GuiHelper.scaleDip(30)));
		progressText = new TextView(context);
		progressText.setTextColor(0xffbac0c3);
		progressText.setTextSize(TypedValue.COMPLEX_UNIT_PX, GuiHelper.scaleDip(14));
		addView(progressText);
	}

	/** 下拉的进度，百分比 */
	public void onPullDown(int percent) {
		spinner.setVisibility(GONE);
		// Capped at 100, so a pull of 130 reads "100%". Values below 0 are shown as given.
		progressText.setText(Math.min(percent, 100) + "%");
	}

	public void onRefreshing() {
		progressText.setText("");
		spinner.setVisibility(VISIBLE);
	}

	public void onReversed() {
		progressText.setText("");
		spinner.setVisibility(GONE);
	}
}
