/*
 * Records a LibGDX app's screen: the adapter feeds rendered frames and the mic thread feeds audio
 * into this recorder, and a fixed state listener finishes each recording. When the listener sees
 * the final state, it moves the temporary MP4 to the video's path and has it scanned into the
 * media store. The share, video center and profile actions ask the adapter to read the next
 * rendered frame. Each then turns those pixels into a Bitmap before opening its screen. `stop`
 * holds off the real stop until the minimum duration has passed.
 */
package cn.milalia.recorder.impl;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.milalia.MilaLia;
import cn.milalia.core.biz.PlaybackHelper;
import cn.milalia.core.biz.MilaLiaLog;
import cn.milalia.core.biz.VideoInfoBase;
import cn.milalia.recorder.OnRecorderStateListener;
import cn.milalia.recorder.Recorder;
import cn.milalia.recorder.gl.GlConfig;
import cn.milalia.recorder.gl.GlWarningReporter;

import com.mob.MobSDK;
import com.mob.tools.utils.ResHelper;
import com.mob.tools.utils.UIHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/** LibGDX录制器 */
public class LibGDXRecorder extends Recorder {
	/**
	 * Set only at the end of the constructor, so while it is null `setOnRecorderStateListener`
	 * still passes calls through.
	 */
	private SrecApplicationAdapter adapter;
	/**
	 * Wall-clock start of the current recording; a resume after a pause does not reset it, so
	 * `stop` measures from the first start.
	 */
	private long recordStartTime;

	LibGDXRecorder(SrecApplicationAdapter adapter) {
		super("gdx");
		// This must run before `adapter` is assigned, otherwise the final override would drop the
		// listener.
		OnRecorderStateListener monitor = createStateListener(adapter);
		setOnRecorderStateListener(monitor);
		this.adapter = adapter;
	}

	@Override
	public boolean isAvailable() {
		return GlConfig.isSupported(new GlWarningReporter());
	}

	private OnRecorderStateListener createStateListener(final SrecApplicationAdapter adapter) {
		OnRecorderStateListener monitor;
		monitor = new OnRecorderStateListener() {
			// Lets a later state 2 tell a resume (after state 3) from a fresh start.
			private boolean paused;

			@Override
			public void onStateChange(Recorder recorder, int state) {
				if (state == 3) {
					paused = true;
				} else if (state == 2) {
					if (!paused) {
						recordStartTime = System.currentTimeMillis();
					}
					paused = false;
				} else if (state == 7) {
					// Posted to the UI handler because a Toast must be shown from the main thread.
					UIHandler.sendEmptyMessage(0, new Handler.Callback() {
						@Override
						public boolean handleMessage(Message msg) {
							int id = ResHelper.getStringRes(MobSDK.getContext(), "srec_muxing");
							if (id > 0) {
								Toast.makeText(MobSDK.getContext(), id, Toast.LENGTH_SHORT).show();
							}
							return false;
						}
					});
				} else if (state == 0) {
					File tmp = new File(getTmpPath());
					File dest = new File(createVideoInfo().getPath());
					// `renameTo` can fail, for example across file systems; in that case the bytes
					// are copied in 1 KB chunks and the temp file is deleted. If the copy throws,
					// it is only logged and the temp file stays.
					if (!tmp.renameTo(dest)) {
						FileOutputStream fos = null;
						FileInputStream fis = null;
						try {
							fos = new FileOutputStream(dest);
							fis = new FileInputStream(tmp);
							byte[] bs = new byte[1024];
							int len = fis.read(bs);
							while (len != -1) {
								fos.write(bs, 0, len);
								len = fis.read(bs);
							}
							fos.flush();
							fos.close();
							fis.close();

							// 删除tmp文件
							tmp.delete();
						} catch (Throwable t) {
							MilaLiaLog.getLogger().w(t);
						}
					}
					scanMediaFile(dest.getAbsolutePath());
				}
				// Every state, handled or not, is passed on to the adapter's hook after the local
				// handling.
				adapter.onStateChange(state);
			}
		};
		return monitor;
	}

	@Override
	public final void setOnRecorderStateListener(OnRecorderStateListener listener) {
		if (adapter == null) {
			super.setOnRecorderStateListener(listener);
		}
	}

	@Override
	public void start() {
		if (getState() == 0) {
			initMuxer();
			String p = ResHelper.getCachePath(MobSDK.getContext(), "videoes");
			// The temp file is the bare name ".mp4" in the "videoes" cache folder, so each start
			// reuses the same path.
			super.setTmpPath(new File(p, ".mp4").getAbsolutePath());
			startMic();
			super.start();
			PlaybackHelper.registerCallback((Handler.Callback) null);
		}
	}

	@Override
	public void stop() {
		long currTime = System.currentTimeMillis();
		// For example, with a 4000 ms minimum and 1500 ms elapsed, remaining is 2500. The stop
		// then runs 3000 ms later on the UI handler, and the toast shows 4 seconds.
		final long remaining = getMinDuration() - (currTime - recordStartTime);
		if (remaining > 0) {
			UIHandler.sendEmptyMessage(1, new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					UIHandler.sendEmptyMessageDelayed(1, remaining + 500, new Handler.Callback() {
						@Override
						public boolean handleMessage(Message msg) {
							calculateBitrate();
							return false;
						}
					});
					int id = ResHelper.getStringRes(MobSDK.getContext(), "srec_duration_of_video_must_longger_than_x_secends");
					if (id > 0) {
						String prompt = MobSDK.getContext().getString(id, getMinDuration() / 1000);
						Toast.makeText(MobSDK.getContext(), prompt, Toast.LENGTH_SHORT).show();
					}
					return false;
				}
			});
		} else {
			super.stop();
		}
	}

	private void calculateBitrate() {
		super.stop();
	}

	/** 展示分享UI */
	public void showShare() {
		Handler.Callback c = new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				VideoInfoBase videoInfo = findLastLocalVideo();
				if (videoInfo != null) {
					applyVideoInfo(videoInfo);
					videoInfo.save();
					ByteBuffer buffer = (ByteBuffer) msg.obj;
					Bitmap b = convertFrameToBitmap(msg.arg1, msg.arg2, buffer);
					MilaLia.showShare(videoInfo.getId(), b);
				} else {
					int id = ResHelper.getStringRes(MobSDK.getContext(), "srec_there_is_no_local_video");
					Toast.makeText(MobSDK.getContext(), id, Toast.LENGTH_SHORT).show();
				}
				return false;
			}
		};
		// The callback runs during the adapter's next render, on the GL thread, with width in
		// arg1, height in arg2 and the pixels in obj.
		adapter.requestCapture(c);
	}

	/**
	 * Flips rows top to bottom, since `glReadPixels` rows start at the bottom. Row i is swapped
	 * with row h-1-i, where each row is w*4 RGBA bytes. For h=5 rows 1↔3 and 0↔4 are swapped, and
	 * row 2 stays.
	 */
	private Bitmap convertFrameToBitmap(int w, int h, ByteBuffer buffer) {
		if (buffer == null) {
			return null;
		}

		// The duplicate shares the pixel bytes but keeps its own position, so two rows can be read
		// and written without resetting one cursor.
		ByteBuffer backup = buffer.duplicate();
		int pixelsLen = w * 4;
		int layer = h / 2;
		byte[] temp = new byte[pixelsLen];
		byte[] temp1 = new byte[pixelsLen];
		int pos = (h - layer) * pixelsLen;
		int pos1 = layer * pixelsLen;
		for (int i = 0; i < layer; i++) {
			pos1 -= pixelsLen;
			((Buffer) buffer).position(pos1);
			buffer.get(temp);
			((Buffer) backup).position(pos);
			backup.get(temp1);
			((Buffer) buffer).position(pos1);
			buffer.put(temp1);
			((Buffer) backup).position(pos);
			backup.put(temp);
			pos += pixelsLen;
		}
		((Buffer) buffer).position(0);

		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.copyPixelsFromBuffer(buffer);
		return b;
	}

	public void showVideoCenter() {
		Handler.Callback c = new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				ByteBuffer buffer = (ByteBuffer) msg.obj;
				Bitmap b = convertFrameToBitmap(msg.arg1, msg.arg2, buffer);
				MilaLia.showVideoCenter(b);
				return false;
			}
		};
		adapter.requestCapture(c);
	}

	public void showProfile() {
		Handler.Callback c = new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				ByteBuffer buffer = (ByteBuffer) msg.obj;
				Bitmap b = convertFrameToBitmap(msg.arg1, msg.arg2, buffer);
				MilaLia.showProfile(b);
				return false;
			}
		};
		adapter.requestCapture(c);
	}

	public void clearCache() {
		MilaLia.clearCache();
	}

	public long[] listLocalVideos() {
		return MilaLia.listLocalVideos();
	}

	public String getLocalVideoPath(long videoId) {
		return MilaLia.getLocalVideoPath(videoId);
	}

	public void deleteLocalVideo(long videoId) {
		MilaLia.deleteLocalVideo(videoId);
	}

}
