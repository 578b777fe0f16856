/*
 * Lets listeners read the range and the position without depending on the concrete bar.
 */
package cn.milalia.core.gui.layouts;

/** 可拖动进度的控件，SrecSeekBar把自己交给OnSrecSeekBarChangeListener */
public interface SrecSeekable {
	int getMax();

	int getProgress();
}
