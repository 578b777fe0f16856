/*
 * Hosts the password-change screen through a SecureScreenPresenter chosen by orientation:
 * ChangePasswordLandActivity in landscape and ChangePasswordActivity in portrait. onCreate blocks
 * screen capture, sets the window background, then attaches the presenter and sets it up.
 */
package cn.milalia.gui.activities;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;

import cn.milalia.core.gui.OrientationActivity;
import cn.milalia.gui.activities.land.ChangePasswordLandActivity;
import cn.milalia.gui.activities.port.ChangePasswordActivity;

import com.mob.tools.utils.BitmapHelper;

public class SecureScreenActivity extends OrientationActivity {
	/**
	 * Assigned only by the orientation hooks, so one of them must run before onCreate attaches it.
	 */
	private SecureScreenPresenter presenter;

	/** 背景 */
	private BitmapDrawable background;

	/** 设置背景 */
	public void setBackground(BitmapDrawable background) {
		this.background = background;
	}

	@Override
	protected void onLandscapeCreate() {
		presenter = new ChangePasswordLandActivity();
	}

	@Override
	protected void onPortraitCreate() {
		presenter = new ChangePasswordActivity();
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// 禁止截屏
		disableScreenCapture();

		// With no supplied drawable, the window gets the mixAlpha result of 0x7F000000 and
		// 0xFFFFFF.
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

}
