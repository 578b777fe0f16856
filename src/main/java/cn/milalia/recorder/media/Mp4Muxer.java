/*
 * Takes encoded video and audio through MediaOutput callbacks and writes them into an MP4 at
 * filePath using jcodec's MP4Muxer. Setters must run before onStart, which opens the file. onVideo
 * and onAudio then add tracks lazily: video on its first key frame, and audio only once the video
 * track exists. Flags mean 2 codec config, 1 key frame, other values non-key. Each video frame is
 * held in pendingVideo until the next one sets its duration; onStop writes the last one, adds
 * recorder and encoder metadata, and stores the header.
 */
package cn.milalia.recorder.media;

import cn.milalia.core.biz.MilaLiaLog;
import cn.milalia.recorder.MediaOutput;

import org.jcodec.common.AudioFormat;
import org.jcodec.common.Codec;
import org.jcodec.common.MuxerTrack;
import org.jcodec.common.VideoCodecMeta;
import org.jcodec.common.io.FileChannelWrapper;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Packet;
import org.jcodec.common.model.Size;
import org.jcodec.containers.mp4.boxes.MetaBox;
import org.jcodec.containers.mp4.boxes.MetaValue;
import org.jcodec.containers.mp4.boxes.MovieBox;
import org.jcodec.containers.mp4.muxer.MP4Muxer;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * MP4合成：H.264视频（Annex-B）和AAC或16位PCM音频写入一个MP4文件（jcodec的MP4Muxer）。
 * Video starts at the first key frame; times count from the first video frame in ms. Audio that
 * comes before it is dropped, and audio times count from the first sample kept.
 */
public class Mp4Muxer implements MediaOutput {
	/**
	 * ADTS sampling-frequency table; the position of the rate goes into each header.
	 */
	private static final int[] AAC_RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000,
			22050, 16000, 12000, 11025, 8000, 7350};
	private String filePath;
	private String recorderName;
	private String videoEncoder;
	private int width;
	private int height;
	private int frameRate = 30;
	private int channels = 1;
	private int sampleRate = 44100;
	private FileChannelWrapper channel;
	private MP4Muxer muxer;
	private MuxerTrack videoTrack;
	private MuxerTrack audioTrack;
	/**
	 * Most recent config bytes (SPS/PPS), placed before every key frame.
	 */
	private byte[] videoConfig;
	private boolean aacAudio;
	private boolean paused;
	private long firstVideoUs;
	private long firstAudioUs;
	private long frameNo;
	private long audioFrameNo;
	/**
	 * Video frame held back until its duration is known.
	 */
	private Packet pendingVideo;

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setRecorderName(String recorderName) {
		this.recorderName = recorderName;
	}

	public void setVideoEncoder(String videoEncoder) {
		this.videoEncoder = videoEncoder;
	}

	public void setVideoConfig(int width, int height, int frameRate) {
		this.width = width;
		this.height = height;
		this.frameRate = frameRate;
	}

	public void setAudioConfig(int channels, int sampleRate) {
		this.channels = channels;
		this.sampleRate = sampleRate;
	}

	public synchronized void onStart() {
		try {
			channel = NIOUtils.writableChannel(new File(filePath));
			muxer = MP4Muxer.createMP4MuxerToChannel(channel);
		} catch (Throwable t) {
			throw new IllegalStateException(t);
		}
	}

	public synchronized void onPause() {
		paused = true;
	}

	public synchronized void onResume() {
		paused = false;
	}

	private static byte[] copy(ByteBuffer data, int size) {
		byte[] bytes = new byte[size];
		// Reads through a duplicate, so the caller's buffer position does not move.
		data.duplicate().get(bytes);
		return bytes;
	}

	public synchronized void onVideo(ByteBuffer data, int size, long presentationTimeUs, int flags) {
		if (muxer == null || paused || size <= 0) {
			return;
		}
		byte[] bytes = copy(data, size);
		// Config bytes are only kept, never written as a frame of their own.
		if (flags == 2) {
			videoConfig = bytes;
			return;
		}
		try {
			if (videoTrack == null) {
				// Frames before the first key frame are dropped so the file starts decodable.
				if (flags != 1) {
					return;
				}
				videoTrack = muxer.addVideoTrack(Codec.H264,
						VideoCodecMeta.createSimpleVideoCodecMeta(new Size(width, height), ColorSpace.YUV420));
				firstVideoUs = presentationTimeUs;
			}
			ByteBuffer frame;
			if (flags == 1 && videoConfig != null) {
				frame = ByteBuffer.allocate(videoConfig.length + size);
				frame.put(videoConfig).put(bytes).flip();
			} else {
				frame = ByteBuffer.wrap(bytes);
			}
			// Example: with the first frame at 5,000,000 µs, a frame at 5,033,333 µs gets 33 ms;
			// max keeps earlier stamps at 0.
			long ms = Math.max(0, (presentationTimeUs - firstVideoUs) / 1000);
			// The previous frame is written before this one is held, which keeps frames in order.
			writePendingVideo(ms);
			pendingVideo = Packet.createPacket(frame, ms, 1000, 0, frameNo++,
					flags == 1 ? Packet.FrameType.KEY : Packet.FrameType.INTER, null);
		} catch (Throwable t) {
			MilaLiaLog.getLogger().w(t);
		}
	}

	/** A frame lasts until the next one starts, so each is written once its successor arrives. */
	private void writePendingVideo(long nextMs) throws Exception {
		if (pendingVideo != null) {
			// Duration is the gap to the next frame, at least 1 ms; frames at 0 and 33 give 33.
			pendingVideo.setDuration(Math.max(1, nextMs - pendingVideo.getPts()));
			videoTrack.addFrame(pendingVideo);
			pendingVideo = null;
		}
	}

	public synchronized void onAudio(ByteBuffer data, int size, long presentationTimeUs, int flags) {
		if (muxer == null || paused || size <= 0) {
			return;
		}
		// Flag 2 marks the stream as AAC before its first frame, so the right track type is
		// chosen. Raw PCM from AudioPipeline carries flag 0 and no config, so it gets a PCM track.
		if (flags == 2) {
			// AAC: the ADTS header written before each frame carries the same configuration
			aacAudio = true;
			return;
		}
		try {
			// Audio that arrives before the video track exists is dropped.
			if (videoTrack == null) {
				return;
			}
			// 16-bit signed little-endian samples at the configured rate and channel count.
			AudioFormat format = new AudioFormat(sampleRate, 16, channels, true, false);
			if (audioTrack == null) {
				audioTrack = aacAudio ? muxer.addCompressedAudioTrack(Codec.AAC, format) : muxer.addPCMAudioTrack(format);
				firstAudioUs = presentationTimeUs;
			}
			ByteBuffer frame;
			long samples;
			if (aacAudio) {
				frame = ByteBuffer.allocate(size + 7);
				frame.put(adtsHeader(size + 7)).put(copy(data, size)).flip();
				// Each AAC-LC frame covers 1024 samples per channel.
				samples = 1024;
			} else {
				frame = ByteBuffer.wrap(copy(data, size));
				// Example: 4096 bytes of stereo gives 1024 samples.
				samples = size / (2 * channels);
			}
			// Time in samples; at 44100 Hz, 100,000 µs after the first kept sample gives 4410.
			long pts = (presentationTimeUs - firstAudioUs) * sampleRate / 1000000L;
			audioTrack.addFrame(Packet.createPacket(frame, pts, sampleRate, samples, audioFrameNo++,
					Packet.FrameType.KEY, null));
		} catch (Throwable t) {
			MilaLiaLog.getLogger().w(t);
		}
	}

	/** ADTS header of an AAC-LC frame of the given length, header included. */
	private byte[] adtsHeader(int length) {
		// Starts at the 44100 entry, which stays in use when the rate is not in the table.
		int rateIndex = 4;
		for (int i = 0; i < AAC_RATES.length; i++) {
			if (AAC_RATES[i] == sampleRate) {
				rateIndex = i;
			}
		}
		// ADTS fields: 12-bit sync, MPEG-4 without CRC, profile LC stored as 1, rate index,
		// channel configuration split over two bytes, a 13-bit frame length that includes the 7
		// header bytes, and buffer fullness all ones.
		return new byte[] {(byte) 0xFF, (byte) 0xF1, (byte) ((1 << 6) | (rateIndex << 2) | (channels >> 2)),
				(byte) (((channels & 3) << 6) | (length >> 11)), (byte) ((length >> 3) & 0xFF),
				(byte) (((length & 7) << 5) | 0x1F), (byte) 0xFC};
	}

	public synchronized void onStop() {
		if (muxer == null) {
			return;
		}
		try {
			if (pendingVideo != null) {
				// The last frame has no successor, so it gets one frame period; at 30 fps that is
				// 33 ms.
				writePendingVideo(pendingVideo.getPts() + 1000 / Math.max(1, frameRate));
			}
			MovieBox movie = muxer.finalizeHeader();
			HashMap<String, MetaValue> meta = new HashMap<String, MetaValue>();
			if (recorderName != null) {
				meta.put("recorder", MetaValue.createString(recorderName));
			}
			if (videoEncoder != null) {
				meta.put("encoder", MetaValue.createString(videoEncoder));
			}
			MetaBox box = MetaBox.createMetaBox();
			box.setKeyedMeta(meta);
			movie.add(box);
			muxer.storeHeader(movie);
		} catch (Throwable t) {
			MilaLiaLog.getLogger().w(t);
		} finally {
			// Runs even after a failure, so later callbacks see no muxer and do nothing.
			NIOUtils.closeQuietly(channel);
			muxer = null;
		}
	}

}
