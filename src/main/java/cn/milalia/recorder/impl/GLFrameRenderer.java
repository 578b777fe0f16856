/*
 * Sits between a GLSurfaceView and the game's renderer, passing each callback on; attach and
 * setRenderer must both be called before the first GL callback. The view size reaches the recorder
 * only through setScreenSize, not through onSurfaceChanged.
 */
package cn.milalia.recorder.impl;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/** 包装游戏的Renderer，使每帧经过GLRecorder绘制和采集 */
public abstract class GLFrameRenderer implements GLSurfaceView.Renderer {
	private GLSurfaceView.Renderer renderer;
	private GLRecorder recorder;

	public void attach(GLRecorder recorder) {
		this.recorder = recorder;
	}

	public void setRenderer(GLSurfaceView.Renderer renderer) {
		this.renderer = renderer;
	}

	public void setScreenSize(int width, int height) {
		recorder.setScreenSize(width, height);
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Frame buffers of the old context are dropped before the game sets up the new one.
		recorder.resetFrameBuffers();
		renderer.onSurfaceCreated(gl, config);
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {
		renderer.onSurfaceChanged(gl, width, height);
	}

	public void onDrawFrame(final GL10 gl) {
		recorder.drawFrame(new Runnable() {
			public void run() {
				renderer.onDrawFrame(gl);
			}
		});
	}

}
