/*
 * Stacks the cell's layers in a RelativeLayout in drawing order: the full-size thumbnail, a
 * translucent bottom strip, the upload mark, the top progress bar, centred progress text and a
 * check box. Each name pair refers to one view, and all of them are set in the constructor. Only
 * the check box is hidden here; the other overlays start visible.
 */
package cn.milalia.core.gui.videolist;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.milalia.core.gui.GuiHelper;

import com.mob.tools.utils.ResHelper;

/**
 * 横屏本地视频网格的一格：缩略图上叠时长、大小、上传标记、上传进度条与文字、选择框。
 * 两个网格适配器用不同的字段名读同一个控件（ivThumbnail/thumbnail、tvSize/sizeText、
 * tvDuration/durationText、tvProgress/progressText、progressBar/progressView、selectMark/selectBox）。
 * 缩略图在构造时就有LayoutParams，适配器按格子大小改它的宽高。
 */
public class SrecLocalVideosItemLand extends RelativeLayout {
	public View ivThumbnail;
	public View thumbnail;
	public TextView tvDuration;
	public TextView durationText;
	public TextView tvSize;
	public TextView sizeText;
	public View ivUpload;
	public View uploadedMark;
	public View progressBar;
	public View progressView;
	public TextView tvProgress;
	public TextView progressText;
	public CheckBox selectBox;
	public View selectMark;

	public SrecLocalVideosItemLand(Context context) {
		super(context);
		// Added first, so every later child draws over it.
		ivThumbnail = thumbnail = new View(context);
		thumbnail.setBackgroundColor(0xff3d4a4e);
		addView(thumbnail, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		int padding = GuiHelper.scaleDip(4);
		LinearLayout bottom = new LinearLayout(context);
		// Half-transparent black (alpha 0x7f) keeps the white duration and size text readable over
		// any thumbnail.
		bottom.setBackgroundColor(0x7f000000);
		bottom.setPadding(padding, 0, padding, 0);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		addView(bottom, rlp);
		// Zero width with weight 1 pushes the size text to the right end of the strip.
		tvDuration = durationText = newText(context, bottom, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		tvSize = sizeText = newText(context, bottom, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		// 上传标记：尚未上传（可上传）时显示
		TextView upload = new TextView(context);
		upload.setText(ResHelper.getStringRes(context, "srec_upload"));
		upload.setTextColor(Color.WHITE);
		upload.setBackgroundColor(0xff187deb);
		upload.setPadding(padding, 0, padding, 0);
		rlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Top-right corner: only the right edge is aligned, and the top is the default position.
		rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		addView(upload, rlp);
		ivUpload = uploadedMark = upload;

		// 上传进度条：宽度由适配器按百分比设置
		progressBar = progressView = new View(context);
		progressBar.setBackgroundColor(0xff4cd964);
		// Starts 0 wide, so nothing shows until a width is set. As an example, 40 percent of a 200
		// px cell would be an 80 px bar, 4 scaled dip tall along the top edge.
		rlp = new RelativeLayout.LayoutParams(0, GuiHelper.scaleDip(4));
		rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		addView(progressBar, rlp);

		tvProgress = progressText = new TextView(context);
		tvProgress.setTextColor(Color.WHITE);
		tvProgress.setGravity(Gravity.CENTER);
		rlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(tvProgress, rlp);

		// Declared as CheckBox, while selectMark is a plain View. Both hold this box, which starts
		// GONE and, having no rules, sits top-left.
		selectBox = new CheckBox(context);
		selectBox.setVisibility(View.GONE);
		selectMark = selectBox;
		addView(selectBox, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Each strip text is white at 12 scaled dip, set in pixels so the size is not scaled twice,
	 * and is added to the strip with the given params.
	 */
	private TextView newText(Context context, LinearLayout parent, LinearLayout.LayoutParams lp) {
		TextView tv = new TextView(context);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, GuiHelper.scaleDip(12));
		parent.addView(tv, lp);
		return tv;
	}

}
