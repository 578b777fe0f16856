/*
 * Hosts an upload screen with an UploadProgressPresenter chosen by orientation: ShareActivity in
 * landscape and VideoShareActivity in portrait. The caller sets the LocalVideoStore and optionally
 * a background. onCreate paints the window and passes the uploader to the presenter before
 * attaching it and setting it up. onDestroy runs the presenter's destroy hook before the base
 * class.
 */
package cn.milalia.gui.activities;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;

import cn.milalia.core.gui.OrientationActivity;
import cn.milalia.gui.activities.land.ShareActivity;
import cn.milalia.gui.activities.port.VideoShareActivity;
import cn.milalia.uploader.biz.LocalVideoStore;

import com.mob.tools.utils.BitmapHelper;

public class UploadProgressActivity extends OrientationActivity {
	private UploadProgressPresenter presenter;

	/** 背景 */
	private BitmapDrawable background;

	/**
	 * Null unless setUploader is called before the screen is created; onCreate passes it on to the
	 * presenter.
	 */
	private LocalVideoStore uploader;

	/** 设置背景 */
	public void setBackground(BitmapDrawable background) {
		this.background = background;
	}

	/** 获取背景 */
	public BitmapDrawable getBackground() {
		return background;
	}

	/** 设置上传器 */
	public void setUploader(LocalVideoStore uploader) {
		this.uploader = uploader;
	}

	@Override
	protected void onLandscapeCreate() {
		presenter = new ShareActivity();
	}

	@Override
	protected void onPortraitCreate() {
		presenter = new VideoShareActivity();
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// The fallback colour comes from mixAlpha on 0x7F000000 (127 in the top byte) and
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

		// The uploader is set even before attach, so it is present when attach and setup run.
		presenter.setUploader(uploader);
		presenter.attach(this);
		presenter.setup();
	}

	@Override
	public void onDestroy() {
		presenter.onHostDestroy();
		super.onDestroy();
	}
}
