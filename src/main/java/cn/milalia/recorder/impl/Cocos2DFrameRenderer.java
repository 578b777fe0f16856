/*
 * Hooks the Cocos2d-x renderer into a Cocos2DRecorder: surface creation clears the recorder's
 * frame buffers, size changes are passed on after the engine sees them, and each frame runs the
 * engine's own drawing inside drawFrame. attach must run before the first surface callback, since
 * all of them use the recorder.
 */
package cn.milalia.recorder.impl;

import org.cocos2dx.lib.Cocos2dxRenderer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/** Cocos2d-x的渲染器，每帧经过Cocos2DRecorder绘制和采集；queueRunnable在GL线程上执行 */
public abstract class Cocos2DFrameRenderer extends Cocos2dxRenderer {
	private Cocos2DRecorder recorder;

	public abstract void queueRunnable(Runnable r);

	/** The recorder is shared, so frame buffers of an earlier view's context are dropped first. */
	public void attach(final Cocos2DRecorder recorder) {
		this.recorder = recorder;
		queueRunnable(new Runnable() {
			public void run() {
				recorder.resetFrameBuffers();
			}
		});
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		recorder.resetFrameBuffers();
		super.onSurfaceCreated(gl, config);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		super.onSurfaceChanged(gl, width, height);
		recorder.setScreenSize(width, height);
	}

	@Override
	public void onDrawFrame(final GL10 gl) {
		recorder.drawFrame(new Runnable() {
			public void run() {
				// The qualified super call reaches the engine's own drawing from inside the
				// runnable.
				Cocos2DFrameRenderer.super.onDrawFrame(gl);
			}
		});
	}

}
