package cn.milalia.uploader.biz;

import android.content.Context;

import cn.milalia.core.biz.Controller;
import cn.milalia.core.biz.VideoInfoBase;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/** 本地录制的视频：VideoInfoBase的记录加上上传状态 */
public class LocalVideoStore extends VideoInfoBase {
	private boolean uploading;

	/** 视频文件还在的本地视频，最新的在前 */
	public static ArrayList<LocalVideoStore> getLocalVideos() {
		ArrayList<LocalVideoStore> list = new ArrayList<LocalVideoStore>();
		for (VideoInfoBase v : listAll()) {
			if (v.getPath() != null && new File(v.getPath()).exists()) {
				LocalVideoStore store = new LocalVideoStore();
				v.copyTo(store);
				list.add(store);
			}
		}
		Collections.sort(list, new Comparator<LocalVideoStore>() {
			public int compare(LocalVideoStore a, LocalVideoStore b) {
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
		for (LocalVideoStore v : getLocalVideos()) {
			if (v.getId() == videoId) {
				return v;
			}
		}
		return null;
	}

	/** 缩略图取自最新的本地视频，没有时为null */
	public static LocalVideoStore getThumbnailCache() {
		return getLatestVideo();
	}

	/** 通过上传模块上传；进度与结果（vid、mp4Url）由Controller写回并通知监听者 */
	public void upload(Context context, boolean reUpload) {
		Controller controller = Controller.getInstance();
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
		return uploading && progress < 100;
	}

	public void setUploadState(Context context, boolean uploading) {
		this.uploading = uploading;
		if (listener != null) {
			listener.onUpdate(this);
		}
	}
}
