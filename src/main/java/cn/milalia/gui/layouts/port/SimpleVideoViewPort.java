/*
 * Plays a video inside the portrait detail screen. A title strip sits on top, a play/pause button
 * at bottom left, and a full-screen button at bottom right. Callers set the candidate URIs,
 * optionally their statuses, and then call play(). play() picks the first non-null URI once and
 * afterwards only resumes. Full-screen switching only flips a flag and notifies the listener, and
 * handleBackKey uses that flag to leave full screen before closing.
 */
package cn.milalia.gui.layouts.port;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.milalia.core.biz.MilaLiaLog;
import cn.milalia.core.gui.GuiHelper;
import cn.milalia.core.gui.layouts.SrecVideoView;
import cn.milalia.gui.components.port.OnCloseListener;
import cn.milalia.gui.components.port.OnFullScreenListener;

import com.mob.tools.utils.ResHelper;

/**
 * 竖屏视频详情里的播放器：视频、上方的标题、下方的播放/暂停与全屏按钮。
 * 视频地址有高、中、低三种清晰度与原视频，播放第一个可用的。
 * 返回键在全屏时回到窄屏，否则关闭。
 */
public class SimpleVideoViewPort extends RelativeLayout implements View.OnClickListener {
	private final SrecVideoView videoView;
	private final TextView titleText;
	private final View playButton;
	private final TextView fullScreenButton;
	private OnCloseListener closeListener;
	private OnFullScreenListener fullScreenListener;
	/**
	 * Starts empty, so play() has nothing to pick until setVideoUris() runs.
	 */
	private Uri[] uris = new Uri[0];
	/**
	 * Holds the URI chosen on the first play(). It is never changed afterwards, so later play()
	 * calls resume rather than reload.
	 */
	private Uri videoUri;
	private int videoWidth, videoHeight;
	private boolean fullScreen;

	public SimpleVideoViewPort(Context context) {
		super(context);
		setBackgroundColor(0xff000000);
		videoView = new SrecVideoView(context);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.addRule(CENTER_IN_PARENT);
		addView(videoView, lp);
		videoView.setOnPreparedListener2(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				// The stored area size is applied again once the video is prepared and its own
				// dimensions are known.
				videoView.adjustLayoutSize(videoWidth, videoHeight);
			}
		});

		titleText = new TextView(context);
		titleText.setSingleLine();
		titleText.setTextColor(0xffffffff);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, GuiHelper.scaleDip(15));
		titleText.setBackgroundColor(0x7f000000);
		int padding = GuiHelper.scaleDip(8);
		titleText.setPadding(padding, padding, padding, padding);
		addView(titleText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		playButton = new View(context);
		playButton.setOnClickListener(this);
		lp = new LayoutParams(GuiHelper.scaleDip(36), GuiHelper.scaleDip(36));
		lp.addRule(ALIGN_PARENT_BOTTOM);
		lp.leftMargin = lp.bottomMargin = padding;
		addView(playButton, lp);
		fullScreenButton = new TextView(context);
		fullScreenButton.setText(ResHelper.getStringRes(context, "srec_full_screen"));
		fullScreenButton.setTextColor(0xffffffff);
		fullScreenButton.setGravity(Gravity.CENTER);
		fullScreenButton.setOnClickListener(this);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, GuiHelper.scaleDip(36));
		lp.addRule(ALIGN_PARENT_BOTTOM);
		lp.addRule(ALIGN_PARENT_RIGHT);
		lp.rightMargin = lp.bottomMargin = padding;
		addView(fullScreenButton, lp);
		// Starts with the play icon, since nothing is playing yet.
		showPlayState(false);
	}

	public void setOnCloseListener(OnCloseListener l) {
		closeListener = l;
	}

	public void setOnFullScreenListener(OnFullScreenListener l) {
		fullScreenListener = l;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
		videoView.setOnErrorListener2(l);
	}

	/** 视频显示区域的大小，视频按比例放进去 */
	public void setVideoSize(int width, int height) {
		videoWidth = width;
		videoHeight = height;
		videoView.adjustLayoutSize(width, height);
	}

	public void setTitle(String title) {
		titleText.setText(title);
	}

	/** 高清、中清、低清与原视频的地址，不可用的为null */
	public void setVideoUris(Uri high, Uri medium, Uri low, Uri original) {
		uris = new Uri[] {high, medium, low, original};
	}

	/**
	 * 三种清晰度的状态，1为可用；不可用的地址不播放。
	 */
	public void setVideoStatus(int high, int medium, int low) {
		// Should follow setVideoUris(), because that call replaces the array this one edits.
		// Indexes 0 to 2 are high, medium and low; the original at index 3 has no status and is
		// never removed. For example, statuses 1, 0, 1 drop only the medium URI.
		int[] statuses = {high, medium, low};
		for (int i = 0; i < statuses.length; i++) {
			if (statuses[i] != 1) {
				uris[i] = null;
			}
		}
	}

	public Uri getVideoUri() {
		return videoUri;
	}

	public void play() {
		if (videoUri == null) {
			// The order is high, medium, low, original, so the highest quality present is chosen.
			for (Uri uri : uris) {
				if (uri != null) {
					videoUri = uri;
					break;
				}
			}
			if (videoUri == null) {
				// With no usable URI, nothing plays and the icon stays unchanged.
				return;
			}
			try {
				videoView.setVideoUri(videoUri);
				videoView.prepare();
			} catch (Throwable t) {
				MilaLiaLog.getLogger().w(t);
			}
		} else {
			videoView.start2();
		}
		showPlayState(true);
	}

	public void pause() {
		videoView.pause2();
		showPlayState(false);
	}

	public boolean isPlaying() {
		return videoView.isPlaying2();
	}

	public void release() {
		videoView.release2();
	}

	/** 返回键：全屏时回到窄屏，否则关闭 */
	public void handleBackKey() {
		if (fullScreen) {
			toggleFullScreen();
		} else if (closeListener != null) {
			closeListener.onClose(this);
		}
	}

	private void toggleFullScreen() {
		// The flag flips even when no listener is set. This view never resizes itself; only the
		// listener can.
		fullScreen = !fullScreen;
		if (fullScreenListener != null) {
			if (fullScreen) {
				fullScreenListener.onFullScreen(this);
			} else {
				fullScreenListener.onToView(this);
			}
		}
	}

	private void showPlayState(boolean playing) {
		playButton.setBackgroundResource(ResHelper.getBitmapRes(getContext(),
				playing ? "srec_pause_video_icon_base" : "srec_play_video_icon_base"));
	}

	public void onClick(View v) {
		if (v.equals(playButton)) {
			if (isPlaying()) {
				pause();
			} else {
				play();
			}
		} else if (v.equals(fullScreenButton)) {
			toggleFullScreen();
		}
	}
}
