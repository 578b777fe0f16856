/*
 * Lists recorded videos whose files still exist as LocalVideoStore copies, newest first, and adds
 * upload and share steps on top of VideoInfoBase's stored record and listener. Uploads go through
 * Controller's upload module, and progress and results come back through the update listener.
 * upload with a description wraps that listener to notice the mp4 URL, then restores it and runs
 * the caller's callback. Every lookup rebuilds the list from listAll.
 */
package cn.milalia.uploader.biz;

import android.content.Context;
import android.text.TextUtils;

import cn.milalia.core.biz.Controller;
import cn.milalia.core.biz.MilaLiaLog;
import cn.milalia.core.biz.VideoInfoBase;
import cn.milalia.gui.layouts.land.SrecLocalVideoPlayerLand;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/** 本地录制的视频：VideoInfoBase的记录加上上传状态 */
public class LocalVideoStore extends VideoInfoBase {
	private boolean uploading;
	private String defaultDescription;

	/** 视频文件还在的本地视频，最新的在前 */
	public static ArrayList<LocalVideoStore> getLocalVideos() {
		ArrayList<LocalVideoStore> list = new ArrayList<LocalVideoStore>();
		// Records with no path or a missing file are skipped; copyTo fills a fresh store for each
		// one.
		for (VideoInfoBase v : listAll()) {
			if (v.getPath() != null && new File(v.getPath()).exists()) {
				LocalVideoStore store = new LocalVideoStore();
				v.copyTo(store);
				list.add(store);
			}
		}
		Collections.sort(list, new Comparator<LocalVideoStore>() {
			public int compare(LocalVideoStore a, LocalVideoStore b) {
				// Sorted by createAt, largest first; equal times keep their order because
				// Collections.sort is stable.
				return a.getCreateAt() == b.getCreateAt() ? 0 : (a.getCreateAt() > b.getCreateAt() ? -1 : 1);
			}
		});
		return list;
	}

	/** 最新的本地视频，没有时为null */
	public static LocalVideoStore getLatestVideo() {
		ArrayList<LocalVideoStore> list = getLocalVideos();
		return list.isEmpty() ? null : list.get(0);
	}

	/** id对应的本地视频，没有时为null */
	public static LocalVideoStore getUploader(long videoId) {
		// Searches a freshly built list, so a video whose file is gone is not found.
		for (LocalVideoStore v : getLocalVideos()) {
			if (v.getId() == videoId) {
				return v;
			}
		}
		return null;
	}

	/** 这条本地视频 */
	public LocalVideoStore getVideo() {
		return this;
	}

	/** 缩略图取自最新的本地视频，没有时为null */
	public static LocalVideoStore getThumbnailCache() {
		return getLatestVideo();
	}

	/** 通过上传模块上传；进度与结果（vid、mp4Url）由Controller写回并通知监听者 */
	public void upload(Context context, boolean reUpload) {
		Controller controller = Controller.getInstance();
		// Nothing happens when the upload module cannot be initialised.
		if (controller.initUploadModule()) {
			setUploadState(context, true);
			controller.upload(this, context, reUpload);
		}
	}

	/** 上传完成：保存上传结果 */
	public void finishUpload() {
		uploading = false;
		save();
	}

	public boolean isUploading() {
		// Counts as uploading only while progress is below 100.
		return uploading && progress < 100;
	}

	public void setUploadState(Context context, boolean uploading) {
		this.uploading = uploading;
		if (listener != null) {
			listener.onUpdate(this);
		}
	}

	/** 停止显示上传进度（列表中的“全部暂停”与点击进度条） */
	public void cancelUpload() {
		cancelled = false;
		setUploadState(null, false);
	}

	/** 已上传的视频经分享模块分享它的链接；尚未上传时执行upload（由调用方开始上传） */
	public void share(Context context, String text, Runnable upload) {
		Controller controller = Controller.getInstance();
		// No URL means the video is not uploaded yet; the caller's runnable handles that.
		if (getMp4Url() == null) {
			upload.run();
		} else if (controller.initShareModule()) {
			controller.share(text, getMp4Url(), context, getThumbnailPath(240));
		}
	}

	/** 保存用户写的描述，然后执行next */
	public void saveDescription(Context context, String description, Runnable next) {
		setText(description);
		save();
		next.run();
	}

	/** 服务端给的默认描述（话题），用户没写描述时用它 */
	public void setDescription(String description) {
		defaultDescription = description;
	}

	public String getDefaultDescription() {
		return defaultDescription;
	}

	/** 用户写的描述，没有时为默认描述，再没有时为def */
	public String getDescription(String def) {
		if (!TextUtils.isEmpty(getText())) {
			return getText();
		}
		// Example: empty text and no default returns def.
		return defaultDescription == null ? def : defaultDescription;
	}

	/** 填入分享话题{key}占位符的值：视频附带的数据，没有时为null */
	public HashMap<String, Object> getTitleParams() {
		// Copied, so the caller's changes do not alter the attached data.
		return getAttData() == null ? null : new HashMap<String, Object>(getAttData());
	}

	/** 缩略图文件的路径（缩略图宽maxSize），取不到时为null */
	public String getThumbnailPath(int maxSize) {
		try {
			return saveThumbnail(maxSize);
		} catch (Throwable t) {
			MilaLiaLog.getLogger().w(t);
			return null;
		}
	}

	/** 保存描述后上传；上传完成（有了视频链接）时执行uploaded */
	public void upload(Context context, String description, final Runnable uploaded) {
		setText(description);
		save();
		// The previous listener is kept and still gets every update.
		final OnUpdateListener previous = listener;
		setUpdateListener(new OnUpdateListener() {
			public void onUpdate(VideoInfoBase v) {
				if (previous != null) {
					previous.onUpdate(v);
				}
				// The first update that carries a URL restores the previous listener, so
				// finishUpload and uploaded run only once.
				if (getMp4Url() != null) {
					setUpdateListener(previous);
					finishUpload();
					uploaded.run();
				}
			}

			public void onRemove(VideoInfoBase v) {
				if (previous != null) {
					previous.onRemove(v);
				}
			}
		});
		upload(context, false);
	}

	/** 视频文件已不在时，关闭播放页后删掉这条记录 */
	public boolean shouldDelete() {
		return !new File(getPath()).exists();
	}

	/** 播放页的控制面板属于这个视频 */
	public void setControlPanel(SrecLocalVideoPlayerLand.ControlPanel panel) {
		panel.setVideo(this);
	}
}
