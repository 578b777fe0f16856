/*
 * Turns 16-bit PCM chunks into audio for a MediaOutput. When allowed and available, start sets up
 * an AAC MediaCodec; otherwise each chunk is copied and passed on raw with flag 0. writeAudio
 * stamps each chunk from a running sample count, queues it to the codec and drains any ready
 * output, which drain passes on with flag 2 for codec config and 1 for frames. Calls go start,
 * writeAudio while recording, then stop, which queues end of stream, drains with a wait and
 * releases the codec. The codec, output and sample count are shared between these synchronized
 * methods.
 */
package cn.milalia.recorder.media;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;

import cn.milalia.core.biz.ConfigStore;
import cn.milalia.core.biz.MilaLiaLog;
import cn.milalia.recorder.MediaOutput;

import java.nio.ByteBuffer;

/**
 * 音频编码：16位PCM经硬件AAC编码器（MediaCodec）交给输出；没有可用的硬件编码器或被禁用时，
 * 原始PCM直接交给输出。Time stamps count the samples written, so a pause leaves no gap.
 */
public class AudioPipeline {
	/**
	 * MIME type used both to create the encoder and to match the device's codec types.
	 */
	private static final String AAC = "audio/mp4a-latm";
	private int sampleRate = 44100;
	private int channels = 1;
	private boolean hardware = true;
	/**
	 * Volatile because markPause and markResume are not synchronized and can run on a different
	 * thread than writeAudio.
	 */
	private volatile boolean paused;
	/**
	 * Per-channel samples passed on since start; every presentation time is derived from it.
	 */
	private long samplesWritten;
	private MediaOutput output;
	private MediaCodec codec;
	private MediaCodec.BufferInfo info;

	public void setSampleRate(int sampleRate) {
		this.sampleRate = sampleRate;
	}

	public int getSampleRate() {
		return sampleRate;
	}

	public void setChannels(int channels) {
		this.channels = channels;
	}

	public int getChannels() {
		return channels;
	}

	public void disableHardware() {
		hardware = false;
	}

	public synchronized void start(MediaOutput output) {
		this.output = output;
		samplesWritten = 0;
		if (hardware && hasHardwareEncoder()) {
			try {
				MediaFormat format = MediaFormat.createAudioFormat(AAC, sampleRate, channels);
				format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
				format.setInteger(MediaFormat.KEY_BIT_RATE, 64000);
				codec = MediaCodec.createEncoderByType(AAC);
				codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
				codec.start();
				info = new MediaCodec.BufferInfo();
			} catch (Throwable t) {
				MilaLiaLog.getLogger().w(t);
				ConfigStore.getInstance().setHwAudioEncoder(false);
				codec = null;
			}
		}
	}

	/** The device's answer is stored, so the codec list is read once per install. */
	private static boolean hasHardwareEncoder() {
		ConfigStore cs = ConfigStore.getInstance();
		// A stored 0 means the device has not been checked yet; after the scan the stored answer
		// is read back, and only 1 counts as present.
		if (cs.getHwAudioEncoder() == 0) {
			String found = null;
			// The outer loop ends after the first encoder that lists the AAC type.
			for (int i = 0; i < MediaCodecList.getCodecCount() && found == null; i++) {
				MediaCodecInfo ci = MediaCodecList.getCodecInfoAt(i);
				if (ci.isEncoder()) {
					for (String type : ci.getSupportedTypes()) {
						if (AAC.equalsIgnoreCase(type)) {
							found = ci.getName();
						}
					}
				}
			}
			cs.setHwAudioEncoder(found != null);
			if (found != null) {
				cs.setHwAudioEncoderName(found);
			}
		}
		return cs.getHwAudioEncoder() == 1;
	}

	public void markPause() {
		paused = true;
	}

	public void markResume() {
		paused = false;
	}

	/** 写入一段PCM，数据在返回前已被复制或编码 */
	public synchronized void writeAudio(byte[] data, int offset, int length) {
		// Paused chunks are dropped without being counted, so time resumes where it stopped and
		// leaves no gap.
		if (output == null || paused || length <= 0) {
			return;
		}
		// The stamp is taken before counting, so it marks the chunk's first sample. At 44100 Hz
		// mono, after 4410 samples it is 100000 µs, and an 8820-byte chunk then adds 4410 more.
		long ptsUs = samplesWritten * 1000000L / sampleRate;
		samplesWritten += length / (2 * channels);
		if (codec == null) {
			ByteBuffer pcm = ByteBuffer.allocate(length);
			pcm.put(data, offset, length);
			pcm.flip();
			output.onAudio(pcm, length, ptsUs, 0);
			return;
		}
		try {
			// Waits up to 10 ms for an input buffer; if none frees up, this chunk is not queued.
			int index = codec.dequeueInputBuffer(10000);
			if (index >= 0) {
				ByteBuffer in = codec.getInputBuffers()[index];
				in.clear();
				int n = Math.min(length, in.remaining());
				in.put(data, offset, n);
				codec.queueInputBuffer(index, 0, n, ptsUs, 0);
			}
			// Non-blocking drain, so recording never waits on encoder output.
			drain(false);
		} catch (Throwable t) {
			MilaLiaLog.getLogger().w(t);
		}
	}

	private void drain(boolean endOfStream) {
		ByteBuffer[] outs = codec.getOutputBuffers();
		int index = codec.dequeueOutputBuffer(info, endOfStream ? 10000 : 0);
		// INFO_OUTPUT_BUFFERS_CHANGED means the buffer array must be fetched again. Other negative
		// results, such as try-again or format-changed, end the loop.
		while (index >= 0 || index == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
			if (index == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
				outs = codec.getOutputBuffers();
			} else {
				ByteBuffer out = outs[index];
				out.position(info.offset);
				out.limit(info.offset + info.size);
				int flags = (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0 ? 2 : 1;
				if (info.size > 0) {
					output.onAudio(out, info.size, info.presentationTimeUs, flags);
				}
				// Each output buffer must go back to the codec, or it runs out of buffers.
				codec.releaseOutputBuffer(index, false);
				if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
					break;
				}
			}
			index = codec.dequeueOutputBuffer(info, endOfStream ? 10000 : 0);
		}
	}

	public synchronized void stop() {
		if (codec != null) {
			try {
				int index = codec.dequeueInputBuffer(10000);
				if (index >= 0) {
					// The empty end-of-stream buffer is stamped at the time just past the last
					// sample written.
					long ptsUs = samplesWritten * 1000000L / sampleRate;
					codec.queueInputBuffer(index, 0, 0, ptsUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
				}
				// Waiting drain (10 ms per dequeue) collects the frames still inside the codec
				// until the end-of-stream flag appears.
				drain(true);
				codec.stop();
				codec.release();
			} catch (Throwable t) {
				MilaLiaLog.getLogger().w(t);
			}
			// Cleared even when stopping failed, so a later start builds a fresh codec.
			codec = null;
		}
		output = null;
	}

}
