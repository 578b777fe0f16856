/*
 * Runs the landscape online player: a centred video, a control layer shared by a progress panel
 * and an overlay, and a hidden comments pane on the right. After sources and statuses are set,
 * play() loads the first usable source. The overlay's quality menu calls play(int) to switch
 * sources. The prepared callback restores the previous position and updates the panel's duration.
 */
package cn.milalia.gui.layouts.land;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.RelativeLayout;

import cn.milalia.core.biz.MilaLiaLog;
import cn.milalia.core.gui.FAUser;
import cn.milalia.core.gui.GuiHelper;
import cn.milalia.core.gui.layouts.SrecSeekable;
import cn.milalia.core.gui.layouts.SrecVideoView;
import cn.milalia.gui.components.land.AbstractLandControllerPanel;
import cn.milalia.gui.components.land.LandVideoOverlay;

import com.mob.tools.FakeActivity;

import java.util.HashMap;

/**
 * 横屏在线播放器：居中的视频，上面是控制层（标题栏、进度条、作者信息；底栏的清晰度、分享、
 * 点赞、评论按钮），评论按钮打开右侧的评论窗口。
 * 视频源按清晰度存放：0 低清，1 中清，2 高清，3 原视频；先播放第一个可用的，可在菜单里切换。
 */
public class SrecOnlineVideoPlayerLand extends RelativeLayout implements FAUser {
	private final SrecVideoView videoView;
	private final AbstractLandControllerPanel panel;
	private final LandVideoOverlay overlay;
	private final SrecOnlineVideoCommentsLand comments;
	/**
	 * Holds the index of the loaded source, or -1 before anything has loaded. play() uses it to
	 * decide between loading and resuming.
	 */
	private int quality = -1;
	private Uri[] sources;
	private int[] sourceStatuses;
	private boolean resumeOnHostResume;
	private MediaPlayer player;
	/**
	 * Holds the position captured before a source switch. It is applied once the new source is
	 * prepared, then reset to 0 so it is not applied twice.
	 */
	private int resumePosition;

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
				// Only user drags seek the video; progress updates that come from playback itself
				// are ignored.
				if (fromUser) {
					videoView.seekTo2(progress);
				}
			}
		};
		overlay = new LandVideoOverlay(controller) {
			public void onQualitySelected(int selected) {
				play(selected);
			}

			// Showing the overlay's menu hides the comments pane, and the comment button shows it
			// again.
			public void onMenuShow() {
				comments.setVisibility(GONE);
			}

			public void onCommentClick() {
				comments.setVisibility(VISIBLE);
			}
		};
		comments = new SrecOnlineVideoCommentsLand(activity);
		comments.setVisibility(GONE);
		lp = new LayoutParams(GuiHelper.scaleDip(360), LayoutParams.MATCH_PARENT);
		lp.addRule(ALIGN_PARENT_RIGHT);
		addView(comments, lp);
		videoView.setOnProgressChangeListener(panel);
		videoView.setOnPreparedListener2(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				player = mp;
				if (resumePosition > 0) {
					mp.seekTo(resumePosition);
					resumePosition = 0;
				}
				panel.updateDuration(mp);
				videoView.adjustLayoutSize(getWidth(), getHeight());
			}
		});
	}

	public void setActivity(FakeActivity activity) {
		panel.setActivity(activity);
	}

	public void setVideoId(String videoId) {
		overlay.setVideoId(videoId);
		comments.setVideoId(videoId);
	}

	public void setSources(Uri[] sources) {
		this.sources = sources;
	}

	/** 不可用（状态不为1）的清晰度从菜单里去掉 */
	public void setSourceStatuses(int[] statuses) {
		sourceStatuses = statuses;
		// Index i is the same quality index used for sources. Each index whose status is not 1 is
		// hidden from the quality menu.
		for (int i = 0; i < statuses.length; i++) {
			if (statuses[i] != 1) {
				overlay.hideQualityItem(i);
			}
		}
	}

	/** 视频详情：标题、作者头像与昵称、附加信息 */
	public void setVideoData(HashMap<String, Object> data) {
		panel.bindData(data);
		overlay.setVideoInfo(data);
	}

	/** 第一次播放时载入第一个可用的视频源，之后继续播放 */
	public void play() {
		if (quality >= 0) {
			videoView.start2();
			return;
		}
		// Requires setSources() and setSourceStatuses() to have been called with matching lengths.
		// If no source is both present and marked 1, nothing plays.
		for (int i = 0; i < sources.length; i++) {
			if (sources[i] != null && sourceStatuses[i] == 1) {
				play(i);
				return;
			}
		}
	}

	/** 换成另一种清晰度的视频源，从当前位置接着播放 */
	private void play(int selected) {
		// Choosing the quality already loaded, or one without a source, does nothing.
		if (sources[selected] == null || selected == quality) {
			return;
		}
		// On the first load there is no old quality, so the selected one is passed as both the old
		// and the new value.
		overlay.switchQuality(quality < 0 ? selected : quality, selected);
		quality = selected;
		try {
			// player comes from the last prepare. Before any prepare there is no position to
			// resume from, so playback starts at 0.
			resumePosition = player == null ? 0 : player.getCurrentPosition();
			videoView.setVideoUri(sources[selected]);
			videoView.prepare();
		} catch (Throwable t) {
			MilaLiaLog.getLogger().w(t);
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
		// Records the state when the host pauses. onActivityResume() restarts only if playback was
		// running, and clears the flag either way.
		resumeOnHostResume = videoView.isPlaying2();
	}

	public void onActivityResume() {
		if (resumeOnHostResume) {
			videoView.start2();
		}
		resumeOnHostResume = false;
	}
}
