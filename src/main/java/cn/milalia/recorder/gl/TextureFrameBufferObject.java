/*
 * prepare allocates an empty RGBA texture of the given size, a 16-bit depth renderbuffer and a
 * frame buffer joining the two, then binds frame buffer 0 again; delete frees the renderbuffer and
 * then the rest.
 */
package cn.milalia.recorder.gl;

import android.opengl.GLES20;

/** 以RGBA纹理为颜色附件、带深度缓冲的帧缓冲 */
public class TextureFrameBufferObject extends FrameBufferObject {
	private int depthBuffer;

	@Override
	public void prepare(int width, int height) {
		this.width = width;
		this.height = height;
		int[] ids = new int[1];
		GLES20.glGenTextures(1, ids, 0);
		texture = ids[0];
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA,
				GLES20.GL_UNSIGNED_BYTE, null);
		// Linear filtering smooths the scaled copy from screen size to video size.
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		// Clamp to edge is required for non-power-of-two textures in OpenGL ES 2.0, and view sizes
		// are rarely powers of two.
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glGenRenderbuffers(1, ids, 0);
		depthBuffer = ids[0];
		GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, depthBuffer);
		// The depth buffer lets depth-tested drawing work inside this frame buffer.
		GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, width, height);
		GLES20.glGenFramebuffers(1, ids, 0);
		framebuffer = ids[0];
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
		GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
				GLES20.GL_TEXTURE_2D, texture, 0);
		GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT,
				GLES20.GL_RENDERBUFFER, depthBuffer);
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
	}

	@Override
	public void delete() {
		GLES20.glDeleteRenderbuffers(1, new int[] {depthBuffer}, 0);
		depthBuffer = 0;
		super.delete();
	}

}
