/*
 * The name passed in tells which custom entry was picked, so one implementation can serve several
 * entries.
 */
package cn.milalia.core.biz;

import cn.milalia.recorder.media.MP4;

/** A share target the game adds next to the share library's platforms; it is handed the recording. */
public interface CustomPlatform {
	void onPlatformSelected(String name, MP4 video);
}
