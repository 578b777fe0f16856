/*
 * Hosts a screen that routes key events to a KeyHandlerPresenter picked by orientation:
 * SigninActivity in landscape and SignInSignUpPort in portrait. onCreate blocks screen capture and
 * sets the window background from the supplied drawable or a mixAlpha colour. It then attaches the
 * presenter and sets it up, and from then on every onKeyEvent is answered by the presenter.
 */
package cn.milalia.gui.activities;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;

import cn.milalia.core.gui.OrientationActivity;
import cn.milalia.gui.activities.land.SigninActivity;
import cn.milalia.gui.activities.port.SignInSignUpPort;

import com.mob.tools.utils.BitmapHelper;

/**
 * 把按键事件交给presenter处理的界面
 */
public class KeyHandlerActivity extends OrientationActivity {
	private KeyHandlerPresenter presenter;

	/** 背景 */
	private BitmapDrawable background;

	/** 设置背景 */
	public void setBackground(BitmapDrawable background) {
		this.background = background;
	}

	@Override
	protected void onLandscapeCreate() {
		presenter = new SigninActivity();
	}

	@Override
	protected void onPortraitCreate() {
		presenter = new SignInSignUpPort();
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// 禁止截屏
		disableScreenCapture();

		// Without a supplied drawable, the value passed to mixAlpha is 127 shifted into the top
		// byte, 0x7F000000.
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
	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		// Presenters that don't override handleKeyEvent return false here.
		return presenter.handleKeyEvent(keyCode, event);
	}

}
