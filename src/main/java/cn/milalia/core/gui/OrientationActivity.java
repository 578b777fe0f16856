/*
 * Orientation-aware FakeActivity: a static orientation, shared by every instance and read by
 * GuiHelper.scaleDip, chooses at onCreate which orientation to request and which hook to call.
 */
package cn.milalia.core.gui;

import android.content.res.Configuration;

import com.mob.tools.FakeActivity;

public class OrientationActivity extends FakeActivity {
	private static int orientation;
	
	public static void setOrientation(int orientation) {
		OrientationActivity.orientation = orientation;
	}
	
	public static int getOrientation2() {
		return orientation;
	}
	
	@Override
	public void onCreate() {
		// The orientation must be set beforehand; any other value, including the default 0,
		// requests nothing and calls neither hook.
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			requestPortraitOrientation();
			onPortraitCreate();
		} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			requestLandscapeOrientation();
			onLandscapeCreate();
		}
	}
	
	protected void onPortraitCreate() {
	}
	
	protected void onLandscapeCreate() {
	}
	
	@Override
	protected boolean disableScreenCapture() {
		return super.disableScreenCapture();
	}
	
}
