/*
 * Wraps a LocalVideoStore so a share target can get the video's file path.
 */
package cn.milalia.recorder.media;

import cn.milalia.uploader.biz.LocalVideoStore;

/** 交给自定义分享平台的一个本地MP4视频 */
public class MP4 {
	private final LocalVideoStore video;

	public MP4(LocalVideoStore video) {
		this.video = video;
	}

	public String getPath() {
		return video.getPath();
	}

}
