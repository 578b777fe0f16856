/*
 * Takes a file path from one of three setters. In onCreate it builds a black full-screen frame
 * that holds an SrecVideoView and starts preparing the file. The pause and destroy hooks forward
 * to the view's pause2 and release2.
 */
package cn.milalia.core.gui.preview;

import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;

import cn.milalia.core.biz.MilaLiaLog;
import cn.milalia.core.biz.VideoInfoBase;
import cn.milalia.core.gui.layouts.SrecVideoView;
import cn.milalia.uploader.biz.LocalVideoStore;

import com.mob.tools.FakeActivity;

import java.io.File;

/** 本地视频预览：全屏播放一个本地视频文件，点击画面关闭 */
public class VideoPreviewActivity extends FakeActivity {
	private String videoPath;
	private SrecVideoView videoView;

	/** 按本地视频的id加载 */
	public void loadVideo(long videoId) {
		LocalVideoStore video = LocalVideoStore.getUploader(videoId);
		// An unknown id leaves videoPath as it was, which is null if no other setter ran.
		if (video != null) {
			setVideoInfo(video);
		}
	}

	public void setVideoInfo(VideoInfoBase video) {
		videoPath = video.getPath();
	}

	public void setVideoPath(String path) {
		videoPath = path;
	}

	@Override
	public void onCreate() {
		FrameLayout root = new FrameLayout(activity);
		root.setBackgroundColor(Color.BLACK);
		videoView = new SrecVideoView(activity);
		root.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		root.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		activity.setContentView(root);
		try {
			// A null path makes new File throw. Like any playback error, this is only logged,
			// leaving a black page that still closes on tap.
			videoView.setVideoUri(Uri.fromFile(new File(videoPath)));
			videoView.prepare();
		} catch (Throwable t) {
			MilaLiaLog.getLogger().w(t);
		}
	}

	@Override
	public void onPause() {
		// videoView is created only in onCreate, so these hooks rely on the page having been
		// created first.
		videoView.pause2();
	}

	@Override
	public void onDestroy() {
		videoView.release2();
	}

}
