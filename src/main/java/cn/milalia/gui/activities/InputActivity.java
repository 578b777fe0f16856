/*
 * Hosts an input screen whose BasePresenter is chosen by orientation: PortInputPresenter in
 * portrait and LocalVideoPresenter in landscape. The host fixes the soft keyboard mode and sets
 * the window background. It hands the presenter the LocalVideoStore given through setUploader, and
 * forwards pause, finish, destroy and refresh to the presenter.
 */
package cn.milalia.gui.activities;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.WindowManager;

import cn.milalia.core.gui.OrientationActivity;
import cn.milalia.gui.activities.land.LocalVideoPresenter;
import cn.milalia.gui.activities.port.PortInputPresenter;
import cn.milalia.uploader.biz.LocalVideoStore;

import com.mob.tools.utils.BitmapHelper;

public class InputActivity extends OrientationActivity {
	private LocalVideoStore uploader;

	private BasePresenter presenter;

	/** 背景 */
	private BitmapDrawable background;

	/** 设置上传器 */
	public void setUploader(LocalVideoStore uploader) {
		this.uploader = uploader;
	}

	@Override
	public void setActivity(Activity activity) {
		super.setActivity(activity);
		// Keeps the soft keyboard hidden when the window gains focus, and pans the window instead
		// of resizing it when the keyboard shows.
		activity.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}

	@Override
	protected void onLandscapeCreate() {
		presenter = new LocalVideoPresenter();
	}

	@Override
	protected void onPortraitCreate() {
		presenter = new PortInputPresenter();
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// With no background, the window colour comes from mixAlpha on 0x7F000000 (127 shifted
		// into the top byte) and 0xFFFFFF.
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
		// The uploader is set after attach and before setup so that setup can use it. It is null
		// if setUploader was never called.
		presenter.setUploader(uploader);
		presenter.setup();
	}

	@Override
	public void onPause() {
		presenter.onHostPause();
		super.onPause();
	}

	@Override
	public boolean onFinish() {
		// The presenter's answer is returned directly, without calling super.onFinish.
		return presenter.onHostFinish();
	}

	@Override
	public void onDestroy() {
		presenter.onHostDestroy();
		super.onDestroy();
	}

	public void refresh() {
		presenter.refresh();
	}

}
