/*
 * Builds a recorder from an SrecApplicationAdapter whose render does nothing, sizes it for 160 by
 * 128 frames and feeds it by hand. record starts it and waits for state 2, then fills each free
 * input buffer with one colour and offers it with a block of zeroed samples. The tests then stop
 * the recorder, wait for state 0 and inspect the MP4 with jcodec. They check its listing, width,
 * frame count and audio track, a stop held back by the minimum duration, and a trim.
 */
package cn.milalia.recorder.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import cn.milalia.MilaLia;
import cn.milalia.core.biz.ConfigStore;
import cn.milalia.recorder.media.MediaEditor;
import cn.milalia.uploader.biz.LocalVideoStore;

import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.io.FileChannelWrapper;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The LibGDX recorder as a game holds it. Robolectric has no GL, so the test offers the RGBA
 * frames and PCM samples that the adapter's capture and the mic thread would offer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LibGDXRecorderTest {
	private LibGDXRecorder recorder;

	@Before
	public void setUp() {
		MilaLia.init(RuntimeEnvironment.getApplication(), "testkey");
		// ConfigStore is a singleton that outlives a test's application
		ConfigStore.getInstance().setMinDuration(0);
		SrecApplicationAdapter game = new SrecApplicationAdapter() {
			protected void onRender() {
			}
		};
		recorder = game.getRecorder();
		// The size derived from 160 by 128 becomes the frame size; the first test expects the
		// file's width to stay 160.
		int[] size = recorder.calculateVideoSize(160, 128);
		recorder.setFrameSize(size[0], size[1]);
	}

	private void waitForState(int state) throws InterruptedException {
		// Up to 500 rounds of a main-looper idle and a 20 ms sleep, about 10 s, after which the
		// state must match.
		for (int i = 0; i < 500 && recorder.getState() != state; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals(state, recorder.getState());
	}

	/** Offers frames (one colour each, growing brighter) and a block of samples per frame. */
	private void record(int frames) throws InterruptedException {
		recorder.start();
		waitForState(2);
		byte[] pcm = new byte[1470 * 2];
		for (int i = 0; i < frames; i++) {
			ByteBuffer frame = recorder.getInputFrameBuffer();
			// A null buffer means none is free yet, so this polls every 5 ms until one is.
			while (frame == null) {
				Thread.sleep(5);
				frame = recorder.getInputFrameBuffer();
			}
			for (int p = 0; p < 160 * 128; p++) {
				// Four bytes per pixel in RGBA order; red is i * 5 cut to a byte, so it wraps
				// after frame 51, where frame 52 gives 260, stored as 4.
				frame.put(p * 4, (byte) (i * 5)).put(p * 4 + 1, (byte) 80).put(p * 4 + 2, (byte) 200).put(p * 4 + 3, (byte) 255);
			}
			recorder.offerFrame(frame);
			recorder.offerSample(pcm, 0, pcm.length);
			// About 33 ms between frames, roughly 30 a second, so 40 frames span a little over a
			// second.
			Thread.sleep(33);
		}
	}

	private static DemuxerTrackMeta videoMeta(String path) throws Exception {
		FileChannelWrapper in = NIOUtils.readableChannel(new File(path));
		try {
			return MP4Demuxer.createMP4Demuxer(in).getVideoTrack().getMeta();
		} finally {
			in.close();
		}
	}

	@Test
	public void offeredFramesAndSamplesBecomeAListedMp4() throws Exception {
		record(40);
		recorder.stop();
		waitForState(0);

		ArrayList<LocalVideoStore> videos = LocalVideoStore.getLocalVideos();
		assertEquals(1, videos.size());
		String path = videos.get(0).getPath();
		assertTrue(path.endsWith(".mp4"));
		assertFalse(new File(recorder.getTmpPath()).exists());
		DemuxerTrackMeta video = videoMeta(path);
		assertEquals(160, video.getVideoCodecMeta().getSize().getWidth());
		// More than 30 of the 40 offered frames must reach the file.
		assertTrue(video.getTotalFrames() > 30);
		FileChannelWrapper in = NIOUtils.readableChannel(new File(path));
		assertEquals(1, MP4Demuxer.createMP4Demuxer(in).getAudioTracks().size());
		in.close();
	}

	@Test
	public void aStopBeforeTheMinimumDurationIsHeldBack() throws Exception {
		ConfigStore.getInstance().setMinDuration(5000);
		record(3);
		recorder.stop();
		// After one idle the stop has not taken effect: the recorder still reports state 2 and no
		// video is listed.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, recorder.getState());
		assertEquals(0, LocalVideoStore.getLocalVideos().size());

		// Advances the main looper's clock by 6 s, past the 5000 ms minimum, which lets the
		// held-back stop finish.
		shadowOf(Looper.getMainLooper()).idleFor(6, TimeUnit.SECONDS);
		waitForState(0);
		assertEquals(1, LocalVideoStore.getLocalVideos().size());
	}

	@Test
	public void aTrimOfTheRecordingIsShorter() throws Exception {
		record(60);
		recorder.stop();
		waitForState(0);
		String path = LocalVideoStore.getLatestVideo().getPath();
		String trimmed = path + ".tmp";

		new MediaEditor().trimVideo(path, trimmed, 0, 800);

		DemuxerTrackMeta whole = videoMeta(path);
		DemuxerTrackMeta part = videoMeta(trimmed);
		assertTrue(part.getTotalFrames() > 0);
		// The trimmed file must be shorter than the whole by more than 0.5 in the demuxer's
		// duration.
		assertTrue(part.getTotalDuration() < whole.getTotalDuration() - 0.5);
	}
}
