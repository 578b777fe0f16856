/*
 * Encodes raw video frames to H.264 on a dedicated handler thread, using HardwareVideoEncoder when
 * the device passes its check and X264Encoder otherwise, or when hardware startup throws. Setters
 * must be called before start, which builds the encoder, fills a pool of direct frame buffers and
 * launches the thread. A caller takes a buffer from obtainBuffer, fills it and hands it to
 * queueFrame; handleMessage then encodes it, sends the result to the MediaOutput and puts the
 * buffer back in the pool. pause and resume add up paused microseconds, which are subtracted from
 * each presentation time, and stop quits the thread before releasing the encoder.
 */
package cn.milalia.recorder.media;

import android.os.Handler;
import android.os.Message;

import cn.milalia.core.biz.ConfigStore;
import cn.milalia.core.biz.MilaLiaLog;
import cn.milalia.recorder.MediaOutput;

import com.mob.tools.MobHandlerThread;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/** 帧格式视频编码器 */
public class FrameEncoder implements Handler.Callback {
	/**
	 * Both locks are static, so every FrameEncoder instance shares them; handlerLock keeps stop
	 * and queueFrame from racing on handler, and encoderLock keeps stop from releasing an encoder
	 * while handleMessage is using it.
	 */
	private static final Object handlerLock = new Object();
	private static final Object encoderLock = new Object();
	private int width;
	private int height;
	private int bitrate;
	private int frameRate;
	private boolean flipped;
	private boolean noBufferPool;
	private boolean argbInput;
	private boolean forceSoftware;
	private boolean started;
	/**
	 * Both are in microseconds from System.nanoTime() / 1000; pausedDuration is the running total
	 * of all pauses since start.
	 */
	private long pauseStartTime;
	private long pausedDuration;
	private MediaOutput output;
	private Handler handler;
	private HardwareVideoEncoder hardwareEncoder;
	private X264Encoder softwareEncoder;
	private ByteBuffer yuvBuffer;
	private ArrayList<ByteBuffer> bufferPool;

	public FrameEncoder() {
	}

	/** 设置视频码率，0表示使用默认的1.5M */
	public void setBitrate(int bitrate) {
		this.bitrate = bitrate == 0 ? 1572864 : bitrate;
	}

	/** 设置帧率 */
	public void setFrameRate(int frameRate) {
		// Clamped to the range 1..30, so 0 becomes 1 and 60 becomes 30.
		if (frameRate < 1) {
			frameRate = 1;
		} else if (frameRate > 30) {
			frameRate = 30;
		}
		this.frameRate = frameRate;
	}

	public int getFrameRate() {
		return frameRate;
	}

	/** 设置尺寸 */
	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;

		// Pooled buffers were sized for the old dimensions, so they are dropped and start
		// allocates new ones at the new size.
		if (bufferPool != null) {
			bufferPool.clear();
		}
	}

	/** 获取宽和高 */
	public int[] getSize() {
		return new int[] {width, height};
	}

	/** 设置帧是否上下翻转 */
	public void setFlipped() {
		flipped = true;
	}

	/** 设置无需缓冲区池 */
	public void setNoBufferPool() {
		noBufferPool = true;
	}

	/** 设置RGBA格式输入，等价于调用setPadded */
	public void setArgbInput() {
		argbInput = true;
	}

	/** 设置是否软编码 */
	public void setForceSoftware() {
		forceSoftware = true;
	}

	/** 启动编码器
	 * @param output 编码数据输出接口 */
	public void start(MediaOutput output) {
		if (started) {
			return;
		}
		started = true;
		this.output = output;

		// 创建编码器
		if (!forceSoftware && HardwareVideoEncoder.isSupported()) {
			try {
				startHardwareEncoder();
			} catch (Throwable t) {
				MilaLiaLog.getLogger().w(t);
				hardwareEncoder = null;
				startSoftwareEncoder();
			}
		} else {
			startSoftwareEncoder();
		}

		// 初始化缓冲区池
		if (bufferPool == null) {
			bufferPool = new ArrayList<ByteBuffer>(3);
		}
		if (!noBufferPool) {
			// Four bytes per pixel for ARGB input, otherwise two; at 640x480 with ARGB, each
			// buffer is 1,228,800 bytes. The loop only tops the pool up to three, so buffers left
			// from an earlier start are reused.
			int bufSize = width * height * (argbInput ? 4 : 2);
			while (bufferPool.size() < 3) {
				bufferPool.add(ByteBuffer.allocateDirect(bufSize));
			}
		}

		// 重置所有时间值
		pauseStartTime = 0;
		pausedDuration = 0;

		// 启动编码任务处理线程
		MobHandlerThread mt = new MobHandlerThread();
		mt.start();
		handler = new Handler(mt.getLooper(), this);
	}

	/** 暂停编码 */
	public void pause() {
		// This only records the moment of pausing; frames queued while paused are still encoded.
		pauseStartTime = System.nanoTime() / 1000;
	}

	/** 重启编码 */
	public void resume() {
		long p = System.nanoTime() / 1000;
		// Example: a pause at 5,000,000 µs and a resume at 7,000,000 µs add 2,000,000 to the
		// total.
		pausedDuration += (p - pauseStartTime);
	}

	/** 停止编码 */
	public void stop() {
		if (!started) {
			return;
		}
		started = false;

		// 停止编码
		synchronized (handlerLock) {
			if (handler != null) {
				handler.getLooper().quit();
				handler = null;
			}
		}
		synchronized (encoderLock) {
			if (hardwareEncoder != null) {
				hardwareEncoder.stop();
				hardwareEncoder.release();
				hardwareEncoder = null;
			} else if (softwareEncoder != null) {
				softwareEncoder.stopEncoder();

				// 冲洗编码器
				while (softwareEncoder.flushEncoder() != 0) {
					MilaLiaLog.getLogger().d("drop frame");
				}

				softwareEncoder.closeEncoder();
				softwareEncoder = null;
			}
		}
	}

	private void startHardwareEncoder() throws IOException {
		hardwareEncoder = new HardwareVideoEncoder();
		hardwareEncoder.setBitrate(bitrate);
		hardwareEncoder.setFrameRate(frameRate);
		hardwareEncoder.setSize(width, height);
		hardwareEncoder.setIFrameInterval(1);
		if (flipped) hardwareEncoder.setFlipped();
		if (argbInput) hardwareEncoder.setPadded();
		hardwareEncoder.start();

		if (output instanceof Mp4Muxer) {
			// The muxer receives the codec name that hardware detection saved.
			String enName = ConfigStore.getInstance().getHwVideoEncoderName();
			((Mp4Muxer) output).setVideoEncoder(enName);
		}
	}

	private void startSoftwareEncoder() {
		// 初始化YUV缓冲区
		yuvBuffer = ByteBuffer.allocateDirect(width * height * 3 / 2);

		// 创建编码器
		softwareEncoder = new X264Encoder();
		softwareEncoder.setWidth(width);
		softwareEncoder.setHeight(height);
		softwareEncoder.setTimebase(1, frameRate);
		softwareEncoder.setBitrate(bitrate);
		softwareEncoder.openEncoder();

		// 启动编码器
		softwareEncoder.startEncoder();

		if (output instanceof Mp4Muxer) {
			((Mp4Muxer) output).setVideoEncoder("x264");
		}
	}

	/** 获取一个视频缓冲区，如果返回null则不使用缓冲池 */
	public ByteBuffer obtainBuffer() {
		if (bufferPool == null) {
			return null;
		}
		synchronized (bufferPool) {
			// Returns null when the pool is empty, for example when all three buffers are still
			// waiting in the encode queue.
			return bufferPool.size() <= 0 ? null : bufferPool.remove(0);
		}
	}

	/** 编码一帧视频数据 */
	public void queueFrame(ByteBuffer framebuffer, int rowStride) {
		synchronized (handlerLock) {
			// Frames that arrive before start or after stop are dropped without notice, because
			// handler is null.
			if (handler != null) {
				Message msg = handler.obtainMessage();
				msg.arg1 = rowStride;
				msg.obj = framebuffer;
				handler.sendMessage(msg);
			}
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// 编码
		ByteBuffer buffer = (ByteBuffer) msg.obj;
		// A message taken from the queue after stop does no encoding but still returns its buffer.
		if (started) {
			synchronized (encoderLock) {
				if (hardwareEncoder != null) {
					encodeHardware(buffer, msg.arg1);
				} else if (softwareEncoder != null) {
					encodeSoftware(buffer, msg.arg1);
				}
			}
		}

		// 放回缓冲区
		if (!noBufferPool) {
			// Each queued buffer is added back, whether or not it came from obtainBuffer.
			synchronized (bufferPool) {
				bufferPool.add(buffer);
			}
		}

		// 编码完一帧后，返回false
		return false;
	}

	private void encodeHardware(ByteBuffer buffer, int rowStride) {
		try {
			hardwareEncoder.encodeFrame(buffer, rowStride, pausedDuration, output);
		} catch (Throwable t) {
			MilaLiaLog.getLogger().w(t);
		}
	}

	private void encodeSoftware(ByteBuffer buffer, int rowStride) {
		try {
			// The timestamp is taken when encoding runs, not when the frame was queued, and the
			// total paused time is subtracted from it.
			long presentationTimeUs = System.nanoTime() / 1000 - pausedDuration;

			// RGBA到YUV420P
			yuvBuffer.position(0);
			if (argbInput) {
				// A negative height tells the converter to flip rows; only ARGB input passes
				// rowStride.
				YUVConverter.toI420(buffer, yuvBuffer, width, flipped ? -height : height, rowStride);
			} else {
				YUVConverter.toI420(buffer, yuvBuffer, width, flipped ? -height : height);
			}

			// 编码
			int size = softwareEncoder.encodeFrame(yuvBuffer, presentationTimeUs);
			if (size > 0) {
				int flags = softwareEncoder.getFlag();
				// A positive result is header data, which is reported first with timestamp 0; the
				// flags and frame data are then read again into yuvBuffer, overwriting the header.
				int spsPpsSize = softwareEncoder.readEncodedFrame(yuvBuffer, size);
				// 前置数据单独上报一次，再读取并上报帧数据
				if (spsPpsSize > 0) {
					output.onVideo(yuvBuffer, spsPpsSize, 0, flags);
					flags = softwareEncoder.getFlag();
					softwareEncoder.readEncodedFrame(yuvBuffer, size);
				}
				output.onVideo(yuvBuffer, size, softwareEncoder.getPresentation(), flags);
			}
		} catch (Throwable t) {
			MilaLiaLog.getLogger().w(t);
		}
	}

}
