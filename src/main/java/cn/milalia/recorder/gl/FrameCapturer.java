/*
 * Reads a texture's pixels by attaching it to a temporary frame buffer, reading them with
 * glReadPixels and deleting that frame buffer again, which leaves frame buffer 0 bound.
 */
package cn.milalia.recorder.gl;

import android.opengl.GLES20;

import java.nio.ByteBuffer;

/** 把纹理的像素读入缓冲区（自下而上的行） */
public class FrameCapturer {

	public static void captureTexture(int width, int height, int texture, int mode, ByteBuffer buffer) {
		int[] fb = new int[1];
		GLES20.glGenFramebuffers(1, fb, 0);
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fb[0]);
		GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
				GLES20.GL_TEXTURE_2D, texture, 0);
		// Reading starts at position 0; for RGBA the buffer needs width*height*4 bytes, 3686400
		// for 1280x720.
		buffer.clear();
		GLES20.glReadPixels(0, 0, width, height, mode, GLES20.GL_UNSIGNED_BYTE, buffer);
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
		GLES20.glDeleteFramebuffers(1, fb, 0);
	}

	public static void captureOes(int width, int height, int oesTexture, ByteBuffer buffer) {
		captureTexture(width, height, oesTexture, GLES20.GL_RGBA, buffer);
	}

}
