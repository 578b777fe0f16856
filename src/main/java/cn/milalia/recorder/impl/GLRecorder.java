/*
 * The listener set in the constructor moves the finished file into a newly created video record
 * when the state returns to 0, then tells the user's listener. drawFrame keeps one frame buffer at
 * view size for the game and one at the scaled video size that is read back while recording. At
 * least one frame must be drawn before start, since drawFrame sets the frame size that initMuxer
 * uses.
 */
package cn.milalia.recorder.impl;

import android.opengl.GLES20;

import cn.milalia.recorder.OnRecorderStateListener;
import cn.milalia.recorder.Recorder;
import cn.milalia.recorder.gl.FrameBufferObject;
import cn.milalia.recorder.gl.FrameCapturer;
import cn.milalia.recorder.gl.GlConfig;
import cn.milalia.recorder.gl.GlWarningReporter;
import cn.milalia.recorder.gl.TextureFrameBufferObject;

import com.mob.MobSDK;
import com.mob.tools.utils.ResHelper;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * GLSurfaceView的录制器：每帧先画进屏幕帧缓冲，再画到窗口，录制时再画进视频帧缓冲并读出。
 * A finished recording is moved from the temporary file to a new local video.
 */
public class GLRecorder extends Recorder {
	private OnRecorderStateListener userListener;
	private FrameBufferObject screenFbo;
	private FrameBufferObject videoFbo;
	private int viewWidth;
	private int viewHeight;
	private boolean resized;

	public GLRecorder() {
		this("gl");
	}

	GLRecorder(String name) {
		super(name);
		super.setOnRecorderStateListener(new OnRecorderStateListener() {
			public void onStateChange(Recorder recorder, int state) {
				if (state == 0) {
					// The media scan runs only if the rename worked; the user's listener is told
					// in either case.
					File dest = new File(createVideoInfo().getPath());
					if (new File(getTmpPath()).renameTo(dest)) {
						scanMediaFile(dest.getAbsolutePath());
					}
				}
				if (userListener != null) {
					userListener.onStateChange(recorder, state);
				}
			}
		});
	}

	@Override
	public void setOnRecorderStateListener(OnRecorderStateListener listener) {
		// The caller's listener is kept apart, so the internal one on the base class is never
		// replaced.
		userListener = listener;
	}

	@Override
	public boolean isAvailable() {
		return GlConfig.isSupported(new GlWarningReporter());
	}

	@Override
	public void start() {
		if (getState() == 0) {
			initMuxer();
			String dir = ResHelper.getCachePath(MobSDK.getContext(), "videoes");
			setTmpPath(new File(dir, ".mp4").getAbsolutePath());
			startMic();
			super.start();
		}
	}

	/** Takes effect on the GL thread at the next frame drawn while not recording. */
	void setScreenSize(int width, int height) {
		viewWidth = width;
		viewHeight = height;
		resized = true;
	}

	/** Drops the frame buffers of a lost GL context; call on the GL thread. */
	void resetFrameBuffers() {
		screenFbo = null;
		videoFbo = null;
	}

	/** 在GL线程上绘制一帧：draw画出游戏画面，录制中时该帧被送入编码 */
	void drawFrame(Runnable draw) {
		// Without a view size or GL support the frame is drawn straight to the window and nothing
		// is recorded.
		if (viewWidth == 0 || viewHeight == 0 || !isAvailable()) {
			draw.run();
			return;
		}
		// Frame buffers are rebuilt for a new size only while idle, so a recording keeps its frame
		// size until it ends.
		if (resized && getState() == 0 && videoFbo != null) {
			screenFbo.delete();
			videoFbo.delete();
			resetFrameBuffers();
		}
		if (videoFbo == null) {
			resized = false;
			int[] size = calculateVideoSize(viewWidth, viewHeight);
			setFrameSize(size[0], size[1]);
			videoFbo = new TextureFrameBufferObject();
			videoFbo.prepare(size[0], size[1]);
			screenFbo = new TextureFrameBufferObject();
			screenFbo.prepare(viewWidth, viewHeight);
		}
		screenFbo.bine();
		draw.run();
		screenFbo.unbine(null);
		if (getState() == 2) {
			ByteBuffer buffer = getInputFrameBuffer();
			if (buffer != null) {
				// The screen texture is scaled into the video frame buffer; a frame with no free
				// buffer is shown but not recorded.
				screenFbo.unbine(videoFbo);
				if (GlConfig.needsGlFinish()) {
					GLES20.glFinish();
				}
				FrameCapturer.captureTexture(videoFbo.getWidth(), videoFbo.getHeight(), videoFbo.getTexture(),
						GlConfig.captureMode(), buffer);
				offerFrame(buffer);
			}
		}
		// unbine(videoFbo) leaves the video size as the viewport; restoring the view size also
		// makes the next bine save the right window viewport.
		GLES20.glViewport(0, 0, viewWidth, viewHeight);
	}

}
