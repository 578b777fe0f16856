/*
 * Checks the local video store end to end: a recording created and saved through VideoInfoBase
 * must show up in MilaLia's list of local videos with its path, must be readable back through
 * LocalVideoStore with its title and real file size, and must disappear, file included, after
 * deleteLocalVideo.
 */
package cn.milalia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import cn.milalia.core.biz.VideoInfoBase;
import cn.milalia.uploader.biz.LocalVideoStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/** A recording kept by VideoInfoBase is listed, described and deleted through the facade. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalVideoStoreTest {

	@Test
	public void aRecordedVideoIsListedDescribedAndDeleted() throws Exception {
		MilaLia.init(RuntimeEnvironment.getApplication(), "testkey");
		VideoInfoBase video = new VideoInfoBase();
		// The test then writes to getPath(), so it relies on initNew giving the record an id and a
		// writable path.
		video.initNew();
		FileOutputStream out = new FileOutputStream(video.getPath());
		// 2048 zero bytes give the file a known size, checked later against getFileSize.
		out.write(new byte[2048]);
		out.close();
		video.setTitle("boss fight");
		video.save();

		// Exactly one id is expected, so the store must hold no leftovers when the test starts.
		assertArrayEquals(new long[] {video.getId()}, MilaLia.listLocalVideos());
		assertEquals(video.getPath(), MilaLia.getLocalVideoPath(video.getId()));
		LocalVideoStore stored = LocalVideoStore.getLatestVideo();
		assertEquals("boss fight", stored.getTitle());
		// The size is expected to match the bytes written, 2048.
		assertEquals(2048, stored.getFileSize());

		MilaLia.deleteLocalVideo(video.getId());

		// Deletion is expected to remove the video file from disk, not only the listing entry.
		assertFalse(new File(video.getPath()).exists());
		assertEquals(0, MilaLia.listLocalVideos().length);
	}
}
