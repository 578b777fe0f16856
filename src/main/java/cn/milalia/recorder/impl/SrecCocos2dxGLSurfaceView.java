/*
 * Replaces any Cocos2d-x renderer set on the view with a `Cocos2DFrameRenderer` tied to the shared
 * `Cocos2DRecorder` singleton. That renderer queues its tasks onto the view's GL thread through
 * `queueEvent`.
 */
package cn.milalia.recorder.impl;

import android.content.Context;
import android.util.AttributeSet;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxRenderer;

public class SrecCocos2dxGLSurfaceView extends Cocos2dxGLSurfaceView {

	public SrecCocos2dxGLSurfaceView(Context context) {
		super(context);
	}

	public SrecCocos2dxGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final void setCocos2dxRenderer(Cocos2dxRenderer renderer) {
		// The renderer passed in is not used; only this recording renderer is installed.
		Cocos2DFrameRenderer recorderRenderer = new Cocos2DFrameRenderer() {
			@Override
			public void queueRunnable(Runnable r) {
				queueEvent(r);
			}
		};
		super.setCocos2dxRenderer(recorderRenderer);

		Cocos2DRecorder recorder = Cocos2DRecorder.getInstance();
		recorderRenderer.attach(recorder);
	}

}
