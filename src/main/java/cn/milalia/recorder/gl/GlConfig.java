/*
 * Caches the renderer string of the first GL context it sees and answers capability questions from
 * it; the other answers are fixed.
 */
package cn.milalia.recorder.gl;

import android.opengl.GLES20;

/**
 * 当前GL环境的能力与采集方式。The answers come from the GL strings of the current context, so
 * the first decisive call must run on a GL thread; without a context nothing is supported yet.
 */
public class GlConfig {
	/**
	 * null means not read yet and is retried on the next call; an empty string means read but
	 * unsupported.
	 */
	private static String renderer;

	private static synchronized boolean readStrings() {
		if (renderer == null) {
			try {
				String version = GLES20.glGetString(GLES20.GL_VERSION);
				if (version != null) {
					// Concatenating an empty string turns a null renderer into the text null,
					// which still counts as supported.
					renderer = GLES20.glGetString(GLES20.GL_RENDERER) + "";
					// GLES 1.x contexts report "OpenGL ES-CM"; they have no frame buffer objects
					if (version.startsWith("OpenGL ES-CM")) {
						renderer = "";
					}
				}
			} catch (Throwable t) {
				// A failure is not cached, so a later call tries again.
				return false;
			}
		}
		return renderer != null && renderer.length() > 0;
	}

	public static boolean isSupported(GlWarningReporter reporter) {
		boolean supported = readStrings();
		if (!supported && reporter != null) {
			reporter.report("screen recording needs an OpenGL ES 2.0 context");
		}
		return supported;
	}

	/** 读取像素的格式 */
	public static int captureMode() {
		return GLES20.GL_RGBA;
	}

	/** Tile-based PowerVR GPUs finish drawing late, so frames are read after glFinish. */
	public static boolean needsGlFinish() {
		return readStrings() && renderer.contains("PowerVR");
	}

	/** Every GLES 2.0 context renders into RGBA textures. */
	public static boolean useTextureFbo() {
		return true;
	}

	public static boolean useOesCapture() {
		return false;
	}

}
