/*
 * Each onCreate finishes the previously created instance of this screen and records itself in a
 * static field. The presenter is chosen by orientation: MyProfileActivity in landscape and
 * PullContentActivity in portrait. It receives the title before it is attached, then is set up
 * over a supplied or mixAlpha window background.
 */
package cn.milalia.gui.activities;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;

import cn.milalia.core.gui.OrientationActivity;
import cn.milalia.gui.activities.land.MyProfileActivity;
import cn.milalia.gui.activities.port.PullContentActivity;

import com.mob.tools.utils.BitmapHelper;

/**
 * 单例界面
 */
public class SingleInstanceActivity extends OrientationActivity {
	/**
	 * The last instance to run onCreate, shared by all instances.
	 */
	private static SingleInstanceActivity current;

	private SingleInstancePresenter presenter;

	/** 背景 */
	private BitmapDrawable background;

	/** 标题 */
	private String title;

	/** 设置背景 */
	public void setBackground(BitmapDrawable background) {
		this.background = background;
	}

	/** 获取背景 */
	public BitmapDrawable getBackground() {
		return background;
	}

	/** 设置标题 */
	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	protected void onLandscapeCreate() {
		presenter = new MyProfileActivity();
	}

	@Override
	protected void onPortraitCreate() {
		presenter = new PullContentActivity();
	}

	@Override
	public void onCreate() {
		// 是单例的
		if (current != null) {
			// Runs before super.onCreate, so the earlier instance is told to finish before this
			// one builds its screen.
			current.finish();
		}
		current = this;

		super.onCreate();

		if (background == null) {
			int alpha = 127;
			int color = alpha << 24;
			color = BitmapHelper.mixAlpha(color, 0xFFFFFF);
			activity.getWindow().setBackgroundDrawable(
					new ColorDrawable(color));
		} else {
			activity.getWindow().setBackgroundDrawable(background);
		}

		// The title is set before attach, so it is already in place when attach and setup run.
		presenter.setTitle(title);
		presenter.attach(this);
		presenter.setup();
	}

}
