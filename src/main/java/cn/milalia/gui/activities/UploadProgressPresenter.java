/*
 * Base for upload progress presenters. It holds the LocalVideoStore the host passes before attach,
 * and onHostDestroy is an empty hook the host calls from onDestroy before the base destroy.
 */
package cn.milalia.gui.activities;

import cn.milalia.core.gui.ActivityDelegate;
import cn.milalia.uploader.biz.LocalVideoStore;

public abstract class UploadProgressPresenter extends
		ActivityDelegate<UploadProgressActivity> {
	protected LocalVideoStore uploader;

	/** 设置上传器 */
	public void setUploader(LocalVideoStore uploader) {
		this.uploader = uploader;
	}

	/** 销毁界面时 */
	public void onHostDestroy() {
	}
}
