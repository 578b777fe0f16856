/*
 * Upload module. upload loads the stored record for the path, sends the file with its text and its
 * duration in seconds through MilaLiaApi, and reports progress 0 and then 100 plus an UploadResult
 * to the listener captured at call time. The static shareVideo chains LocalVideoStore's upload
 * with Controller's share.
 */
package cn.milalia.uploader.uploadvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.milalia.biz.MilaLiaApi;
import cn.milalia.core.biz.Controller;
import cn.milalia.core.biz.MilaLiaLog;
import cn.milalia.core.biz.VideoInfoBase;
import cn.milalia.uploader.biz.LocalVideoStore;

import com.mob.MobSDK;

import java.util.HashMap;

/** 视频上传模块（Controller按类名加载）：上传本地视频（带它的描述与时长）并报告进度与结果，分享视频 */
public class UploadVideoUtils {

	public interface UploadLinstener {
		void onResultProgress(int progress);

		void onResultOk(Object result);
	}

	/** 上传结果，Controller按字段名读取 */
	public static class UploadResult {
		public String vid;
		public String mp4url;
	}

	private UploadLinstener listener;

	public void setUploadLinstener(UploadLinstener listener) {
		this.listener = listener;
	}

	public void upload(String path, Context context, boolean reUpload) {
		// Captured so a later setUploadLinstener does not redirect this request's results.
		final UploadLinstener l = listener;
		if (l != null) {
			l.onResultProgress(0);
		}
		VideoInfoBase record = VideoInfoBase.load(path);
		// Duration goes from ms to whole seconds; 65400 gives 65.
		MilaLiaApi.uploadVideo(path, record.getText(), (int) (record.getDuration() / 1000), reUpload, new Handler.Callback() {
			@SuppressWarnings("unchecked")
			public boolean handleMessage(Message msg) {
				// A failure is only logged: the listener hears nothing more after progress 0.
				if (msg.arg1 != 1) {
					MilaLiaLog.getLogger().w((Throwable) msg.obj);
					return false;
				}
				HashMap<String, Object> result = (HashMap<String, Object>) msg.obj;
				UploadResult r = new UploadResult();
				// String.valueOf turns a numeric vid into text; a missing key gives "null".
				r.vid = result == null ? null : String.valueOf(result.get("vid"));
				r.mp4url = result == null ? null : (String) result.get("mp4url");
				if (l != null) {
					l.onResultProgress(100);
					l.onResultOk(r);
				}
				return false;
			}
		});
	}

	/** 把已上传的本地视频的链接交给分享模块 */
	public void shareVideo(long videoId) {
		LocalVideoStore video = LocalVideoStore.getUploader(videoId);
		if (video != null && video.getMp4Url() != null) {
			// No thumbnail path is passed to the share.
			Controller.getInstance().share(video.getTitle(), video.getMp4Url(), MobSDK.getContext(), null);
		}
	}

	/** 分享本地视频：还没有链接时先上传，分享它的标题（没有时为描述）与链接，然后执行whenShared */
	public static void shareVideo(final LocalVideoStore video, final Runnable whenShared) {
		// Uploads with the current text; the share runs only once the video has a URL.
		video.upload(MobSDK.getContext(), video.getText(), new Runnable() {
			public void run() {
				String text = TextUtils.isEmpty(video.getTitle()) ? video.getText() : video.getTitle();
				Controller.getInstance().share(text, video.getMp4Url(), MobSDK.getContext(), null);
				whenShared.run();
			}
		});
	}
}
