/*
 * Writes each warning to the Android log at warning level.
 */
package cn.milalia.recorder.gl;

import android.util.Log;

/** 录制相关警告（GL能力不足、权限缺失）的输出 */
public class GlWarningReporter {

	public void report(String warning) {
		Log.w("MILALIA", warning);
	}

}
