/*
 * Builds one landscape video list cell in code: a cover image filling the cell, a delete label and
 * a checkbox in the top-right corner, and a translucent bottom bar. The bar holds views, comments
 * and likes counts plus a right-aligned time. Both top-right controls start hidden, so the code
 * using the public fields decides which one to show and fills in the counts and time.
 * RelativeLayout draws later children above earlier ones, so every overlay sits over the cover.
 */
package cn.milalia.gui.layouts.land;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.milalia.core.biz.MilaLiaLog;
import cn.milalia.core.gui.GuiHelper;

import com.mob.tools.gui.AsyncImageView;
import com.mob.tools.utils.BitmapHelper;
import com.mob.tools.utils.ResHelper;

/**
 * 视频列表项
 */
public class SrecVideoListItemLand extends RelativeLayout {
	/**
	 * Public so callers can set the cover, texts and checkbox state directly; nothing in this
	 * class fills them in.
	 */
	public AsyncImageView coverImage;
	public TextView deleteText, viewsText, commentsText, likesText, timeText;
	public CheckBox checkBox;
	
	public SrecVideoListItemLand(Context context) {
		super(context);
		
		initView(context);
	}

	public SrecVideoListItemLand(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initView(context);
	}

	public SrecVideoListItemLand(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		initView(context);
	}

	private void initView(Context context) {
		// This translucent white shows through wherever the cover has not drawn anything.
		setBackgroundColor(0x34ffffff);
		
		coverImage = new AsyncImageView(context);
		coverImage.setScaleToCropCenter(true);
		// Added first, so every later child is drawn on top of it.
		addView(coverImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		deleteText = new TextView(context);
		deleteText.setSingleLine();
		deleteText.setTextColor(0xffffffff);
		deleteText.setTextSize(TypedValue.COMPLEX_UNIT_PX, GuiHelper.scaleDip(18));
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Top-right with a scaled 8 margin, the same corner the checkbox uses; both start GONE, so
		// they do not overlap unless a caller shows both.
		lp.addRule(ALIGN_PARENT_TOP);
		lp.addRule(ALIGN_PARENT_RIGHT);
		lp.topMargin = lp.rightMargin = GuiHelper.scaleDip(8);
		deleteText.setText(ResHelper.getStringRes(context, "srec_delete"));
		addView(deleteText, lp);
		deleteText.setVisibility(View.GONE);
		
		checkBox = new CheckBox(context);
		checkBox.setBackgroundColor(0x7f000000);
		int checkboxId = ResHelper.getBitmapRes(context, "srec_checkbox_selector_base");
		checkBox.setButtonDrawable(checkboxId);
		int paddings = GuiHelper.scaleDip(5);
		checkBox.setPadding(paddings, paddings, paddings, paddings);
		checkBox.setIncludeFontPadding(false);
		// This replaces the half-black colour set above, so the checkbox ends with a transparent
		// background.
		checkBox.setBackgroundColor(0x00000000);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Only top and bottom margins are set, so the checkbox sits flush with the right edge
		// while the delete label keeps a right margin.
		lp.topMargin = lp.bottomMargin = GuiHelper.scaleDip(8);
		lp.addRule(ALIGN_PARENT_TOP);
		lp.addRule(ALIGN_PARENT_RIGHT);
		addView(checkBox, lp);
		checkBox.setVisibility(View.GONE);
		
		LinearLayout bottomLayout = new LinearLayout(context);
		bottomLayout.setBackgroundColor(0x7f000000);
		int bottomPadding = GuiHelper.scaleDip(4);
		bottomLayout.setPadding(bottomPadding, 0, bottomPadding, 0);
		// A fixed scaled height of 21, pinned to the bottom and half-black, so the white text
		// stays readable over any cover.
		lp = new LayoutParams(LayoutParams.MATCH_PARENT, GuiHelper.scaleDip(21));
		lp.addRule(ALIGN_PARENT_BOTTOM);
		addView(bottomLayout, lp);
		
		View vBottom = new View(context);
		int iconSize = GuiHelper.scaleDip(12);
		// Each icon is optional: if finding, loading or scaling it fails, the error is logged and
		// the icon is skipped, but its count text is still added.
		try {
			int iconRes = ResHelper.getBitmapRes(context, "srec_video_item_views_land");
			// Scaled to the icon height; the view width comes from the scaled bitmap, so the
			// aspect ratio is kept.
			Bitmap scaledIconBitmap = BitmapHelper.scaleBitmapByHeight(context, iconRes, iconSize);
			LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(scaledIconBitmap.getWidth(), iconSize);
			iconLp.gravity = Gravity.CENTER_VERTICAL;
			if (Build.VERSION.SDK_INT >= 16) {
				vBottom.setBackground(new BitmapDrawable(getResources(), scaledIconBitmap));
			} else {
				vBottom.setBackgroundDrawable(new BitmapDrawable(getResources(), scaledIconBitmap));
			}
			bottomLayout.addView(vBottom, iconLp);
		} catch(Throwable t) {
			MilaLiaLog.getLogger().w(t);
		}
		
		viewsText = new TextView(context);
		viewsText.setSingleLine();
		viewsText.setTextColor(0xffffffff);
		// The text size equals iconSize in pixels, so the digits match the icon height.
		viewsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, iconSize);
		LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textLp.gravity = Gravity.CENTER_VERTICAL;
		int numMargin = GuiHelper.scaleDip(2);
		textLp.leftMargin = numMargin;
		// A small gap before each number and a bottomPadding gap after it separate the icon-count
		// pairs.
		textLp.rightMargin = bottomPadding;
		bottomLayout.addView(viewsText, textLp);
		
		vBottom = new View(context);
		try {
			int iconRes = ResHelper.getBitmapRes(context, "srec_video_item_comms_land");
			Bitmap scaledIconBitmap = BitmapHelper.scaleBitmapByHeight(context, iconRes, iconSize);
			LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(scaledIconBitmap.getWidth(), iconSize);
			iconLp.gravity = Gravity.CENTER_VERTICAL;
			if (Build.VERSION.SDK_INT >= 16) {
				vBottom.setBackground(new BitmapDrawable(getResources(), scaledIconBitmap));
			} else {
				vBottom.setBackgroundDrawable(new BitmapDrawable(getResources(), scaledIconBitmap));
			}
			bottomLayout.addView(vBottom, iconLp);
		} catch(Throwable t) {
			MilaLiaLog.getLogger().w(t);
		}
		
		commentsText = new TextView(context);
		commentsText.setSingleLine();
		commentsText.setTextColor(0xffffffff);
		commentsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, iconSize);
		textLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textLp.gravity = Gravity.CENTER_VERTICAL;
		textLp.leftMargin = numMargin;
		textLp.rightMargin = bottomPadding;
		bottomLayout.addView(commentsText, textLp);
		
		vBottom = new View(context);
		try {
			int iconRes = ResHelper.getBitmapRes(context, "srec_video_item_likes_land");
			Bitmap scaledIconBitmap = BitmapHelper.scaleBitmapByHeight(context, iconRes, iconSize);
			LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(scaledIconBitmap.getWidth(), iconSize);
			iconLp.gravity = Gravity.CENTER_VERTICAL;
			if (Build.VERSION.SDK_INT >= 16) {
				vBottom.setBackground(new BitmapDrawable(getResources(), scaledIconBitmap));
			} else {
				vBottom.setBackgroundDrawable(new BitmapDrawable(getResources(), scaledIconBitmap));
			}
			bottomLayout.addView(vBottom, iconLp);
		} catch(Throwable t) {
			MilaLiaLog.getLogger().w(t);
		}
		
		likesText = new TextView(context);
		likesText.setSingleLine();
		likesText.setTextColor(0xffffffff);
		likesText.setTextSize(TypedValue.COMPLEX_UNIT_PX, iconSize);
		textLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textLp.gravity = Gravity.CENTER_VERTICAL;
		textLp.leftMargin = numMargin;
		textLp.rightMargin = bottomPadding;
		bottomLayout.addView(likesText, textLp);
		
		timeText = new TextView(context);
		timeText.setSingleLine();
		timeText.setTextColor(0xffffffff);
		timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, iconSize);
		timeText.setGravity(Gravity.RIGHT);
		textLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textLp.gravity = Gravity.CENTER_VERTICAL;
		// Weight 1 gives the time text all width left after the counts, and right gravity puts its
		// text at the bar's right edge.
		textLp.weight = 1;
		bottomLayout.addView(timeText, textLp);
	}
	
}
