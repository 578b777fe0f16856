/*
 * Software H.264 encoding with jcodec's H264Encoder, driven in this order: size, timebase and
 * bitrate setters, openEncoder, startEncoder, then encodeFrame for each frame. encodeFrame copies
 * I420 data into the jcodec picture, encodes it, and splits the output at the first slice into
 * header bytes and frame bytes, which are kept until read. The caller then uses getFlag and
 * readEncodedFrame, calling it twice for a key frame that has a header. closeEncoder drops the
 * encoder, picture and buffer.
 */
package cn.milalia.recorder.media;

import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.codecs.h264.encode.H264FixedRateControl;
import org.jcodec.common.VideoEncoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;

import java.nio.ByteBuffer;

/**
 * 软件H.264编码器：I420帧交给jcodec的H264Encoder编码，输出Annex-B数据。
 * A key frame's SPS/PPS prefix is read out first (flag 2), then the frame itself (1 key, 0 other).
 * There is no look-ahead, so nothing is left to flush.
 */
public class X264Encoder {
	private int width;
	private int height;
	private int timebaseNum = 1;
	private int timebaseDen = 30;
	private int bitrate;
	private boolean started;
	private H264Encoder encoder;
	private Picture picture;
	private ByteBuffer out;
	private byte[] header;
	private byte[] frame;
	private boolean keyFrame;
	private long presentation;

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	/** Seconds per frame as num/den, e.g. 1/30; a key frame is made every second. */
	public void setTimebase(int num, int den) {
		timebaseNum = num;
		timebaseDen = den;
	}

	public void setBitrate(int bitrate) {
		this.bitrate = bitrate;
	}

	public void openEncoder() {
		// Frames per second from the timebase, e.g. 1/30 gives 30; a zero numerator or result is
		// raised to 1.
		int fps = Math.max(1, timebaseDen / Math.max(1, timebaseNum));
		// Count of 16×16 macroblocks, rounded up; 1280×720 gives 80×45 = 3600.
		int macroblocks = ((width + 15) / 16) * ((height + 15) / 16);
		// Bits per macroblock per frame, at least 64; 2,000,000 bps at 30 fps over 3600 blocks
		// gives 18, which is raised to 64.
		encoder = new H264Encoder(new H264FixedRateControl(Math.max(64, bitrate / fps / macroblocks)));
		// A key frame every fps frames, about once a second.
		encoder.setKeyInterval(fps);
		picture = Picture.create(width, height, ColorSpace.YUV420J);
		// Sized once from jcodec's estimate and reused for every frame.
		out = ByteBuffer.allocate(encoder.estimateBufferSize(picture));
	}

	public void startEncoder() {
		started = true;
	}

	public void stopEncoder() {
		started = false;
	}

	/** 编码一帧I420数据，返回帧数据的字节数（不含SPS/PPS） */
	public int encodeFrame(ByteBuffer yuv, long presentationTimeUs) {
		if (!started) {
			return 0;
		}
		int ySize = width * height;
		byte[][] planes = picture.getData();
		for (int i = 0; i < ySize; i++) {
			// Each 0..255 input sample is shifted down by 128 into the signed byte range the
			// picture stores.
			planes[0][i] = (byte) ((yuv.get(i) & 0xFF) - 128);
		}
		// U and V planes each hold a quarter of the luma size and follow it in that order.
		for (int i = 0; i < ySize / 4; i++) {
			planes[1][i] = (byte) ((yuv.get(ySize + i) & 0xFF) - 128);
			planes[2][i] = (byte) ((yuv.get(ySize + ySize / 4 + i) & 0xFF) - 128);
		}
		out.clear();
		VideoEncoder.EncodedFrame encoded = encoder.encodeFrame(picture, out);
		ByteBuffer data = encoded.getData();
		byte[] all = new byte[data.remaining()];
		data.get(all);
		// Bytes before the first slice (SPS/PPS on key frames) become the header.
		int split = firstSliceOffset(all);
		header = split > 0 ? java.util.Arrays.copyOfRange(all, 0, split) : null;
		frame = java.util.Arrays.copyOfRange(all, split, all.length);
		keyFrame = encoded.isKeyFrame();
		presentation = presentationTimeUs;
		return frame.length;
	}

	/** Offset of the start code of the first slice NAL (type 1 or 5). */
	private static int firstSliceOffset(byte[] d) {
		for (int i = 0; i + 3 < d.length; i++) {
			if (d[i] == 0 && d[i + 1] == 0 && d[i + 2] == 1) {
				int type = d[i + 3] & 0x1F;
				if (type == 1 || type == 5) {
					// A zero before the 3-byte start code is taken too, so a 4-byte start code
					// stays with the slice.
					return i > 0 && d[i - 1] == 0 ? i - 1 : i;
				}
			}
		}
		// With no slice found, the whole output is treated as the frame.
		return 0;
	}

	public int getFlag() {
		// Reports 2 while the header is still unread, then the frame's own key flag.
		return header != null ? 2 : keyFrame ? 1 : 0;
	}

	/** Writes the SPS/PPS prefix and returns its length, or, once that is read, the frame and 0. */
	public int readEncodedFrame(ByteBuffer dst, int size) {
		dst.clear();
		if (header != null) {
			dst.put(header).flip();
			int len = header.length;
			header = null;
			return len;
		}
		// At most size bytes of the frame are copied.
		dst.put(frame, 0, Math.min(size, frame.length)).flip();
		return 0;
	}

	public long getPresentation() {
		return presentation;
	}

	public int flushEncoder() {
		return 0;
	}

	public void closeEncoder() {
		encoder = null;
		picture = null;
		out = null;
	}

}
