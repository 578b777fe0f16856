/*
 * Renders into an off-screen texture and copies that texture elsewhere by drawing a full-screen
 * quad with one shared shader program. A subclass's prepare creates the frame buffer and texture;
 * bine must come before unbine on the same object, since it saves the window viewport that
 * unbine(null) restores. After a copy into another target the viewport is left at that target's
 * size, and depth test and blending stay disabled.
 */
package cn.milalia.recorder.gl;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * 帧缓冲：bine() 之后的绘制进入本缓冲的纹理，unbine(target) 再把纹理画到target上
 * （null为窗口）。Drawing into a target ends with the window frame buffer bound again.
 */
public abstract class FrameBufferObject {
	private static final String VERTEX = "attribute vec2 pos;varying vec2 uv;"
			+ "void main(){uv=(pos+1.0)*0.5;gl_Position=vec4(pos,0.0,1.0);}";
	private static final String FRAGMENT = "precision mediump float;varying vec2 uv;uniform sampler2D tex;"
			+ "void main(){gl_FragColor=texture2D(tex,uv);}";
	/**
	 * Shared by all instances and built lazily by the first copy on the GL thread.
	 */
	private static int program;
	private static FloatBuffer quad;

	protected int width;
	protected int height;
	protected int framebuffer;
	protected int texture;
	/**
	 * Filled by bine; until then it holds zeros.
	 */
	private int[] windowViewport = new int[4];

	public abstract void prepare(int width, int height);

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getTexture() {
		return texture;
	}

	public void bine() {
		GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, windowViewport, 0);
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
		GLES20.glViewport(0, 0, width, height);
	}

	public void unbine(FrameBufferObject target) {
		if (target == null) {
			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
			GLES20.glViewport(windowViewport[0], windowViewport[1], windowViewport[2], windowViewport[3]);
		} else {
			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, target.framebuffer);
			GLES20.glViewport(0, 0, target.width, target.height);
		}
		drawTexture(texture);
		if (target != null) {
			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
		}
	}

	private static void drawTexture(int texture) {
		// a new GL context has lost the old program, so it is built again
		if (program == 0 || !GLES20.glIsProgram(program)) {
			program = GLES20.glCreateProgram();
			GLES20.glAttachShader(program, compile(GLES20.GL_VERTEX_SHADER, VERTEX));
			GLES20.glAttachShader(program, compile(GLES20.GL_FRAGMENT_SHADER, FRAGMENT));
			GLES20.glLinkProgram(program);
			quad = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();
			// Four corners in triangle-strip order cover the whole target; 32 bytes hold these
			// eight floats, and the vertex shader maps each position from -1..1 to a texture
			// coordinate in 0..1.
			quad.put(new float[] {-1, -1, 1, -1, -1, 1, 1, 1}).position(0);
		}
		GLES20.glDisable(GLES20.GL_DEPTH_TEST);
		// With depth test and blending off, the copy replaces every pixel of the target rather
		// than mixing with it.
		GLES20.glDisable(GLES20.GL_BLEND);
		GLES20.glUseProgram(program);
		int pos = GLES20.glGetAttribLocation(program, "pos");
		GLES20.glEnableVertexAttribArray(pos);
		GLES20.glVertexAttribPointer(pos, 2, GLES20.GL_FLOAT, false, 0, quad);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
		GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "tex"), 0);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		GLES20.glDisableVertexAttribArray(pos);
	}

	private static int compile(int type, String source) {
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);
		return shader;
	}

	public void delete() {
		GLES20.glDeleteFramebuffers(1, new int[] {framebuffer}, 0);
		GLES20.glDeleteTextures(1, new int[] {texture}, 0);
		// Zeroed ids make a second delete pass 0, which GL delete calls ignore.
		framebuffer = 0;
		texture = 0;
	}

}
