/*
 * Wraps a LibGDX app so that each frame is drawn offscreen into a screen-sized FBO. That frame is
 * passed into a recording-sized FBO, from which frames are read out to the recorder. Subclasses
 * draw in `onRender` and get recorder state changes through `onStateChange`. A one-shot capture
 * request, set by `requestCapture`, replaces that frame's recording read with a full-screen
 * `glReadPixels` sent to a callback. On GL setups that `GlConfig` rejects, `onRender` runs with no
 * capture.
 */
package cn.milalia.recorder.impl;

import android.opengl.GLES20;
import android.os.Handler;
import android.os.Message;

import cn.milalia.recorder.gl.FrameBufferObject;
import cn.milalia.recorder.gl.FrameCapturer;
import cn.milalia.recorder.gl.GlConfig;
import cn.milalia.recorder.gl.OesFrameBufferObject;
import cn.milalia.recorder.gl.TextureFrameBufferObject;

import com.badlogic.gdx.ApplicationAdapter;

import java.nio.ByteBuffer;

/** LibGDX适配器 */
public abstract class SrecApplicationAdapter extends ApplicationAdapter {
	private FrameBufferObject screenFbo;
	private FrameBufferObject videoFbo;

	private LibGDXRecorder recorder;
	/**
	 * Viewport saved after the screen FBO is created, and restored at the end of every frame.
	 */
	private int[] viewport;
	private int viewWidth;
	private int viewHeight;
	private int frameWidth;
	private int frameHeight;

	private boolean captureRequested;
	private Handler.Callback captureCallback;

	public SrecApplicationAdapter() {
		recorder = new LibGDXRecorder(this);
		viewport = new int[4];
	}

	public final LibGDXRecorder getRecorder() {
		return recorder;
	}

	/** 真正的渲染实现内容，用户需要自己按照需要实现 */
	protected abstract void onRender();

	protected void onStateChange(int state) {
	}

	public final void render() {
		if (GlConfig.isSupported(null)) {
			renderWithCapture();
		} else {
			onRender();
		}
	}

	private void renderWithCapture() {
		GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

		// The view size is read from the GL viewport only once, while it is still zero.
		if (viewWidth == 0 || viewHeight == 0) {
			int[] viewport = new int[4];
			GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0);
			viewWidth = viewport[2];
			viewHeight = viewport[3];
		}

		// The video size comes from the recorder and is derived from the view size. It is computed
		// only before the video FBO exists.
		if (videoFbo == null) {
			updateFrameSize();
		}

		if (GlConfig.useTextureFbo()) {
			if (videoFbo == null) {
				// Whenever the video FBO is rebuilt, the old screen FBO is dropped too, so both
				// are made again as the same type.
				if (screenFbo != null) {
					screenFbo.delete();
					screenFbo = null;
				}
				videoFbo = new TextureFrameBufferObject();
				videoFbo.prepare(frameWidth, frameHeight);
			}

			if (screenFbo == null) {
				screenFbo = new TextureFrameBufferObject();
				screenFbo.prepare(viewWidth, viewHeight);
				GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0);
			}

			if (videoFbo != null && screenFbo != null) {
				screenFbo.bine();
				onRender();
				screenFbo.unbine(null);
				screenFbo.unbine(videoFbo);
				captureFrame();
			} else {
				onRender();
			}
		} else {
			if (videoFbo == null) {
				if (screenFbo != null) {
					screenFbo.delete();
					screenFbo = null;
				}
				videoFbo = new OesFrameBufferObject();
				videoFbo.prepare(frameWidth, frameHeight);
			}

			if (screenFbo == null) {
				screenFbo = new OesFrameBufferObject();
				screenFbo.prepare(viewWidth, viewHeight);
				GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0);
			}

			if (videoFbo != null && screenFbo != null) {
				// `prepareFrame` runs only in OES capture mode and only while state is 2.
				if (GlConfig.useOesCapture() && recorder.getState() == 2) {
					((OesFrameBufferObject) videoFbo).prepareFrame();
				}
				screenFbo.bine();
				onRender();
				screenFbo.unbine(null);
				screenFbo.unbine(videoFbo);
				captureFrame();
			} else {
				onRender();
			}
		}

		GLES20.glViewport(viewport[0], viewport[1], viewport[2], viewport[3]);
	}

	private void updateFrameSize() {
		int[] WH = recorder.calculateVideoSize(viewWidth, viewHeight);
		frameWidth = WH[0];
		frameHeight = WH[1];
		recorder.setFrameSize(frameWidth, frameHeight);
	}

	private void captureFrame() {
		// A pending capture is served once and returns early, so that frame is not offered to the
		// recorder.
		if (captureRequested) {
			captureRequested = false;
			// Four bytes per RGBA pixel, so 720×1280 needs 3,686,400 bytes.
			ByteBuffer buffer = ByteBuffer.allocateDirect(viewWidth * viewHeight * 4);
			GLES20.glReadPixels(0, 0, viewWidth, viewHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
			Message msg = new Message();
			msg.arg1 = viewWidth;
			msg.arg2 = viewHeight;
			msg.obj = buffer;
			captureCallback.handleMessage(msg);
			return;
		}

		// Frames go to the recorder only if it is available, in state 2, and has an input buffer
		// free.
		if (recorder.isAvailable() && recorder.getState() == 2) {
			ByteBuffer buffer = recorder.getInputFrameBuffer();
			if (buffer != null) {
				if (GlConfig.useOesCapture()) {
					OesFrameBufferObject fbo = (OesFrameBufferObject) videoFbo;
					FrameCapturer.captureOes(fbo.getWidth(), fbo.getHeight(), fbo.getOesTexture(), buffer);
				} else {
					if (GlConfig.needsGlFinish()) {
						GLES20.glFinish();
					}
					FrameCapturer.captureTexture(videoFbo.getWidth(), videoFbo.getHeight(), videoFbo.getTexture(), GlConfig.captureMode(), buffer);
				}
				recorder.offerFrame(buffer);
			}
		}
	}

	/**
	 * Stores the callback and sets the flag, which the next `render` call consumes.
	 */
	final void requestCapture(Handler.Callback c) {
		captureCallback = c;
		captureRequested = true;
	}
}
