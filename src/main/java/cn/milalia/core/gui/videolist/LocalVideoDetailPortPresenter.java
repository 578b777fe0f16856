/*
 * Sets up the detail view from the video's MP4 URL and handles taps on it: the action bar closes
 * the screen and the share button shares through Controller. The view field is filled only in
 * setup, which is also where the listener is registered.
 */
package cn.milalia.core.gui.videolist;

import android.view.View;

import cn.milalia.core.biz.Controller;

public class LocalVideoDetailPortPresenter extends LocalVideoDetailPresenter {
	private SrecLocalVideoDetailPort p;

	@Override
	public void onClick(View v) {
		if (v.equals(p.actionBar)) {
			host.finish();
		} else if (v.equals(p.shareButton)) {
			Controller.getInstance().share(videoInfo.getText(),
					videoInfo.getMp4Url(), host.getContext(), videoTitle);
		}
	}

	@Override
	public void setup() {
		p = new SrecLocalVideoDetailPort(host.getContext());
		p.setUrl(videoInfo.getMp4Url());
		setContentView(p);

		p.actionBar.setOnClickListener(this);
		p.shareButton.setOnClickListener(this);
	}

}
