/*
 * Gives each view its own `GLRecorder` and a `GLFrameRenderer` bridge attached to it.
 * `setRenderer` wraps the app's renderer inside the bridge, so every frame passes through the
 * recorder.
 */
package cn.milalia.recorder.impl;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public abstract class SrecGLSurfaceView extends GLSurfaceView {
	private GLRecorder recorder;
	private GLFrameRenderer rendererBridge;

	public SrecGLSurfaceView(Context context) {
		super(context);

		initRecorder(context);
	}

	public SrecGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initRecorder(context);
	}

	private void initRecorder(Context context) {
		recorder = new GLRecorder();
		rendererBridge = new GLFrameRenderer() {};
		rendererBridge.attach(recorder);
	}

	@Override
	public final void setRenderer(GLSurfaceView.Renderer renderer) {
		// The app renderer must be handed to the bridge before the bridge is installed as the
		// view's renderer.
		rendererBridge.setRenderer(renderer);
		super.setRenderer(rendererBridge);
	}

	/** 获取录屏控制器 */
	public final GLRecorder getRecorder() {
		return recorder;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Size updates reach the bridge only at runtime and are skipped in the layout editor.
		if (!isInEditMode()) {
			rendererBridge.setScreenSize(w, h);
		}
	}

}
