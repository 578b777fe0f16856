/*
 * A minimal GL scene inside a recordable surface view: each frame clears the screen to a colour
 * that drifts from blue towards red over 120 frames and then snaps back, so any recording has
 * visible change.
 */
package cn.milalia.example;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import cn.milalia.recorder.impl.SrecGLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The example host's game view: a plain GL view recorded through the SDK's SrecGLSurfaceView.
 * Its "game" only fades the screen between two colours, so a recording shows motion.
 */
public class ExampleGameView extends SrecGLSurfaceView {

	public ExampleGameView(Context context) {
		super(context);
		// Must come before setRenderer, because the context version is fixed once a renderer is
		// set, and the GLES20 calls below need version 2.
		setEGLContextClientVersion(2);
		setRenderer(new GLSurfaceView.Renderer() {
			private int frame;

			public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			}

			public void onSurfaceChanged(GL10 gl, int width, int height) {
				GLES20.glViewport(0, 0, width, height);
			}

			public void onDrawFrame(GL10 gl) {
				// The counter cycles 0 to 119. Frame 60 gives t = 0.5 and the colour (0.5, 0.3,
				// 0.5). Frame 120 wraps to t = 0.
				float t = (frame++ % 120) / 120f;
				GLES20.glClearColor(t, 0.3f, 1f - t, 1f);
				GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
			}
		});
	}

}
