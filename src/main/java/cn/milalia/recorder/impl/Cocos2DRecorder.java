/*
 * Lazily creates the one Cocos2d-x recorder under the class lock; its name cocos2d is stored with
 * each video it records.
 */
package cn.milalia.recorder.impl;

/** Cocos2d-x的录制器，全局唯一，由SrecCocos2dxGLSurfaceView的渲染器驱动 */
public class Cocos2DRecorder extends GLRecorder {
	private static Cocos2DRecorder instance;

	private Cocos2DRecorder() {
		super("cocos2d");
	}

	public static synchronized Cocos2DRecorder getInstance() {
		if (instance == null) {
			instance = new Cocos2DRecorder();
		}
		return instance;
	}

}
