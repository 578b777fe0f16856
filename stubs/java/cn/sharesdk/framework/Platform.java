package cn.sharesdk.framework;

import android.content.Context;
import android.content.Intent;

import com.mob.MobSDK;

import java.util.HashMap;

/**
 * Stand-in (see ShareSDK): a share target that sends the text and link of a share to other apps
 * with the system share sheet, then reports the share as complete to its listener.
 */
public class Platform {
	public static final int ACTION_SHARE = 9;

	private final String name;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Only the title and text are sent. The URLs, image and share type are ignored. onComplete
	 * follows as soon as the sheet opens and onCancel never comes, whereas ShareSDK sends the
	 * whole share to the platform and reports that platform's own result.
	 */
	public void share(ShareParams params) {
		Context context = MobSDK.getContext();
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_SUBJECT, params.get("title"))
				.putExtra(Intent.EXTRA_TEXT, params.get("text"));
		Intent chooser = Intent.createChooser(send, params.get("title"));
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(chooser);
		} catch (Throwable t) {
			if (listener != null) {
				listener.onError(this, ACTION_SHARE, t);
			}
			return;
		}
		if (listener != null) {
			listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
		}
	}

	/** What is shared: the setters the SDK calls, kept by name */
	public static class ShareParams {
		private final HashMap<String, Object> values = new HashMap<String, Object>();

		public String get(String key) {
			Object v = values.get(key);
			return v == null ? null : String.valueOf(v);
		}

		public void setShareType(int shareType) {
			values.put("shareType", shareType);
		}

		public void setText(String text) {
			values.put("text", text);
		}

		public void setTitle(String title) {
			values.put("title", title);
		}

		public void setTitleUrl(String titleUrl) {
			values.put("titleUrl", titleUrl);
		}

		public void setUrl(String url) {
			values.put("url", url);
		}

		public void setSiteUrl(String siteUrl) {
			values.put("siteUrl", siteUrl);
		}

		public void setImagePath(String imagePath) {
			values.put("imagePath", imagePath);
		}

		public void setImageUrl(String imageUrl) {
			values.put("imageUrl", imageUrl);
		}

		@Override
		public String toString() {
			return values.toString();
		}
	}
}
