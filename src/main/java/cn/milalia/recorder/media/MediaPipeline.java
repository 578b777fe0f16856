/*
 * Front end for a recording session: it builds a FrameEncoder and an AudioPipeline from stored
 * settings and routes both into one MediaOutput, creating an Mp4Muxer for the output file when
 * none was set. Setters only store values. start, pause, resume and stop each run on a new thread
 * and report through the callback, with msg.what set to 1 on success and left at 0 when anything
 * threw. Video and audio pushed through this class go straight to the encoders, so those calls
 * work only after start has reported success.
 */
package cn.milalia.recorder.media;

import android.os.Handler;
import android.os.Message;

import cn.milalia.core.biz.MilaLiaLog;
import cn.milalia.recorder.MediaOutput;
import cn.milalia.recorder.Recorder;

import java.io.File;
import java.nio.ByteBuffer;

public class MediaPipeline {
	private String recorderClassName;
	private int videoBitrate;
	private int frameRate;
	private int audioChannels;
	private int audioBitrate;
	private int[] videoSize;
	private boolean flipped;
	private boolean noBufferPool;
	private boolean argbInput;
	private boolean forceSoftwareEncoder;
	private boolean audioEnabled;
	private File outputFile;
	private FrameEncoder videoEncoder;
	private AudioPipeline audioEncoder;
	private MediaOutput output;

	public MediaPipeline(Recorder recorder) {
		// Only the recorder's class name is kept, for use by a created Mp4Muxer.
		recorderClassName = recorder.getClass().getName();
		videoSize = new int[2];
	}

	/** 设置视频码率 */
	public void setVideoBitrate(int bitrate) {
		this.videoBitrate = bitrate;
	}

	/** 设置帧率 */
	public void setFrameRate(int frameRate) {
		this.frameRate = frameRate;
	}

	/** 设置视频尺寸 */
	public void setVideoSize(int width, int height) {
		videoSize[0] = width;
		videoSize[1] = height;
	}

	/** 设置帧是否上下翻转 */
	public void setFlipped() {
		flipped = true;
	}

	/** 设置无需缓冲区池 */
	public void setNoBufferPool() {
		noBufferPool = true;
	}

	/** 设置RGBA格式输入 */
	public void setArgbInput() {
		argbInput = true;
	}

	/** 设置音频码率 */
	public void setAudioBitrate(int bitrate) {
		audioBitrate = bitrate;
	}

	/** 设置声道数量 */
	public void setAudioChannels(int channels) {
		audioChannels = channels;
	}

	/** 设置视频输出路径 */
	public void setOutputPath(String path) {
		// Any existing file at the path is deleted and missing parent directories are created at
		// once, not at start.
		outputFile = new File(path);
		if (outputFile.exists()) {
			outputFile.delete();
		}
		File dir = outputFile.getParentFile();
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	/** 获取视频输出路径 */
	public String getOutputPath() {
		return outputFile != null ? outputFile.getAbsolutePath() : null;
	}

	/** 设置是否禁用硬编码 */
	public void setEncoderOptions(boolean forceSoftware, boolean noHardAudio) {
		// A true second argument disables hardware encoding in the audio pipeline.
		forceSoftwareEncoder = forceSoftware;
		audioEnabled = noHardAudio;
	}

	/** 设置编码数据输出接口 */
	public void setOutput(MediaOutput output) {
		this.output = output;
	}

	/** 开始编码 */
	public void start(final Handler.Callback callback) {
		// Setup runs off the caller's thread, and the callback is invoked on this worker thread,
		// not on the caller's.
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					// 创建视频编码器
					videoEncoder = new FrameEncoder();
					videoEncoder.setBitrate(videoBitrate);
					videoEncoder.setFrameRate(frameRate);
					videoEncoder.setSize(videoSize[0], videoSize[1]);
					if (flipped) videoEncoder.setFlipped();
					if (noBufferPool) videoEncoder.setNoBufferPool();
					if (argbInput) videoEncoder.setArgbInput();
					if (forceSoftwareEncoder) videoEncoder.setForceSoftware();

					// 创建音频编码器
					audioEncoder = new AudioPipeline();
					audioEncoder.setSampleRate(audioBitrate);
					audioEncoder.setChannels(audioChannels);
					if (audioEnabled) audioEncoder.disableHardware();

					// 创建Muxer
					boolean createdOutput = false;
					// A default Mp4Muxer is created only when no output was set; an output
					// supplied by the caller gets no file path from outputFile.
					if (output == null) {
						output = new Mp4Muxer();
						((Mp4Muxer) output).setRecorderName(recorderClassName);
						createdOutput = true;
					}

					// 初始化Muxer
					int[] size = videoEncoder.getSize();
					// Configuration reads back the encoder's values, so the frame rate here is
					// already clamped to 1..30.
					output.setVideoConfig(size[0], size[1], videoEncoder.getFrameRate());
					output.setAudioConfig(audioEncoder.getChannels(), audioEncoder.getSampleRate());
					if (createdOutput) {
						((Mp4Muxer) output).setFilePath(outputFile.getAbsolutePath());
					}

					// 启动Muxer
					output.onStart();

					// 启动编码器
					videoEncoder.start(output);
					audioEncoder.start(output);

					msg.what = 1;
				} catch (Throwable t) {
					MilaLiaLog.getLogger().w(t);
				}

				// 回调开始结果
				callback.handleMessage(msg);
			}
		}.start();
	}

	/** 暂停编码 */
	public void pause(final Handler.Callback callback) {
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					// Video and audio are marked paused before output.onPause; resume reverses the
					// order and resumes output first.
					videoEncoder.pause();
					audioEncoder.markPause();
					output.onPause();

					msg.what = 1;
				} catch (Throwable t) {
					MilaLiaLog.getLogger().w(t);
				}
				callback.handleMessage(msg);
			}
		}.start();
	}

	/** 恢复编码 */
	public void resume(final Handler.Callback callback) {
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					output.onResume();
					videoEncoder.resume();
					audioEncoder.markResume();

					msg.what = 1;
				} catch (Throwable t) {
					MilaLiaLog.getLogger().w(t);
				}
				callback.handleMessage(msg);
			}
		}.start();
	}

	/** 停止编码 */
	public void stop(final Handler.Callback callback) {
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					// Both encoders are stopped before output.onStop, so the output is stopped
					// last.
					videoEncoder.stop();
					audioEncoder.stop();
					output.onStop();

					msg.what = 1;
				} catch (Throwable t) {
					MilaLiaLog.getLogger().w(t);
				}
				callback.handleMessage(msg);
			}
		}.start();
	}

	/** 获取一个视频缓冲区，如果返回null则不使用缓冲池 */
	public ByteBuffer obtainVideoBuffer() {
		// videoEncoder stays null until the start thread assigns it, so calling this earlier
		// throws NullPointerException.
		return videoEncoder.obtainBuffer();
	}

	/** 编码一帧视频数据 */
	public void pushVideoFrame(ByteBuffer data, int rowStride) {
		videoEncoder.queueFrame(data, rowStride);
	}

	/** 编码一帧音频数据 */
	public void pushAudioFrame(byte[] data, int offset, int length) {
		audioEncoder.writeAudio(data, offset, length);
	}

}
