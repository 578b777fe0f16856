/*
 * A lazily created singleton that queues an APK download with the system service. It reports the
 * outcome as a Message handed to the caller's callback through UIHandler.
 */
package cn.milalia.biz;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.mob.MobSDK;
import com.mob.tools.utils.UIHandler;

/** 下载推荐的游戏：交给系统的下载管理器，完成后从通知安装；回调收到下载id，失败时收到异常 */
public class InstallManager {
	private static InstallManager instance;

	public static synchronized InstallManager getInstance() {
		if (instance == null) {
			instance = new InstallManager();
		}
		return instance;
	}

	public void download(String url, Handler.Callback callback) {
		Message msg = new Message();
		try {
			DownloadManager dm = (DownloadManager) MobSDK.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
			DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
			request.setMimeType("application/vnd.android.package-archive");
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			// arg1 1 means the download was queued, and obj holds the Long id from enqueue. Any
			// exception here, such as a malformed URL or a missing service, instead sets arg1 to 0
			// and obj to the Throwable, so it is reported rather than thrown.
			msg.arg1 = 1;
			msg.obj = dm.enqueue(request);
		} catch (Throwable t) {
			msg.arg1 = 0;
			msg.obj = t;
		}
		UIHandler.sendMessage(msg, callback);
	}
}
