/*
 * Hosts a screen whose TipsPresenter is the port package's ProfileConfigActivity in portrait, or
 * the land package's in landscape. onCreate sets the window background from the supplied drawable
 * or a mixAlpha colour, then attaches the presenter and sets it up. onFinish gives the presenter a
 * last call before finishing.
 */
package cn.milalia.gui.activities;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;

import cn.milalia.core.gui.OrientationActivity;

import com.mob.tools.utils.BitmapHelper;

public class TipsActivity extends OrientationActivity {
	private TipsPresenter presenter;

	/** 背景 */
	private BitmapDrawable background;

	/** 设置背景 */
	public void setBackground(BitmapDrawable background) {
		this.background = background;
	}

	/** 获取背景 */
	public BitmapDrawable getBackground() {
		return background;
	}

	@Override
	protected void onPortraitCreate() {
		presenter = new cn.milalia.gui.activities.port.ProfileConfigActivity();
	}

	@Override
	protected void onLandscapeCreate() {
		presenter = new cn.milalia.gui.activities.land.ProfileConfigActivity();
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// The fallback colour starts from 127 shifted into the top byte, 0x7F000000.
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
		presenter.onHostFinish();
		return super.onFinish();
	}

}
