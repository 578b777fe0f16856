/*
 * Builds the portrait local-video layout in code: a vertical column with a dark title bar, a thin
 * grey rule and a ListView, plus an edit overlay that covers the whole layout and is hidden at
 * start. The title text spans the full bar so it centres across the screen, while the back bar
 * lies over its left end. The overlay holds a centred box with a text field and cancel and OK
 * labels; no listeners are set on them here.
 */
package cn.milalia.core.gui.videolist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.milalia.core.biz.MilaLiaLog;
import cn.milalia.core.gui.GuiHelper;

import com.mob.tools.utils.BitmapHelper;
import com.mob.tools.utils.ResHelper;

/** 本地视频列表界面 */
public class SrecLocalVideoPort extends RelativeLayout {
	public TextView titleText;
	public LinearLayout backBar;
	public ListView videoList;
	public RelativeLayout editDialog;
	public EditText titleEdit;
	public TextView cancelText;
	public TextView okText;

	public SrecLocalVideoPort(Context context) {
		super(context);
		initViews(context);
	}

	public SrecLocalVideoPort(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public SrecLocalVideoPort(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	/**
	 * The column fills this layout, and initEditDialog runs last so the overlay is the top child;
	 * once visible, it is drawn over the column and gets touches first.
	 */
	private void initViews(Context c) {
		LinearLayout mainLayout = new LinearLayout(c);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		this.addView(mainLayout, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));

		RelativeLayout titleLayout = new RelativeLayout(c);
		titleLayout.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				GuiHelper.scaleDip(47, false)));
		mainLayout.addView(titleLayout);
		initTitleBar(titleLayout, c);

		View titleSep = new View(c);
		titleSep.setBackgroundColor(0xffbbbbbb);
		titleSep.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				GuiHelper.scaleDip(1)));
		mainLayout.addView(titleSep);

		// Rows are split by 1-dip dividers; LocalVideosPortPresenter fills the list through an
		// adapter.
		videoList = new ListView(c);
		videoList.setDivider(new ColorDrawable(0xffd3d3d3));
		videoList.setDividerHeight(GuiHelper.scaleDip(1));
		mainLayout.addView(videoList, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		initEditDialog(c);
	}

	private void initTitleBar(RelativeLayout titleLayout, Context c) {
		titleText = new TextView(c);
		// Added first and filling the bar, titleText centres over the full width, and the back bar
		// added after it sits on top of its left end, taking taps there.
		titleText.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		titleText.setBackgroundColor(0xff3d4a4e);
		titleText.setGravity(Gravity.CENTER);
		titleText.setTextColor(Color.WHITE);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				GuiHelper.scaleDip(18, false));
		titleText.setTypeface(Typeface.DEFAULT_BOLD);
		titleLayout.addView(titleText);

		backBar = new LinearLayout(c);
		backBar.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		titleLayout.addView(backBar);

		View backArr = new View(c);
		// One value sets both the arrow's height and the back label's pixel text size, keeping
		// icon and label in proportion.
		int backSize = GuiHelper.scaleDip(17, false);
		// If the arrow cannot be loaded or scaled, the failure is logged as a warning and the back
		// bar shows only its label.
		try {
			int resId = ResHelper.getBitmapRes(c, "srec_back_arr_blue_base");
			Bitmap bmp = BitmapHelper.scaleBitmapByHeight(c, resId, backSize);
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
					bmp.getWidth(), bmp.getHeight());
			// There are 5 scaled dips on each side of the arrow; the same params are both set on
			// the view and passed to addView.
			llp.leftMargin = llp.rightMargin = GuiHelper.scaleDip(5, false);
			llp.gravity = Gravity.CENTER_VERTICAL;
			backArr.setLayoutParams(llp);
			// setBackground needs API 16; earlier releases take setBackgroundDrawable.
			if (Build.VERSION.SDK_INT >= 16) {
				backArr.setBackground(new BitmapDrawable(getResources(), bmp));
			} else {
				backArr.setBackgroundDrawable(new BitmapDrawable(
						getResources(), bmp));
			}
			backBar.addView(backArr, llp);
		} catch (Throwable t) {
			MilaLiaLog.getLogger().w(t);
		}

		TextView backText = new TextView(c);
		backText.setBackgroundColor(0xff3d4a4e);
		backText.setGravity(Gravity.CENTER);
		backText.setText(ResHelper.getStringRes(c, "srec_back"));
		backText.setTextColor(0xff187deb);
		backText.setTextSize(TypedValue.COMPLEX_UNIT_PX, backSize);
		backText.setTypeface(Typeface.DEFAULT_BOLD);
		LinearLayout.LayoutParams s1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		s1.gravity = Gravity.CENTER_VERTICAL;
		backBar.addView(backText, s1);
	}

	private void initEditDialog(Context c) {
		editDialog = new RelativeLayout(c);
		editDialog.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		// The mask is black with alpha byte 0x2b, so the list stays visible through it.
		editDialog.setBackgroundColor(0x2b000000);
		this.addView(editDialog);
		// Hidden at start; LocalVideosPortPresenter hides it again when the mask is tapped, and
		// the box's own click handler keeps taps inside the box from reaching the mask.
		editDialog.setVisibility(View.GONE);

		LinearLayout dialogBack = new LinearLayout(c);
		dialogBack.setOrientation(LinearLayout.VERTICAL);
		dialogBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 拦截点击，避免传到外层遮罩
				return;
			}

		});
		dialogBack.setBackgroundResource(ResHelper.getBitmapRes(c,
				"srec_local_video_title_edit_back_base"));
		// The box is 280 by 211 scaled dips, centred in the mask, and its children stack
		// vertically inside that height.
		RelativeLayout.LayoutParams s1 = new RelativeLayout.LayoutParams(
				GuiHelper.scaleDip(280), GuiHelper.scaleDip(211));
		s1.addRule(RelativeLayout.CENTER_IN_PARENT);
		editDialog.addView(dialogBack, s1);

		titleEdit = new EditText(c);
		titleEdit.setBackgroundResource(ResHelper.getBitmapRes(c,
				"srec_local_video_title_edit_et_back_base"));
		// The field is 134 dips tall with 16 dips above and 13 on the other sides; TOP|LEFT
		// gravity starts text in the top-left corner rather than centred vertically.
		LinearLayout.LayoutParams s2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				GuiHelper.scaleDip(134));
		int margin = GuiHelper.scaleDip(13);
		int topMargin = GuiHelper.scaleDip(16);
		s2.bottomMargin = margin;
		s2.rightMargin = margin;
		s2.leftMargin = margin;
		s2.topMargin = topMargin;
		int padding = GuiHelper.scaleDip(3);
		titleEdit.setPadding(padding, padding, padding, padding);
		titleEdit.setGravity(Gravity.TOP | Gravity.LEFT);
		titleEdit.setTextColor(0xff343434);
		dialogBack.addView(titleEdit, s2);

		View sep = new View(c);
		sep.setBackgroundColor(0xff9f9a96);
		int sepHeight = GuiHelper.scaleDip(1);
		dialogBack.addView(sep, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, sepHeight));

		LinearLayout dialogFooter = new LinearLayout(c);
		s2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// WRAP_CONTENT with weight 1 makes the footer take the height left over in the box: about
		// 211 − 16 − 134 − 13 − 1 = 47 dips, before rounding from scaling and any padding from the
		// box background.
		s2.weight = 1;
		dialogBack.addView(dialogFooter, s2);

		cancelText = new TextView(c);
		s2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// Both labels are MATCH_PARENT with weight 1, so they split the footer evenly: each gets
		// (W − s) / 2 for footer width W and separator width s, e.g. (280 − 1) / 2 = 139.5 dips.
		s2.weight = 1;
		cancelText.setGravity(Gravity.CENTER);
		cancelText.setText(ResHelper.getStringRes(c, "srec_cancel"));
		cancelText.setTextColor(0xff343434);
		cancelText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				GuiHelper.scaleDip(16));
		dialogFooter.addView(cancelText, s2);

		sep = new View(c);
		sep.setBackgroundColor(0xff9f9a96);
		dialogFooter.addView(sep, new LinearLayout.LayoutParams(sepHeight,
				LinearLayout.LayoutParams.MATCH_PARENT));

		okText = new TextView(c);
		s2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		s2.weight = 1;
		okText.setGravity(Gravity.CENTER);
		okText.setText(ResHelper.getStringRes(c, "srec_ok"));
		okText.setTextColor(0xff326db9);
		okText.setTextSize(TypedValue.COMPLEX_UNIT_PX, GuiHelper.scaleDip(16));
		dialogFooter.addView(okText, s2);
	}

}
