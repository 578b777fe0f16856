/*
 * Mirrors the platform SeekBar listener, but receives the bar as SrecSeekable so its max can be
 * read.
 */
package cn.milalia.core.gui.layouts;

/** SrecSeekBar的进度与拖动监听 */
public interface OnSrecSeekBarChangeListener {
	void onProgressChanged(SrecSeekable seekBar, int progress, boolean fromUser);

	void onStartTrackingTouch(SrecSeekable seekBar);

	void onStopTrackingTouch(SrecSeekable seekBar);
}
