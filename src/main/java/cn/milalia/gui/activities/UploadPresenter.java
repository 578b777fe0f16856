/*
 * Base for upload presenters. The host pushes the background, mode and uploader into protected
 * fields before setup. It calls onUploadSuccess when a result reports status 200, calls onCancel
 * from cancelUpload, and calls the pause and resume hooks from its own lifecycle. Subclasses must
 * implement success and cancel handling; the two host hooks do nothing by default.
 */
package cn.milalia.gui.activities;

import android.graphics.drawable.BitmapDrawable;

import cn.milalia.core.gui.ActivityDelegate;
import cn.milalia.uploader.biz.LocalVideoStore;

public abstract class UploadPresenter extends ActivityDelegate<UploadActivity> {
	protected int mode;

	protected LocalVideoStore uploader;

	/** 背景 */
	protected BitmapDrawable background;

	/** 设置背景 */
	public void setBackground(BitmapDrawable b) {
		this.background = b;
	}

	/** 设置模式 */
	public void setMode(int mode) {
		this.mode = mode;
	}

	/** 设置上传器 */
	public void setUploader(LocalVideoStore uploader) {
		this.uploader = uploader;
	}

	/** 上传成功 */
	public abstract void onUploadSuccess();

	/** 取消上传 */
	public abstract void onCancel();

	/** 页面跳转到后台的时候 */
	public void onHostPause() {
	}

	/** 页面跳转到前台的时候 */
	public void onHostResume() {
	}

}
