/*
 * Wraps the platform MediaCodec H.264 encoder for RGB frames: isSupported decides whether hardware
 * encoding is usable and which YUV layout the codec takes, and keeps the detected color format in
 * ConfigStore. After the setters, start configures and starts the codec. Each encodeFrame converts
 * one frame into a codec input buffer, queues it with a pause-adjusted timestamp, and then drains
 * every ready output buffer into a MediaOutput. isSupported must run before encodeFrame, because
 * it sets the static colorFormat that chooses between I420 and NV12 conversion; stop and release
 * end the codec.
 */
package cn.milalia.recorder.media;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;

import cn.milalia.core.biz.ConfigStore;
import cn.milalia.core.biz.MilaLiaLog;
import cn.milalia.recorder.MediaOutput;

import com.mob.MobSDK;
import com.mob.tools.utils.DeviceHelper;

import java.io.IOException;
import java.nio.ByteBuffer;

/** 硬编码的视频编码器 */
public class HardwareVideoEncoder {
	/**
	 * Each entry is compared by exact string equality against manufacturer + "::" + model, and a
	 * match disables hardware encoding.
	 */
	private static final String[] unsupportedDevices = {
		"samsung::SM-N9108V",
		"samsung::SM-G9006V",
		"samsung::SM-N9006",
		"samsung::SM-G5308W",
		"samsung::SM-G9300",
		"Xiaomi::Redmi 3X",
		"samsung::SCH-P709",
		"samsung::GT-S7572",
		"huawei::mt2-l01",
		"coolpad::8297-t01",
		"smartisan:sm801",
		"samsung::SM-N9009",
		"samsung::SM-N9109W",
		"samsung::sm-j3109",
		"samsung::gt-i8262d",
	};

	/** 判断是否支持硬编码 */
	static boolean isSupported() {
		// MediaCodec needs API 16, the minimum for the calls used here.
		if (Build.VERSION.SDK_INT < 16) {
			return false;
		}
		DeviceHelper helper = DeviceHelper.getInstance(MobSDK.getContext());
		String deviceFlag = helper.getManufacturer() + "::" + helper.getModel();
		for (String df : unsupportedDevices) {
			if (df.equals(deviceFlag)) {
				// A listed device sets colorFormat to -1 without saving that value to ConfigStore.
				colorFormat = -1;
				return false;
			}
		}

		// The stored value means: 0 is not yet detected, -1 is no usable encoder, and anything
		// else is the color format to use, so detection runs only while the stored value is 0.
		colorFormat = ConfigStore.getInstance().getHwVideoEncoder();
		if (0 == colorFormat) {
			colorFormat = detectColorFormat();
			ConfigStore.getInstance().setHwVideoEncoder(colorFormat);
		}
		return colorFormat != -1;
	}

	private static int detectColorFormat() {
		String i420Encoder = null;
		String nv12Encoder = null;
		boolean foundTopaz = false;
		// Scans every codec; for each format, a later matching encoder overwrites the name of an
		// earlier one.
		int count = MediaCodecList.getCodecCount();
		for (int i = 0; i < count; i++) {
			MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
			if (!info.isEncoder()) {
				continue;
			}
			String codecName = info.getName();
			// The capabilities of this named encoder are not inspected; finding it is enough to
			// force semi-planar output below.
			if ("OMX.IMG.TOPAZ.VIDEO.Encoder".equals(codecName)) {
				foundTopaz = true;
				continue;
			}
			for (String type : info.getSupportedTypes()) {
				if ("video/avc".equals(type)) {
					int[] colorFormats = null;
					try {
						MediaCodecInfo.CodecCapabilities capabilities = info.getCapabilitiesForType(type);
						colorFormats = capabilities.colorFormats;
					} catch (Throwable e) {
						MilaLiaLog.getLogger().w(e);
					}
					if (colorFormats != null && colorFormats.length > 0) {
						// 根据编码器支持情况，选择颜色格式
						for (int cf : colorFormats) {
							if (cf == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
								MilaLiaLog.getLogger().d("found i420(19) encoder: " + codecName);
								i420Encoder = codecName;
							} else if (cf == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
								MilaLiaLog.getLogger().d("found Nv12(21) encoder: " + codecName);
								nv12Encoder = codecName;
							}
						}

					}
				}
			}
		}
		// Priority goes to the named encoder, then any NV12 encoder, then any I420 encoder.
		// Example: codec A lists formats 19 and 21 and codec B lists only 19, so nv12Encoder is A
		// and i420Encoder is B, and the method returns 21 with A's name saved.
		if (foundTopaz) {
			ConfigStore.getInstance().setHwVideoEncoderName("OMX.IMG.TOPAZ.VIDEO.Encoder");
			return MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
		} else if (nv12Encoder != null) {
			ConfigStore.getInstance().setHwVideoEncoderName(nv12Encoder);
			return MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
		} else if (i420Encoder != null) {
			ConfigStore.getInstance().setHwVideoEncoderName(i420Encoder);
			return MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
		}
		return -1;
	}

	/**
	 * Static and set by isSupported; encodeFrame uses it to choose I420 or NV12, while start reads
	 * the color format from ConfigStore.
	 */
	private static int colorFormat;
	private int width;
	private int height;
	private int bitrate;
	private int frameRate;
	private int iFrameInterval;
	private boolean flipped;
	private boolean padded;
	private MediaCodec mediaCodec;
	private MediaCodec.BufferInfo bufferInfo;

	public HardwareVideoEncoder() {
	}

	/** 设置视频码率 */
	public void setBitrate(int bitrate) {
		this.bitrate = bitrate;
	}

	/** 设置帧率 */
	public void setFrameRate(int frameRate) {
		this.frameRate = frameRate;
	}

	/** 设置尺寸 */
	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/** 设置关键帧间隔帧数 */
	public void setIFrameInterval(int iFrameInterval) {
		this.iFrameInterval = iFrameInterval;
	}

	/** 设置帧是否上下翻转 */
	public void setFlipped() {
		flipped = true;
	}

	/** 设置输入帧带有填充 */
	public void setPadded() {
		padded = true;
	}

	/** 开始 */
	public void start() throws IOException {
		// Read from ConfigStore, so isSupported must already have stored a format.
		int vCodecColorFmt = ConfigStore.getInstance().getHwVideoEncoder();

		// 创建编码器
		if (Build.VERSION.SDK_INT >= 16) {
			MediaFormat format = MediaFormat.createVideoFormat("video/avc", width, height);
			format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
			format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
			format.setInteger(MediaFormat.KEY_COLOR_FORMAT, vCodecColorFmt);
			format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iFrameInterval);
			format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 0);
			// The codec is chosen by MIME type, not by the encoder name that detection saved.
			mediaCodec = MediaCodec.createEncoderByType("video/avc");
			mediaCodec.configure(format, null,  null, MediaCodec.CONFIGURE_FLAG_ENCODE);
			mediaCodec.start();
			bufferInfo = new MediaCodec.BufferInfo();
		}
	}

	/** 编码一帧视频 */
	public void encodeFrame(ByteBuffer argbData, int rowStride, long pausedDuration, MediaOutput output) {
		// pausedDuration is the total paused time in microseconds. Example: now 10,000,000 µs with
		// 2,000,000 µs paused gives a presentation time of 8,000,000.
		long presentationTimeUs = (System.nanoTime() / 1000L - pausedDuration);
		ByteBuffer[] inputBuffers = new ByteBuffer[0];
		// 送入待编码数据
		if (Build.VERSION.SDK_INT >= 16) {
			inputBuffers = mediaCodec.getInputBuffers();
		}
		int inputBufferIndex = 0;
		if (Build.VERSION.SDK_INT >= 16) {
			// A timeout of -1 blocks this thread until the codec frees an input buffer.
			inputBufferIndex = mediaCodec.dequeueInputBuffer(-1);
		}
		if (inputBufferIndex >= 0) {
			ByteBuffer yuvBuffer = inputBuffers[inputBufferIndex];
			yuvBuffer.position(0);
			// Padded input carries a row stride, and a negative height asks the converter to flip.
			if (padded) {
				if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
					YUVConverter.toI420(argbData, yuvBuffer, width, flipped ? -height : height, rowStride);
				} else {
					YUVConverter.toNV12(argbData, yuvBuffer, width, flipped ? -height : height, rowStride);
				}
			} else {
				if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
					YUVConverter.toI420(argbData, yuvBuffer, width, flipped ? -height : height);
				} else {
					YUVConverter.toNV12(argbData, yuvBuffer, width, flipped ? -height : height);
				}
			}
			if (Build.VERSION.SDK_INT >= 16) {
				// The queued length is the limit the converter left on the input buffer.
				mediaCodec.queueInputBuffer(inputBufferIndex, 0, yuvBuffer.limit(), presentationTimeUs, 0);
			}
		}

		// 读取编码后的数据
		ByteBuffer[] outputBuffers = new ByteBuffer[0];
		if (Build.VERSION.SDK_INT >= 16) {
			outputBuffers = mediaCodec.getOutputBuffers();
		}
		int outputBufferIndex = 0;
		if (Build.VERSION.SDK_INT >= 16) {
			// A timeout of 0 polls without waiting; the loop drains every ready output, and any
			// negative index, including the try-again and format-change results, ends it.
			outputBufferIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 0);
		}
		while (outputBufferIndex >= 0) {
			ByteBuffer outputBuffer = outputBuffers[outputBufferIndex];
			if (outputBuffer != null) {
				// 确定帧类型：1为关键帧，2为编码配置
				int flags = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) == MediaCodec.BUFFER_FLAG_KEY_FRAME ? 1
						: (bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == MediaCodec.BUFFER_FLAG_CODEC_CONFIG ? 2 : 0;

				// 把编码后的数据交给后续环节
				if (Build.VERSION.SDK_INT >= 16) {
					output.onVideo(outputBuffer, bufferInfo.size, bufferInfo.presentationTimeUs, flags);
				}
			}
			if (Build.VERSION.SDK_INT >= 16) {
				// Each output buffer goes back to the codec right after output.onVideo, so output
				// must copy any data it keeps.
				mediaCodec.releaseOutputBuffer(outputBufferIndex, false);
			}
			if (Build.VERSION.SDK_INT >= 16) {
				outputBufferIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 0);
			}
		}
	}

	/** 停止 */
	public void stop() {
		mediaCodec.stop();
	}

	/** 释放 */
	public void release() {
		mediaCodec.release();
	}

}
