/*
 * Hosts an action-sheet screen whose behaviour lives in an ActionSheetPresenter chosen by
 * orientation: LocalVideoActivity in portrait and LocalVideoLandActivity in landscape. onCreate
 * sets the window background, then attaches the presenter and sets it up. onFinish lets the
 * presenter react before the host finishes.
 */
package cn.milalia.gui.activities;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;

import cn.milalia.core.gui.OrientationActivity;
import cn.milalia.gui.activities.land.LocalVideoLandActivity;
import cn.milalia.gui.activities.port.LocalVideoActivity;

import com.mob.tools.utils.BitmapHelper;

public class ActionSheetActivity extends OrientationActivity {
	/**
	 * Assigned only in onPortraitCreate or onLandscapeCreate, so one of them must have run before
	 * onCreate uses it.
	 */
	private ActionSheetPresenter presenter;

	/** 背景 */
	private BitmapDrawable background;

	/** 设置背景 */
	public void setBackground(BitmapDrawable background) {
		this.background = background;
	}

	@Override
	protected void onPortraitCreate() {
		presenter = new LocalVideoActivity();
	}

	@Override
	protected void onLandscapeCreate() {
		presenter = new LocalVideoLandActivity();
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// With no supplied drawable, the window colour comes from BitmapHelper.mixAlpha on
		// 0x7F000000 (127 shifted into the top byte) and 0xFFFFFF.
		if (background == null) {
			int alpha = 127;
			int color = alpha << 24;
			color = BitmapHelper.mixAlpha(color, 0xFFFFFF);
			activity.getWindow().setBackgroundDrawable(
					new ColorDrawable(color));
		} else {
			activity.getWindow().setBackgroundDrawable(background);
		}

		presenter.attach(this);
		presenter.setup();
	}

	@Override
	public boolean onFinish() {
		// The presenter hears about the finish before the base class completes it.
		presenter.onHostFinish();
		return super.onFinish();
	}

}
