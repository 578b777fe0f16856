/*
 * Adds a clear step and a second name for the colour texture to the plain texture frame buffer.
 */
package cn.milalia.recorder.gl;

import android.opengl.GLES20;

/** The frame buffer of the OES capture mode: its colour texture is what captureOes reads. */
public class OesFrameBufferObject extends TextureFrameBufferObject {

	public int getOesTexture() {
		return getTexture();
	}

	/** Clears the texture before the frame to be recorded is drawn into it. */
	public void prepareFrame() {
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
		// Uses the current clear colour; prepare must have run, or framebuffer is still 0.
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
	}

}
