/*
 * A single callback that carries only the current position; no duration is passed.
 */
package cn.milalia.core.gui.layouts;

/** SrecVideoView播放进度（毫秒）的监听 */
public interface OnProgressChangeListener {
	void onProgressChange(int progress);
}
