/*
 * Receiver for encoded recording output: the video and audio formats, the start, pause, resume and
 * stop events, and each encoded frame with its presentation time in microseconds.
 */
package cn.milalia.recorder;

import java.nio.ByteBuffer;

/** 编码数据输出接口：接收编码后的视频帧和音频帧 */
public interface MediaOutput {

	void setVideoConfig(int width, int height, int frameRate);

	void setAudioConfig(int channels, int sampleRate);

	void onStart();

	void onPause();

	void onResume();

	void onStop();

	/**
	 * Takes size bytes from the buffer's position; flags 1 marks a key frame, 2 codec config.
	 */
	void onVideo(ByteBuffer data, int size, long presentationTimeUs, int flags);

	/** Same flags as onVideo; raw PCM comes with flags 0 and no config. */
	void onAudio(ByteBuffer data, int size, long presentationTimeUs, int flags);

}
