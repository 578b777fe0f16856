/*
 * Hosts the upload screen and reports back to its caller. Each show method records a mode and
 * opens the screen for a result, running the caller's Runnable when a result returns: 1 from
 * showAfterDelay, which also stores the delay, 2 from showWithCallback, and 3 from showAsOverlay.
 * onCreate hands the presenter the background, the mode and a LocalVideoStore built from
 * delayMillis. onResult routes status 200 to the presenter and finishes otherwise.
 */
package cn.milalia.gui.activities;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;

import cn.milalia.core.gui.OrientationActivity;
import cn.milalia.gui.activities.land.MainLandActivity;
import cn.milalia.gui.activities.port.MainActivity2;
import cn.milalia.uploader.biz.LocalVideoStore;

import com.mob.tools.FakeActivity;

import java.util.HashMap;

public class UploadActivity extends OrientationActivity {
	private UploadPresenter presenter;

	/**
	 * 1, 2 or 3 depending on which show method was used; onCreate reads it once.
	 */
	private int mode;

	/**
	 * Only showAfterDelay sets this, so otherwise it keeps its previous value, which starts at 0.
	 */
	private long delayMillis;

	/** 背景 */
	private BitmapDrawable background;

	/** 设置背景 */
	public void setBackground(BitmapDrawable b) {
		this.background = b;
	}

	/** 获取背景 */
	public BitmapDrawable getBackground() {
		return background;
	}

	/** 显示界面，返回时执行回调 */
	public void showAfterDelay(long afterMillis, final Context contecxt,
			final Runnable callback) {
		mode = 1;
		this.delayMillis = afterMillis;
		// The anonymous FakeActivity only runs the callback, ignores the returned data, and skips
		// a null callback.
		showForResult(contecxt, null, new FakeActivity() {
			@Override
			public void onResult(HashMap<String, Object> data) {
				if (callback != null) {
					callback.run();
				}
			}
		});
	}

	/** 显示界面，返回时执行回调 */
	public void showWithCallback(final Context contecxt, final Runnable callback) {
		mode = 2;
		showForResult(contecxt, null, new FakeActivity() {
			@Override
			public void onResult(HashMap<String, Object> data) {
				if (callback != null) {
					callback.run();
				}
			}
		});
	}

	/** 显示界面，返回时执行回调 */
	public void showAsOverlay(final Context contecxt, final Runnable callback) {
		mode = 3;
		showForResult(contecxt, null, new FakeActivity() {
			@Override
			public void onResult(HashMap<String, Object> data) {
				if (callback != null) {
					callback.run();
				}
			}
		});
	}

	@Override
	protected void onPortraitCreate() {
		presenter = new MainActivity2();
	}

	@Override
	protected void onLandscapeCreate() {
		presenter = new MainLandActivity();
	}

	@Override
	public void onCreate() {
		super.onCreate();

		presenter.attach(this);
		// The window background is not set here; the drawable, possibly null, goes to the
		// presenter instead.
		presenter.setBackground(background);
		presenter.setMode(mode);
		// Values are set after attach and before setup so that setup sees them.
		presenter.setUploader(LocalVideoStore.getUploader(delayMillis));
		presenter.setup();
	}

	@Override
	public void onResult(HashMap<String, Object> data) {
		// String.valueOf lets both the integer 200 and the string "200" match. A missing status
		// becomes "null" and, like null data, finishes the screen.
		if (data != null
				&& "200".equals(String.valueOf(data.get("status")))) {
			presenter.onUploadSuccess();
		} else {
			finish();
		}
	}

	/** 取消上传 */
	public void cancelUpload() {
		presenter.onCancel();
	}

	@Override
	public void onPause() {
		// The presenter hears about pause and resume only after the base class has handled them.
		super.onPause();
		presenter.onHostPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		presenter.onHostResume();
	}

}
