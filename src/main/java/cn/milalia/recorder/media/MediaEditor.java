/*
 * Cuts an MP4 with jcodec without re-encoding. trimVideo first reads the video track to find the
 * key frame at or before the start, then rewinds it. copyRange then copies video and every audio
 * track from that key-frame time up to the end, shifting times so the cut begins at 0. The header
 * is written only when some video was copied; otherwise the new file is deleted.
 */
package cn.milalia.recorder.media;

import org.jcodec.common.Codec;
import org.jcodec.common.DemuxerTrack;
import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.MuxerTrack;
import org.jcodec.common.SeekableDemuxerTrack;
import org.jcodec.common.io.FileChannelWrapper;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.Packet;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.jcodec.containers.mp4.muxer.MP4Muxer;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 视频剪辑：把MP4中start到end（毫秒）之间的部分复制到新文件，不重新编码。
 * The cut starts at the last key frame at or before start, so the copy can be decoded; audio
 * follows the same range. Nothing is written when the range holds no video.
 */
public class MediaEditor {

	public void trimVideo(String srcPath, String dstPath, int startMs, int endMs) throws IOException {
		FileChannelWrapper in = NIOUtils.readableChannel(new File(srcPath));
		FileChannelWrapper out = null;
		try {
			MP4Demuxer demuxer = MP4Demuxer.createMP4Demuxer(in);
			DemuxerTrack video = demuxer.getVideoTrack();
			if (video == null) {
				return;
			}
			double from = 0;
			// Example: with key frames at 0, 2 and 4 s and startMs 3000, the scan stops at the
			// first frame past 3 s and from is 2.0. A start before every key frame keeps from at
			// 0.
			for (Packet p = video.nextFrame(); p != null && p.getPtsD() * 1000 <= startMs; p = video.nextFrame()) {
				if (p.isKeyFrame()) {
					from = p.getPtsD();
				}
			}
			out = NIOUtils.writableChannel(new File(dstPath));
			MP4Muxer muxer = MP4Muxer.createMP4MuxerToChannel(out);
			DemuxerTrackMeta meta = video.getMeta();
			((SeekableDemuxerTrack) video).gotoFrame(0);
			int copied = copyRange(video, muxer.addVideoTrack(Codec.H264, meta.getVideoCodecMeta()),
					meta.getCodecPrivate(), from, endMs / 1000.0);
			for (DemuxerTrack audio : demuxer.getAudioTracks()) {
				DemuxerTrackMeta am = audio.getMeta();
				MuxerTrack track = am.getCodec() == Codec.AAC
						? muxer.addCompressedAudioTrack(Codec.AAC, am.getAudioCodecMeta().getFormat())
						: muxer.addPCMAudioTrack(am.getAudioCodecMeta().getFormat());
				// Audio takes no prefix and uses the video's from, so both tracks stay aligned.
				copyRange(audio, track, null, from, endMs / 1000.0);
			}
			if (copied > 0) {
				muxer.finish();
			}
			// Closed before the delete so the file is not held open; closeQuietly in finally
			// covers the early return and exceptions.
			out.close();
			if (copied == 0) {
				new File(dstPath).delete();
			}
		} finally {
			NIOUtils.closeQuietly(in);
			NIOUtils.closeQuietly(out);
		}
	}

	/** Copies the packets in [from, to) seconds, moved to start at 0; returns how many. */
	private int copyRange(DemuxerTrack src, MuxerTrack dst, ByteBuffer prefix, double from, double to)
			throws IOException {
		int count = 0;
		// Stops at the first packet at or past to, which relies on packets coming in time order.
		for (Packet p = src.nextFrame(); p != null && p.getPtsD() < to; p = src.nextFrame()) {
			if (p.getPtsD() < from) {
				continue;
			}
			ByteBuffer data = p.getData();
			if (count == 0 && prefix != null) {
				// the first frame carries the parameter sets, so the copy has them
				ByteBuffer joined = ByteBuffer.allocate(prefix.remaining() + data.remaining());
				joined.put(prefix.duplicate()).put(data).flip();
				data = joined;
			}
			// The shift is in the track's own timescale, e.g. from 2.0 s at timescale 90000
			// subtracts 180000.
			long shift = (long) (from * p.getTimescale());
			dst.addFrame(Packet.createPacket(data, p.getPts() - shift, p.getTimescale(), p.getDuration(),
					count++, p.getFrameType(), null));
		}
		return count;
	}

}
