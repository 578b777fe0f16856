/*
 * Builds one horizontal row in code, from left to right: a fixed-size placeholder thumbnail, a
 * weighted column of three text lines, a fixed action slot and a delete box. Sizes go through
 * GuiHelper.scaleDip, and text sizes are applied as pixels from those values. Every public field
 * is assigned in the constructor, and paired names point at the same view, so an adapter may write
 * through either name with the same effect.
 */
package cn.milalia.core.gui.videolist;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.milalia.core.gui.GuiHelper;
import cn.milalia.core.gui.layouts.SrecCircleProgressBar;

import com.mob.tools.utils.ResHelper;

/**
 * 竖屏本地视频列表的一行：缩略图、标题、文件大小、上传/分享按钮、上传进度与删除按钮。
 * 两个列表适配器用不同的字段名读同一个控件（shareButton/actionButton、fileSize/sizeText、
 * progress/progressView、uploadingLabel/uploadedText、deleteButton/selectBox、title/titleText）。
 */
public class SrecLocalVideoItemPort extends LinearLayout {
	/**
	 * A plain View with a placeholder colour, filling a box of 105 by 62 scaled dip.
	 */
	public View thumbnail;
	public TextView title;
	public TextView titleText;
	public TextView fileSize;
	public TextView sizeText;
	public TextView shareButton;
	public TextView actionButton;
	public SrecCircleProgressBar progress;
	public SrecCircleProgressBar progressView;
	public TextView uploadingLabel;
	public TextView uploadedText;
	public View deleteButton;
	public View selectBox;

	public SrecLocalVideoItemPort(Context context) {
		super(context);
		int padding = GuiHelper.scaleDip(8);
		setPadding(padding, padding, padding, padding);
		setGravity(Gravity.CENTER_VERTICAL);

		thumbnail = new View(context);
		thumbnail.setBackgroundColor(0xff3d4a4e);
		addView(thumbnail, new LinearLayout.LayoutParams(GuiHelper.scaleDip(105), GuiHelper.scaleDip(62)));

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		// Width 0 with weight 1 lets the text column take all the width left after the thumbnail,
		// the action slot and the delete box. The row padding is reused as its side margins.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
		lp.leftMargin = lp.rightMargin = padding;
		addView(texts, lp);

		// Chained assignment: both names refer to one TextView, and the same holds for every pair
		// below.
		title = titleText = new TextView(context);
		title.setTextColor(0xff343434);
		// The pixel unit is used because scaleDip already returns scaled pixels; an sp unit would
		// scale the size a second time.
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, GuiHelper.scaleDip(15));
		// Long titles wrap to at most two lines.
		title.setMaxLines(2);
		texts.addView(title);

		fileSize = sizeText = new TextView(context);
		fileSize.setTextColor(0xff8a8a8a);
		fileSize.setTextSize(TypedValue.COMPLEX_UNIT_PX, GuiHelper.scaleDip(12));
		texts.addView(fileSize);

		uploadingLabel = uploadedText = new TextView(context);
		// The label is visible from construction; nothing in this class hides it.
		uploadingLabel.setText(ResHelper.getStringRes(context, "srec_uploading"));
		uploadingLabel.setTextColor(0xff187deb);
		uploadingLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, GuiHelper.scaleDip(12));
		texts.addView(uploadingLabel);

		// 上传按钮与上传进度占同一位置，同一时刻只显示其一
		RelativeLayout action = new RelativeLayout(context);
		// The slot is 60 by 32 scaled dip. The share button fills it, and the 32 by 32 progress
		// ring sits centred above it, since later children of a RelativeLayout draw over earlier
		// ones.
		addView(action, new LinearLayout.LayoutParams(GuiHelper.scaleDip(60), GuiHelper.scaleDip(32)));
		shareButton = actionButton = new TextView(context);
		shareButton.setGravity(Gravity.CENTER);
		shareButton.setText(ResHelper.getStringRes(context, "srec_share"));
		shareButton.setTextColor(Color.WHITE);
		shareButton.setBackgroundColor(0xff187deb);
		action.addView(shareButton, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		progress = progressView = new SrecCircleProgressBar(context);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(GuiHelper.scaleDip(32), GuiHelper.scaleDip(32));
		rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
		action.addView(progress, rlp);

		TextView delete = new TextView(context);
		delete.setGravity(Gravity.CENTER);
		delete.setText(ResHelper.getStringRes(context, "srec_delete"));
		delete.setTextColor(Color.WHITE);
		delete.setBackgroundColor(0xffd9534f);
		lp = new LinearLayout.LayoutParams(GuiHelper.scaleDip(50), GuiHelper.scaleDip(32));
		lp.leftMargin = padding;
		addView(delete, lp);
		// One TextView serves both names. It is already in the row when the fields are set.
		deleteButton = selectBox = delete;
	}

}
