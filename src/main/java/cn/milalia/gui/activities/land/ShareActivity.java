/*
 * Runs a landscape share step. setup fetches app info behind a progress dialog and picks a
 * suggested video title from it. It then shares the uploader's video and finishes the host once
 * the share utility calls back.
 */
package cn.milalia.gui.activities.land;

import android.app.Dialog;
import android.text.TextUtils;

import cn.milalia.biz.MilaLiaApi;
import cn.milalia.core.biz.MilaLiaLog;
import cn.milalia.core.gui.GuiHelper;
import cn.milalia.gui.activities.UploadProgressActivity;
import cn.milalia.gui.activities.UploadProgressPresenter;
import cn.milalia.uploader.biz.RequestCallback;
import cn.milalia.uploader.uploadvideo.UploadVideoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * 横屏的分享过程页
 */
public class ShareActivity extends UploadProgressPresenter {
	
	@Override
	public void setup() {
		// 获得视频默认标题
		Dialog dialog = GuiHelper.createProgressDialog(host.getContext());
		dialog.show();
		RequestCallback callback = new RequestCallback() {
			
			public void onSuccess(Object res) {
				@SuppressWarnings("unchecked")
				HashMap<String, Object> data = (HashMap<String, Object>) res;
				applyShareTitle(data);
				
				// 默认参数已就绪，启动分享
				shareVideo();
			}
			
		};
		callback.setProgressDialog(dialog);
		MilaLiaApi.getAppInfo(null, callback);
	}
	
	// 应用视频标题
	private void applyShareTitle(HashMap<String, Object> extensions) {
		try {
			// Picks one entry at random from the "titles" list and fills each {key} placeholder
			// from the uploader's title parameters; for example "{name} played" with name=Tom
			// gives "Tom played". With no parameters the pick is dropped, and an empty or missing
			// list leaves the title null.
			ArrayList<HashMap<String, Object>> al = (ArrayList<HashMap<String, Object>>) extensions.get("titles");
			String strTitle = null;
			if (al != null && al.size() > 0) {
				Random r = new Random(System.currentTimeMillis());
				strTitle = (String) al.get(r.nextInt(al.size())).get("title");
				if (uploader != null && uploader.getTitleParams() != null) {
					for (Map.Entry entry : (Set<Map.Entry>) (Set) uploader.getTitleParams().entrySet()) {
						strTitle = strTitle.replace("{" + (String) entry.getKey() + "}", (CharSequence) entry.getValue());
					}
				} else { // 没有自定义标题的标签
					// 放弃提示标题
					strTitle = null;
				}
			}
			// A null or empty result leaves the uploader's existing title unchanged. Any
			// exception, such as a failed cast, is logged and has the same outcome.
			if (!TextUtils.isEmpty(strTitle)) {
				uploader.setTitle(strTitle);
			}
		} catch (Throwable t) {
			// 放弃提示，使用空标题
			MilaLiaLog.getLogger().w(t);
		}
	}
	
	// 分享视频
	private void shareVideo() {
		// The runnable finishes the host activity when the share utility invokes it.
		UploadVideoUtils.shareVideo(uploader.getVideo(), new Runnable() {
			
			@Override
			public void run() {
				((UploadProgressActivity) host).finish();
			}
			
		});
	}
	
}
