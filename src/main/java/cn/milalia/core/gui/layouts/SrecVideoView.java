/*
 * Video surface that plays through two MediaPlayers so that a new source can be switched in while
 * the current one plays. prepare loads the URI into the active player, or into the spare one while
 * the active one is playing. onPrepared then either starts playback or hands the position,
 * display, listeners and playing state over from the old player and swaps currentIndex. The
 * surface callbacks bind and unbind the display and pause and resume across surface loss. A
 * handler callback polls the position for the progress listener, and the released flag stops the
 * surface callbacks, prepare and polling.
 */
package cn.milalia.core.gui.layouts;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import cn.milalia.core.biz.MilaLiaLog;

import com.mob.tools.utils.BitmapHelper;
import com.mob.tools.utils.UIHandler;

import java.io.IOException;

public class SrecVideoView extends SurfaceView implements OnPreparedListener,
		SurfaceHolder.Callback {

	private Uri videoUri;

	private MediaPlayer[] players;
	/**
	 * Index of the player that is bound to the display and listeners; the other player is the
	 * spare.
	 */
	private int currentIndex;
	/**
	 * Set when the surface is lost during playback, so that playback resumes once a new surface
	 * exists.
	 */
	private boolean resumeOnSurface;
	private Handler.Callback progressHandler;
	private boolean released;

	private OnProgressChangeListener progressListener;
	private OnPreparedListener preparedListener;
	private OnCompletionListener completionListener;
	private OnErrorListener errorListener;

	private boolean autoStartSuppressed;

	public SrecVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPlayers(context);
	}

	public SrecVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPlayers(context);
	}

	public SrecVideoView(Context context) {
		super(context);
		initPlayers(context);
	}

	private void initPlayers(Context context) {
		setBackgroundColor(0xFF000000);
		getHolder().addCallback(this);
		players = new MediaPlayer[2];
		for (int i = 0; i < players.length; i++) {
			MediaPlayer player = new MediaPlayer() {
				@Override
				public void start() {
					// The view stays black until a player first starts; clearing the background
					// lets the video show through.
					setBackgroundColor(0x00000000);
					super.start();
				}
			};
			player.setOnPreparedListener(this);
			players[i] = player;
		}
		progressHandler = new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (!released && progressListener != null && isPlaying2()) {
					int currentPosition = players[currentIndex].getCurrentPosition();
					progressListener.onProgressChange(currentPosition);
					// The callback reschedules itself every 333 ms only while playing with a
					// listener set, so polling stops on pause and is restarted by start2 or
					// onPrepared.
					UIHandler.sendEmptyMessageDelayed(1, 333, this);
				}
				return false;
			}
		};
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (released) {
			return;
		}
		players[currentIndex].setDisplay(getHolder());
		if (resumeOnSurface) {
			players[currentIndex].start();
		}
		resumeOnSurface = false;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (released) {
			return;
		}
		players[currentIndex].setDisplay(getHolder());
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (!released) {
			if (players[currentIndex].isPlaying()) {
				players[currentIndex].pause();
				resumeOnSurface = true;
			}
			players[currentIndex].setDisplay(null);
		}
	}

	public void setOnPreparedListener2(MediaPlayer.OnPreparedListener l) {
		this.preparedListener = l;
	}

	public void setOnProgressChangeListener(OnProgressChangeListener l) {
		this.progressListener = l;
	}

	public void setOnCompletionListener2(OnCompletionListener l) {
		this.completionListener = l;
		// The listener is attached to the active player only; onPrepared moves it over when the
		// players swap.
		players[currentIndex].setOnCompletionListener(completionListener);
	}

	public void setOnErrorListener2(OnErrorListener l) {
		this.errorListener = l;
		players[currentIndex].setOnErrorListener(errorListener);
	}

	public void setVideoUri(Uri videoUri) {
		this.videoUri = videoUri;
	}

	public void prepare() throws IOException {
		if (released) {
			return;
		}

		// An idle active player is reset and reused, while a playing one keeps running as the
		// spare prepares the new URI.
		if (!players[currentIndex].isPlaying()) {
			players[currentIndex].reset();
			if (getHolder().getSurface().isValid()) {
				players[currentIndex].setDisplay(getHolder());
			}
			players[currentIndex].setDataSource(getContext(), videoUri);
			players[currentIndex].prepareAsync();
			MilaLiaLog.getLogger().d("======= preparing " + videoUri.toString() + " on player " + currentIndex);
		} else {
			int newIndex = (currentIndex + 1) % 2;
			players[newIndex].setDataSource(getContext(), videoUri);
			players[newIndex].prepareAsync();
			MilaLiaLog.getLogger().d("======= preparing " + videoUri.toString() + " on player " + newIndex);
		}
	}

	@Override
	public void onPrepared(final MediaPlayer newPlayer) {
		MilaLiaLog.getLogger().d("======= onPrepared");
		if (preparedListener != null) {
			preparedListener.onPrepared(newPlayer);
		}

		if (newPlayer.equals(this.players[currentIndex])) {// 首次setDataSource
			// Nothing in this class sets the flag back to false, so once suppressAutoStart is
			// called, prepared players are never started automatically.
			if (!autoStartSuppressed) {
				autoStartSuppressed = false;
				MilaLiaLog.getLogger().d("======= start");
				newPlayer.start();
			}
		} else {// 切换视频
			final MediaPlayer oldPlayer = this.players[currentIndex];
			this.currentIndex = (this.currentIndex + 1) % 2;
			// The new player is first seeked to the old one's position. The display moves only
			// after the seek completes, and the position is read again then because the old player
			// may have advanced before it was paused.
			newPlayer.seekTo(oldPlayer.getCurrentPosition());
			newPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
				@Override
				public void onSeekComplete(MediaPlayer mp) {
					mp.setOnSeekCompleteListener(null);
					oldPlayer.setDisplay(null);
					mp.setDisplay(getHolder());
					mp.seekTo(oldPlayer.getCurrentPosition());
					// Stopping and resetting the old player here leaves it idle, ready to serve as
					// the spare for the next prepare.
					oldPlayer.stop();
					oldPlayer.reset();
				}
			});
			oldPlayer.setOnCompletionListener(null);
			newPlayer.setOnCompletionListener(completionListener);
			oldPlayer.setOnErrorListener(null);
			newPlayer.setOnErrorListener(errorListener);

			// The new player starts only when the old one was playing, so a paused video stays
			// paused after the switch.
			if (oldPlayer.isPlaying()) {
				oldPlayer.pause();
				if (!autoStartSuppressed) {
					autoStartSuppressed = false;
					MilaLiaLog.getLogger().d("======= start");
					newPlayer.start();
				}
			}
		}

		UIHandler.sendEmptyMessage(1, progressHandler);
	}

	public void pause2() {
		if (players[currentIndex].isPlaying()) {
			players[currentIndex].pause();
		}
	}

	public void start2() {
		if (!players[currentIndex].isPlaying()) {
			players[currentIndex].start();
		}
		UIHandler.sendEmptyMessage(1, progressHandler);
	}

	public void stop2() {
		if (players[currentIndex].isPlaying()) {
			players[currentIndex].pause();
		}
		// After stop the player must be prepared again; prepare resets it because it is no longer
		// playing.
		players[currentIndex].stop();
	}

	public void release2() {
		for (int i = 0; i < players.length; i++) {
			players[i].release();
		}
		released = true;
	}

	/**
	 * Pauses around the seek when playing, then resumes playback.
	 */
	public void seekTo2(int msec) {
		boolean playing = false;
		if (players[currentIndex].isPlaying()) {
			players[currentIndex].pause();
			playing = true;
		}
		players[currentIndex].seekTo(msec);
		if (playing) {
			players[currentIndex].start();
		}
	}

	public boolean isPlaying2() {
		return released ? false : players[currentIndex].isPlaying();
	}

	public void adjustLayoutSize(int screenWidth, int screenHeight) {
		if (players[currentIndex] == null) {
			return;
		}

		try {
			int[] videoSize = new int[] { players[currentIndex].getVideoWidth(), players[currentIndex].getVideoHeight() };
			int[] screenSize = new int[] { screenWidth, screenHeight };
			// Passes the video size and the given screen size to BitmapHelper.fixRect and applies
			// the result. The layout params must be RelativeLayout ones; otherwise the cast fails
			// and the throwable is only logged.
			videoSize = BitmapHelper.fixRect(videoSize, screenSize);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
			lp.width = videoSize[0];
			lp.height = videoSize[1];
			setLayoutParams(lp);
		} catch (Throwable t) {
			MilaLiaLog.getLogger().w(t);
		}
	}

	public void suppressAutoStart() {
		autoStartSuppressed = true;
	}

}
