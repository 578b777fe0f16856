/*
 * Builds the landscape local-video layout in code: a title row pinned top-left with a back icon
 * and bold title, a row of text buttons pinned top-right, and a MobViewPager filling the space
 * below. Each constructor runs initViews, so every public view exists once construction ends. Only
 * pause-all and manage start visible; upload, delete and cancel begin GONE.
 * setOnButtonClickListener attaches one listener to four of the buttons.
 */
package cn.milalia.core.gui.videolist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.milalia.core.biz.MilaLiaLog;
import cn.milalia.core.gui.GuiHelper;

import com.mob.tools.gui.MobViewPager;
import com.mob.tools.utils.BitmapHelper;
import com.mob.tools.utils.ResHelper;

/** 本地视频列表横屏界面 */
public class SrecLocalVideoLand extends RelativeLayout {
	public LinearLayout titleBar;
	public MobViewPager pager;

	public TextView titleText;
	public TextView manageText;
	public TextView uploadText;
	public TextView cancelText;
	public TextView deleteText;
	public TextView pauseAllText;

	public SrecLocalVideoLand(Context context) {
		super(context);
		initViews(context);
	}

	public SrecLocalVideoLand(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public SrecLocalVideoLand(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	private void initViews(Context c) {
		// The title bar goes in first, and the pager, added later, is drawn over it wherever they
		// overlap; the pager's 71-dip top margin is what keeps it below the title row.
		initTitleBar(c);

		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		pager = new MobViewPager(c);
		pager.setId(3);
		rlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Aligned to the parent's top and bottom, the pager stretches between its top and bottom
		// margins despite its WRAP_CONTENT height.
		rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rlp.topMargin = GuiHelper.scaleDip(71);
		rlp.leftMargin = GuiHelper.scaleDip(28);
		rlp.rightMargin = GuiHelper.scaleDip(40);
		rlp.bottomMargin = GuiHelper.scaleDip(11);
		this.addView(pager, rlp);

	}

	private void initTitleBar(Context c) {
		titleBar = new LinearLayout(c);
		titleBar.setId(1);

		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		// The title row and the manage row both sit 20 scaled dips from the top and 43 from their
		// outer side, so they mirror each other across the width.
		rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlp.topMargin = GuiHelper.scaleDip(20);
		rlp.leftMargin = GuiHelper.scaleDip(43);
		this.addView(titleBar, rlp);

		// 返回按钮
		View backBar = new View(c);
		try {
			// The icon is scaled to a height of rlp.topMargin, the scaled 20-dip value; if
			// GuiHelper.scaleDip(20) returned 30, the bitmap would be 30 px tall.
			int resId = ResHelper.getBitmapRes(c, "srec_title_back_base");
			Bitmap bmp = BitmapHelper.scaleBitmapByHeight(c, resId,
					rlp.topMargin);
			// View.setBackground exists only from API 16; older releases use the deprecated
			// setBackgroundDrawable.
			if (Build.VERSION.SDK_INT >= 16) {
				backBar.setBackground(new BitmapDrawable(getResources(), bmp));
			} else {
				backBar.setBackgroundDrawable(new BitmapDrawable(
						getResources(), bmp));
			}
			// Sizing the view to the bitmap's own pixel size keeps the icon from being stretched.
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
					bmp.getWidth(), bmp.getHeight());
			llp.gravity = Gravity.CENTER_VERTICAL;
			llp.rightMargin = GuiHelper.scaleDip(10);
			titleBar.addView(backBar, llp);
		} catch (Throwable t) {
			MilaLiaLog.getLogger().w(t);
		}

		titleText = new TextView(c);
		titleText.setIncludeFontPadding(false);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		llp.gravity = Gravity.CENTER_VERTICAL;
		// The GuiHelper.scaleDip result is applied as a pixel size, so the TextView adds no
		// density scaling of its own.
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				GuiHelper.scaleDip(26));
		titleText.setTypeface(Typeface.DEFAULT_BOLD);
		// ResHelper.getStringRes yields a resource id, so this is setText(int) and the TextView
		// looks up the string itself.
		titleText.setText(ResHelper.getStringRes(c, "srec_local_video"));
		titleText.setTextColor(Color.WHITE);
		titleBar.addView(titleText, llp);

		// Buttons appear left to right in the order added: pause all, manage, upload, delete,
		// cancel.
		LinearLayout manage = new LinearLayout(c);
		manage.setId(2);
		rlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		manage.setOrientation(LinearLayout.HORIZONTAL);
		rlp.topMargin = GuiHelper.scaleDip(20);
		rlp.rightMargin = GuiHelper.scaleDip(43);
		this.addView(manage, rlp);

		// pauseAllText has no padding and is not covered by setOnButtonClickListener, so its click
		// handling must be set on it directly.
		pauseAllText = new TextView(c);
		pauseAllText.setIncludeFontPadding(false);
		pauseAllText.setId(2);
		pauseAllText.setGravity(Gravity.CENTER);
		rlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		pauseAllText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				GuiHelper.scaleDip(18));
		pauseAllText.setText(ResHelper.getStringRes(c, "srec_pause_all"));
		pauseAllText.setTextColor(Color.WHITE);
		manage.addView(pauseAllText, rlp);

		manageText = new TextView(c);
		manageText.setIncludeFontPadding(false);
		manageText.setId(3);
		// These paddings of 10 are raw pixels, not scaled, and widen the touch area around the
		// text.
		manageText.setPadding(10, 10, 10, 10);
		manageText.setTextColor(Color.WHITE);
		manageText.setText(ResHelper.getStringRes(c, "srec_manager"));
		manageText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				GuiHelper.scaleDip(20));
		rlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		manage.addView(manageText, rlp);

		uploadText = new TextView(c);
		uploadText.setIncludeFontPadding(false);
		uploadText.setId(4);
		uploadText.setPadding(10, 10, 10, 10);
		uploadText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				GuiHelper.scaleDip(20));
		uploadText.setTextColor(Color.WHITE);
		uploadText.setText(ResHelper.getStringRes(c, "srec_upload"));
		rlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlp.leftMargin = GuiHelper.scaleDip(10);
		manage.addView(uploadText, rlp);

		deleteText = new TextView(c);
		deleteText.setIncludeFontPadding(false);
		deleteText.setId(5);
		deleteText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				GuiHelper.scaleDip(20));
		deleteText.setPadding(10, 10, 10, 10);
		deleteText.setTextColor(Color.WHITE);
		deleteText.setText(ResHelper.getStringRes(c, "srec_delete"));
		rlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlp.leftMargin = GuiHelper.scaleDip(10);
		manage.addView(deleteText, rlp);

		cancelText = new TextView(c);
		cancelText.setIncludeFontPadding(false);
		cancelText.setId(6);
		cancelText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				GuiHelper.scaleDip(20));
		cancelText.setPadding(10, 10, 10, 10);
		cancelText.setTextColor(Color.WHITE);
		cancelText.setText(ResHelper.getStringRes(c, "srec_cancel"));
		rlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlp.leftMargin = GuiHelper.scaleDip(10);
		manage.addView(cancelText, rlp);

		// GONE views take no room in the row, so the three hidden buttons leave no gap until a
		// caller shows them.
		cancelText.setVisibility(View.GONE);
		deleteText.setVisibility(View.GONE);
		uploadText.setVisibility(View.GONE);
	}

	/** 设置按钮监听器 */
	public void setOnButtonClickListener(View.OnClickListener p) {
		// One listener serves all four buttons, so it must tell them apart by comparing the
		// clicked view with these fields, as this package's presenters do with theirs.
		if (manageText != null) {
			cancelText.setOnClickListener(p);
			uploadText.setOnClickListener(p);
			deleteText.setOnClickListener(p);
			manageText.setOnClickListener(p);
		}
	}

}
