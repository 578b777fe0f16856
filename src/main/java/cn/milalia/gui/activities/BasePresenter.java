/*
 * Each host call forwards to a hook that does nothing by default, so a presenter overrides only
 * what it needs. init is the one hook it must supply.
 */
package cn.milalia.gui.activities;

import cn.milalia.core.gui.ActivityDelegate;
import cn.milalia.uploader.biz.LocalVideoStore;

/**
 * Base for the local player and editor presenters. InputActivity drives it through setUploader,
 * setup, onHostPause, onHostFinish, onHostDestroy and refresh; each hands on to the hook a
 * presenter overrides.
 */
public abstract class BasePresenter extends ActivityDelegate<InputActivity> {
	protected LocalVideoStore uploader;

	/**
	 * setUploader and bindTask only store the reference in uploader; nothing is read or loaded
	 * until a hook uses it.
	 */
	public void setUploader(LocalVideoStore uploader) {
		bindTask(uploader);
	}

	public void bindTask(LocalVideoStore uploader) {
		this.uploader = uploader;
	}

	@Override
	public void setup() {
		init();
	}

	public abstract void init();

	public void onHostPause() {
		pausePlayback();
	}

	/** The answer is the host's: false lets the host finish */
	public boolean onHostFinish() {
		return onBack();
	}

	public void onHostDestroy() {
		releasePlayer();
	}

	public void refresh() {
		showControls();
	}

	public void pausePlayback() {
	}

	public boolean onBack() {
		// The default of false consumes nothing, so the host goes on to finish.
		return false;
	}

	public void releasePlayer() {
	}

	public void showControls() {
	}
}
