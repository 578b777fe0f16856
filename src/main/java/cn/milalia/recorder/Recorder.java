/*
 * Holds the state machine shared by all recorders and drives a MediaPipeline from it. A subclass
 * sets the frame size, calls initMuxer, sets the temporary path and calls start; the pipeline
 * answers through Handler callbacks, which move the state on, while the drawing side asks for
 * buffers and offers frames that are accepted only in state 2.
 */
package cn.milalia.recorder;

import android.media.MediaScannerConnection;
import android.os.Handler;
import android.os.Message;

import cn.milalia.core.biz.ConfigStore;
import cn.milalia.core.biz.MilaLiaLog;
import cn.milalia.core.biz.VideoInfoBase;
import cn.milalia.core.biz.VideoUtils;
import cn.milalia.recorder.impl.MicRecorderThread;
import cn.milalia.recorder.media.MediaPipeline;

import com.mob.MobSDK;

import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * 录制器基类。状态：0 空闲/结束, 1 准备, 2 录制, 3 暂停, 7 合成。
 * Frames and samples are taken only in state 2; start works only from state 0.
 */
public abstract class Recorder {

	/** 视频最大帧尺寸 */
	public enum LevelMaxFrameSize {
		LEVEL_320_240(320, 240),
		LEVEL_400_240(400, 240),
		LEVEL_432_240(432, 240),
		LEVEL_480_320(480, 320),
		LEVEL_480_360(480, 360),
		LEVEL_800_480(800, 480),
		LEVEL_854_480(854, 480),
		LEVEL_800_600(800, 600),
		LEVEL_1280_720(1280, 720),
		LEVEL_1280_768(1280, 768),
		LEVEL_1920_1080(1920, 1080),
		LEVEL_2048_1152(2048, 1152),
		LEVEL_2560_1440(2560, 1440);

		private final int longSide;
		private final int shortSide;

		LevelMaxFrameSize(int longSide, int shortSide) {
			this.longSide = longSide;
			this.shortSide = shortSide;
		}
	}

	/** 视频质量 */
	public enum LevelVideoQuality {
		LEVEL_SUPER_LOW,
		LEVEL_VERY_LOW,
		LEVEL_LOW,
		LEVEL_MEDIUN,
		LEVEL_HIGH,
		LEVEL_VERY_HIGH,
		LEVEL_SUPER_HIGH
	}

	private static final int FRAME_RATE = 30;

	private final String name;
	/**
	 * Volatile so a change made on one thread is seen by the others that check it, such as the GL
	 * thread reading it once per frame.
	 */
	private volatile int state;
	private OnRecorderStateListener listener;
	private String tmpPath;
	private int frameWidth;
	private int frameHeight;
	private LevelMaxFrameSize maxFrameSize = LevelMaxFrameSize.LEVEL_1280_720;
	private LevelVideoQuality videoQuality = LevelVideoQuality.LEVEL_MEDIUN;
	private MediaPipeline pipeline;
	private MicRecorderThread mic;

	public Recorder(String name) {
		this.name = name;
	}

	public abstract boolean isAvailable();

	public void setOnRecorderStateListener(OnRecorderStateListener listener) {
		this.listener = listener;
	}

	public int getState() {
		return state;
	}

	/**
	 * The recorder turns idle (0) only after the listeners have handed on the finished file, so a
	 * new start can't overwrite the temporary file while it is moved.
	 */
	private void setState(int state) {
		if (state != 0) {
			// For a non-zero state the new value is visible before the listener runs, so it can
			// read it with getState.
			this.state = state;
		}
		if (listener != null) {
			listener.onStateChange(this, state);
		}
		this.state = state;
	}

	/** 最短录制时长（毫秒） */
	public long getMinDuration() {
		return ConfigStore.getInstance().getMinDuration();
	}

	public String getTmpPath() {
		return tmpPath;
	}

	public void setTmpPath(String tmpPath) {
		this.tmpPath = tmpPath;
	}

	/**
	 * Scales the view down so its long side fits the largest frame size, keeping the aspect, with
	 * both sides a multiple of 16 for the encoders. Example: 1920x1080 gives 1280x720.
	 */
	public int[] calculateVideoSize(int viewWidth, int viewHeight) {
		int longView = Math.max(viewWidth, viewHeight);
		int shortView = Math.min(viewWidth, viewHeight);
		float scale = Math.min(1f, Math.min((float) maxFrameSize.longSide / longView,
				(float) maxFrameSize.shortSide / shortView));
		// Masking with ~15 rounds down to a multiple of 16, and 16 is the floor; a 1000x500 view
		// keeps scale 1, since the cap is never exceeded, and gives 992x496.
		int w = Math.max(16, ((int) (viewWidth * scale)) & ~15);
		int h = Math.max(16, ((int) (viewHeight * scale)) & ~15);
		return new int[] {w, h};
	}

	public void setFrameSize(int width, int height) {
		frameWidth = width;
		frameHeight = height;
	}

	/** 创建编码和合成管线，在start之前调用 */
	protected void initMuxer() {
		// A new mic thread and pipeline are made on every call, replacing those of the last
		// recording.
		mic = new MicRecorderThread(this);
		int sampleRate = mic.chooseSampleRate();
		pipeline = new MediaPipeline(this);
		pipeline.setVideoSize(frameWidth, frameHeight);
		pipeline.setFrameRate(FRAME_RATE);
		// setFrameSize must have run first; with a 0x0 frame the level falls back to LEVEL_320_240
		// and the bit rate follows it.
		pipeline.setVideoBitrate(VideoUtils.bufferSizeFor(levelOf(frameWidth, frameHeight), videoQuality));
		// GL frames come as RGBA, bottom row first
		pipeline.setArgbInput();
		pipeline.setFlipped();
		pipeline.setAudioChannels(1);
		// the pipeline hands this value to the audio encoder as its sample rate
		pipeline.setAudioBitrate(sampleRate > 0 ? sampleRate : 44100);
	}

	/** The largest frame-size level that the frame reaches, for the bit-rate table. */
	private LevelMaxFrameSize levelOf(int width, int height) {
		LevelMaxFrameSize level = LevelMaxFrameSize.LEVEL_320_240;
		// Levels are checked in declaration order and the last one the frame reaches on both sides
		// wins, so 992x496 ends at LEVEL_854_480 because 496 is short of 600 for LEVEL_800_600; a
		// frame below 320x240 keeps the default.
		for (LevelMaxFrameSize l : LevelMaxFrameSize.values()) {
			if (Math.max(width, height) >= l.longSide && Math.min(width, height) >= l.shortSide) {
				level = l;
			}
		}
		return level;
	}

	/** 启动麦克风录音线程 */
	protected void startMic() {
		// Only a thread that is not alive is started, so a call while the mic already runs has no
		// effect.
		if (mic != null && !mic.isAlive()) {
			mic.start();
		}
	}

	public void start() {
		// Without initMuxer there is no pipeline and start does nothing; a start outside state 0
		// is ignored too.
		if (state != 0 || pipeline == null) {
			return;
		}
		// State 1 lasts until the pipeline's callback, where message what 1 means the pipeline
		// started.
		setState(1);
		pipeline.setOutputPath(tmpPath);
		pipeline.start(new Handler.Callback() {
			public boolean handleMessage(Message msg) {
				if (msg.what == 1) {
					setState(2);
				} else {
					// nothing was recorded, so there is no file to hand on
					state = 0;
				}
				return false;
			}
		});
	}

	public void pause() {
		if (state == 2) {
			setState(3);
			pipeline.pause(new Handler.Callback() {
				public boolean handleMessage(Message msg) {
					return false;
				}
			});
		}
	}

	public void resume() {
		if (state == 3) {
			// The state stays 3 until the pipeline's callback, so no frames are taken before it
			// has resumed.
			pipeline.resume(new Handler.Callback() {
				public boolean handleMessage(Message msg) {
					setState(2);
					return false;
				}
			});
		}
	}

	public void stop() {
		if (state != 2 && state != 3) {
			return;
		}
		// State 7 stops frame intake at once; state 0 follows when the pipeline has finished the
		// file, and only then may start run again.
		setState(7);
		pipeline.stop(new Handler.Callback() {
			public boolean handleMessage(Message msg) {
				setState(0);
				return false;
			}
		});
	}

	/** 获取一个帧缓冲区；没有空闲缓冲区时返回null，本帧跳过 */
	public ByteBuffer getInputFrameBuffer() {
		if (state != 2) {
			return null;
		}
		return pipeline.obtainVideoBuffer();
	}

	/** 送入一帧RGBA数据 */
	public void offerFrame(ByteBuffer frame) {
		// Example: a 1280-wide frame gives a row stride of 5120 bytes.
		if (state == 2) {
			// the pipeline's int reaches YUVConverter as the row stride of the RGBA frame
			pipeline.pushVideoFrame(frame, frameWidth * 4);
		}
	}

	/** 送入一段16位PCM音频 */
	public void offerSample(byte[] data, int offset, int length) {
		if (state == 2) {
			pipeline.pushAudioFrame(data, offset, length);
		}
	}

	/** 为新视频创建记录，视频文件路径由它给出 */
	protected VideoInfoBase createVideoInfo() {
		VideoInfoBase info = new VideoInfoBase();
		info.initNew();
		applyVideoInfo(info);
		info.save();
		return info;
	}

	/** 最近一次录制的视频，没有时返回null */
	protected VideoInfoBase findLastLocalVideo() {
		VideoInfoBase last = null;
		for (VideoInfoBase v : VideoInfoBase.listAll()) {
			// Only a strictly newer createAt replaces the current pick, so on a tie the first one
			// listed is kept.
			if (last == null || v.getCreateAt() > last.getCreateAt()) {
				last = v;
			}
		}
		return last;
	}

	/** 把录制器的信息写入视频记录 */
	protected void applyVideoInfo(VideoInfoBase info) {
		HashMap<String, String> att = info.getAttData();
		if (att == null) {
			// Existing attributes are kept; only recorder and frameSize are added or replaced, the
			// latter as width x height such as 1280x720.
			att = new HashMap<String, String>();
		}
		att.put("recorder", name);
		att.put("frameSize", frameWidth + "x" + frameHeight);
		info.setAttData(att);
	}

	protected void scanMediaFile(String path) {
		try {
			MediaScannerConnection.scanFile(MobSDK.getContext(), new String[] {path}, null, null);
		} catch (Throwable t) {
			MilaLiaLog.getLogger().w(t);
		}
	}

}
