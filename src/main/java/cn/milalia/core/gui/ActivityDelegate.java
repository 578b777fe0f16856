/*
 * Base for helpers acting for an OrientationActivity; attach must run first, storing the host and
 * the Activity its context is cast to.
 */
package cn.milalia.core.gui;

import android.app.Activity;
import android.view.View;
import android.view.Window;

public abstract class ActivityDelegate<FA extends OrientationActivity> {
	protected FA host;
	private Activity activity;

	public void attach(FA host) {
		this.host = host;
		this.activity = (Activity) host.getContext();
	}

	public void setContentView(View view) {
		activity.setContentView(view);
	}

	public Window getWindow() {
		return activity.getWindow();
	}

	public abstract void setup();

}
