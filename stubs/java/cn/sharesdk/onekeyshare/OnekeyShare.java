package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * Stand-in (see cn.sharesdk.framework.ShareSDK): the one-step share. show() shares through the
 * stand-in's only platform, the system share sheet.
 */
public class OnekeyShare {
	private final Platform.ShareParams params = new Platform.ShareParams();
	private PlatformActionListener callback;

	/**
	 * Empty here; in OnekeyShare it stops authorization from going through a platform's installed
	 * client.
	 */
	public void disableSSOWhenAuthorize() {
	}

	public void setText(String text) {
		params.setText(text);
	}

	public void setTitle(String title) {
		params.setTitle(title);
	}

	public void setTitleUrl(String titleUrl) {
		params.setTitleUrl(titleUrl);
	}

	public void setUrl(String url) {
		params.setUrl(url);
	}

	public void setSiteUrl(String siteUrl) {
		params.setSiteUrl(siteUrl);
	}

	public void setImagePath(String imagePath) {
		params.setImagePath(imagePath);
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void show(Context context) {
		Platform platform = ShareSDK.getPlatformList()[0];
		platform.setPlatformActionListener(callback);
		platform.share(params);
	}
}
