/*
 * Builds a one-key share dialog for a video link, fills it with a title, text, URLs and a local
 * image, and shows a toast when the share succeeds, fails or is cancelled. OneKeyShareWrapper
 * carries the steps: the setters fill it, setCallback hooks in a ShareListener, and show must come
 * last to open the dialog. Any Throwable while building or showing the dialog is logged and
 * answered with the failure toast, so the caller never sees an exception.
 */
package cn.milalia.core.gui.share;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import cn.milalia.core.biz.MilaLiaLog;
import cn.milalia.core.gui.share.ShareSdkHelper.OneKeyShareWrapper;
import cn.milalia.core.gui.share.ShareSdkHelper.Platform;
import cn.milalia.core.gui.share.ShareSdkHelper.ShareListener;
import cn.milalia.core.gui.share.ShareSdkHelper.ShareParamsWrapper;

import com.mob.tools.proguard.PublicMemberKeeper;
import com.mob.tools.utils.ResHelper;

import java.util.HashMap;

public class ShareModule implements PublicMemberKeeper {

	/** 通过一键分享界面分享视频链接 */
	public static void share(final String content, final String url, final Context context, final String imgPath) {
		// Every wrapper call below can throw a Throwable from reflection, and the outer catch
		// turns any such failure into a log entry plus the failure toast.
		try {
			final OneKeyShareWrapper oks = new OneKeyShareWrapper();

			// ResHelper looks up the string resource id by name at runtime, so a wrong name fails
			// here and not at compile time.
			int resId = ResHelper.getStringRes(context, "srec_share_a_video_clip");
			oks.setTitle(context.getString(resId));
			// The text is the content, a space, then the URL; for example, content "Clip" and url
			// "u" give "Clip u".
			oks.setText("" + content + " " + url);

			// The same URL is used for the title link, the page link and the site link.
			oks.setTitleUrl(url);
			oks.setUrl(url);

			oks.setSiteUrl(url);
			// imagePath是本地的图片路径
			oks.setImagePath(imgPath);

			// 设置分享结果回调
			oks.setCallback(new ShareListener() {

				@Override
				public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
					// The success toast comes before the follow-up work, so it still shows if that
					// work throws.
					int resId = ResHelper.getStringRes(context, "srec_share_success");
					Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
					// Failures in this follow-up block are only logged, so a completed share is
					// never reported as failed.
					try {
						String imgUrl = null;
						// Keeps the part after the last '/', so "a/b/c.mp4" gives "c.mp4"; a null
						// or empty url gives -1, and imgUrl stays null.
						int isIdx = TextUtils.isEmpty(url) ? -1 : url.lastIndexOf('/');
						if (isIdx > -1) {
							imgUrl = url.substring(isIdx + 1);
						}
						platform.getDb().getUserId();
						// Rebuilds share parameters with the same title, text, URLs and image that
						// were put into the dialog.
						ShareParamsWrapper spw = new ShareParamsWrapper();
						spw.setShareType(6);
						resId = ResHelper.getStringRes(context, "srec_share_a_video_clip");
						spw.setTitle(context.getString(resId));
						spw.setText(content + " " + url);
						spw.setTitleUrl(url);
						spw.setUrl(url);
						spw.setSiteUrl(url);
						spw.setImagePath(imgPath);

						spw.toString();
						// The helper's constructor imports the framework class, so it throws here
						// if that class can't be loaded, and the catch below handles it.
						ShareSdkHelper ssh = new ShareSdkHelper();
						ssh.getPlatformId(platform.getName());
					} catch (Throwable t) {
						MilaLiaLog.getLogger().w(t);
					}
				}

				@Override
				public void onError(Platform platform, int action, Throwable t) {
					super.onError(platform, action, t);
					MilaLiaLog.getLogger().w(t);
					// Runs after super.onError, which logs t through MilaLiaLog.
					int resId = ResHelper.getStringRes(context, "srec_share_failed");
					Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onCancel(Platform platform, int action) {
					int resId = ResHelper.getStringRes(context, "srec_share_cancel");
					Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
				}

			});
			// 启动分享GUI
			oks.show(context);
		} catch (Throwable t) {
			MilaLiaLog.getLogger().w(t);
			Toast.makeText(context, ResHelper.getStringRes(context, "srec_share_failed"), Toast.LENGTH_SHORT).show();
		}
	}

}
