/*
 * Builds the portrait upload-and-share page as one vertical column: a title bar with a back label
 * and avatar, a 180-scaled video frame with a translucent info strip along its bottom, a
 * description box, a thin progress bar and two full-width buttons. Nothing here loads data or
 * reacts to taps. The owner fills durationText, sizeText and avatarView, resizes progressView, and
 * attaches listeners to the public views.
 */
package cn.milalia.gui.layouts.port;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.milalia.core.gui.GuiHelper;

import com.mob.tools.gui.AsyncImageView;
import com.mob.tools.utils.ResHelper;

/**
 * 竖屏上传与分享页：标题栏（返回、头像），视频画面（时长、大小），描述输入框，上传进度条，上传与分享按钮。
 */
public class SrecMainSharePort extends LinearLayout {
	public TextView backButton;
	public AsyncImageView avatarView;
	public View videoFrame;
	public TextView durationText;
	public TextView sizeText;
	public EditText descriptionEdit;
	public View progressView;
	public TextView uploadButton;
	public TextView shareButton;

	public SrecMainSharePort(Context c) {
		super(c);
		setOrientation(VERTICAL);
		setBackgroundColor(0xfff2f2f2);
		int pad = GuiHelper.scaleDip(10);

		RelativeLayout title = new RelativeLayout(c);
		title.setBackgroundColor(0xff3d4a4e);
		addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, GuiHelper.scaleDip(47, false)));
		backButton = new TextView(c);
		backButton.setText(ResHelper.getStringRes(c, "srec_back"));
		backButton.setTextColor(0xff187deb);
		backButton.setGravity(Gravity.CENTER_VERTICAL);
		backButton.setPadding(pad, 0, pad, 0);
		title.addView(backButton, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		avatarView = new AsyncImageView(c);
		// The avatar is anchored to the right and centred vertically, so it stays opposite the
		// back label whatever the title height.
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(GuiHelper.scaleDip(36), GuiHelper.scaleDip(36));
		rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rlp.addRule(RelativeLayout.CENTER_VERTICAL);
		rlp.rightMargin = pad;
		title.addView(avatarView, rlp);

		RelativeLayout frame = new RelativeLayout(c);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, GuiHelper.scaleDip(180));
		lp.setMargins(pad, pad, pad, 0);
		addView(frame, lp);
		videoFrame = new View(c);
		videoFrame.setBackgroundColor(Color.BLACK);
		frame.addView(videoFrame, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		LinearLayout info = new LinearLayout(c);
		info.setBackgroundColor(0x7f000000);
		info.setPadding(pad, 0, pad, 0);
		// A new params object is created here rather than editing the avatar's.
		// ALIGN_PARENT_BOTTOM lays the info strip over the bottom of the black frame.
		rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		frame.addView(info, rlp);
		durationText = new TextView(c);
		durationText.setTextColor(Color.WHITE);
		// Weight 1 lets the duration text take the free width, which pushes the size text to the
		// right end of the strip.
		info.addView(durationText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		sizeText = new TextView(c);
		sizeText.setTextColor(Color.WHITE);
		info.addView(sizeText);

		descriptionEdit = new EditText(c);
		descriptionEdit.setGravity(Gravity.TOP | Gravity.LEFT);
		descriptionEdit.setTextColor(0xff343434);
		descriptionEdit.setBackgroundColor(Color.WHITE);
		lp = new LayoutParams(LayoutParams.MATCH_PARENT, GuiHelper.scaleDip(90));
		lp.setMargins(pad, pad, pad, pad);
		addView(descriptionEdit, lp);

		// 进度条宽度由页面按上传进度设置
		progressView = new View(c);
		progressView.setBackgroundColor(0xff4cd964);
		lp = new LayoutParams(0, GuiHelper.scaleDip(4));
		lp.leftMargin = pad;
		// Only a left margin is set, so the bar starts from the same inset as the content above it
		// and grows to the right.
		addView(progressView, lp);

		// button() appends each button to this column as it builds it, so the call order fixes the
		// screen order: upload above share.
		uploadButton = button(c, "srec_upload_video", 0xff187deb, pad);
		shareButton = button(c, "srec_share", 0xff4cd964, pad);
	}

	/**
	 * Each button gets its own params with a top margin but no bottom margin, so buttons are
	 * spaced from the view above them.
	 */
	private TextView button(Context c, String textRes, int color, int pad) {
		TextView b = new TextView(c);
		b.setText(ResHelper.getStringRes(c, textRes));
		b.setTextColor(Color.WHITE);
		b.setTextSize(TypedValue.COMPLEX_UNIT_PX, GuiHelper.scaleDip(16));
		b.setGravity(Gravity.CENTER);
		b.setBackgroundColor(color);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, GuiHelper.scaleDip(44));
		lp.setMargins(pad, pad, pad, 0);
		addView(b, lp);
		return b;
	}
}
