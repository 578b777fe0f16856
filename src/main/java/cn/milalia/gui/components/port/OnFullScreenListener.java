/*
 * Both callbacks receive the player that switched, so one listener can track several players.
 */
package cn.milalia.gui.components.port;

import cn.milalia.gui.layouts.port.SimpleVideoViewPort;

/** 竖屏播放器切到全屏与回到窄屏时的监听 */
public interface OnFullScreenListener {
	void onFullScreen(SimpleVideoViewPort videoView);

	void onToView(SimpleVideoViewPort videoView);
}
