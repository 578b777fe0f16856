/*
 * Receives the player itself, so one listener can serve several players.
 */
package cn.milalia.gui.components.port;

import cn.milalia.gui.layouts.port.SimpleVideoViewPort;

/** 竖屏播放器要关闭（返回键）时的监听 */
public interface OnCloseListener {
	void onClose(SimpleVideoViewPort videoView);
}
