package org.cocos2dx.lib;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the Cocos2d-x engine's renderer (the engine can't be had here). It draws no
 * scene: each frame is cleared to a plain dark blue so a recording shows the frames it got.
 */
public class Cocos2dxRenderer implements GLSurfaceView.Renderer {

	/**
	 * Empty, unlike the engine's renderer, which initializes its native side here.
	 */
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {
		GLES20.glViewport(0, 0, width, height);
	}

	public void onDrawFrame(GL10 gl) {
		GLES20.glClearColor(0.1f, 0.2f, 0.5f, 1f);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
	}

}
