package cn.milalia.gui.layouts.land;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.RelativeLayout;

import cn.milalia.core.biz.MilaLiaLog;
import cn.milalia.core.gui.FAUser;
import cn.milalia.core.gui.layouts.SrecSeekable;
import cn.milalia.core.gui.layouts.SrecVideoView;
import cn.milalia.gui.components.land.AbstractLandControllerPanel;

import com.mob.tools.FakeActivity;

import java.util.HashMap;

/**
 * 横屏在线播放器：居中的视频，上面是控制层（标题栏、进度条、作者信息）。
 * 视频源按清晰度存放：0 低清，1 中清，2 高清，3 原视频；播放第一个可用的。
 */
public class SrecOnlineVideoPlayerLand extends RelativeLayout implements FAUser {
	private final SrecVideoView videoView;
	private final AbstractLandControllerPanel panel;
	private Uri[] sources;
	private int[] sourceStatuses;
	private String videoId;
	private boolean prepared;
	private boolean resumeOnHostResume;

	public SrecOnlineVideoPlayerLand(Activity activity) {
		super(activity);
		setBackgroundColor(0xff000000);
		videoView = new SrecVideoView(activity);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.addRule(CENTER_IN_PARENT);
		addView(videoView, lp);
		SrecOnlineVideoControllerLand controller = new SrecOnlineVideoControllerLand(activity);
		addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		panel = new AbstractLandControllerPanel(controller) {
			public void onProgressChanged(SrecSeekable seekBar, int progress, boolean fromUser) {
				if (fromUser) {
					videoView.seekTo2(progress);
				}
			}
		};
		videoView.setOnProgressChangeListener(panel);
		videoView.setOnPreparedListener2(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				panel.updateDuration(mp);
				videoView.adjustLayoutSize(getWidth(), getHeight());
			}
		});
	}

	public void setActivity(FakeActivity activity) {
		panel.setActivity(activity);
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public String getVideoId() {
		return videoId;
	}

	public void setSources(Uri[] sources) {
		this.sources = sources;
	}

	public void setSourceStatuses(int[] statuses) {
		sourceStatuses = statuses;
	}

	/** 视频详情：标题、作者头像与昵称、附加信息 */
	public void setVideoData(HashMap<String, Object> data) {
		panel.bindData(data);
	}

	/** 第一次播放时载入第一个可用的视频源，之后继续播放 */
	public void play() {
		if (prepared) {
			videoView.start2();
			return;
		}
		for (int i = 0; i < sources.length; i++) {
			if (sources[i] != null && sourceStatuses[i] == 1) {
				try {
					videoView.setVideoUri(sources[i]);
					videoView.prepare();
					prepared = true;
				} catch (Throwable t) {
					MilaLiaLog.getLogger().w(t);
				}
				return;
			}
		}
	}

	public void pause() {
		videoView.pause2();
	}

	public boolean isPlaying() {
		return videoView.isPlaying2();
	}

	/** 宿主暂停时记下是否正在播放，回到前台时继续 */
	public void onActivityPause() {
		resumeOnHostResume = videoView.isPlaying2();
	}

	public void onActivityResume() {
		if (resumeOnHostResume) {
			videoView.start2();
		}
		resumeOnHostResume = false;
	}
}
