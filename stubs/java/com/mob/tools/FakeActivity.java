/*
 * Stand-in for the tool library's (com.mob) page: a screen written as a plain object and shown
 * in one real Activity, FakeActivityShell (declared in the manifest), which hands it its
 * lifecycle, keys, activity results and permission answers. A result set with setResult goes to
 * the receiver given to showForResult when the page finishes.
 */
package com.mob.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.mob.tools.utils.UIHandler;

import java.util.HashMap;

public class FakeActivity {
	static final String EXTRA_PAGE = "com.mob.tools.FakeActivity.page";
	private static final HashMap<String, FakeActivity> pending = new HashMap<String, FakeActivity>();
	private static int nextId;

	protected Activity activity;
	private FakeActivity resultReceiver;
	private HashMap<String, Object> result;
	private HashMap<String, Object> params;

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public Context getContext() {
		return activity;
	}

	/** Starts the shell activity that shows this page; the intent, when given, is the one used. */
	public void show(Context context, Intent intent) {
		Intent i = intent == null ? new Intent() : intent;
		i.setClass(context, FakeActivityShell.class);
		synchronized (pending) {
			String id = String.valueOf(++nextId);
			pending.put(id, this);
			i.putExtra(EXTRA_PAGE, id);
		}
		if (!(context instanceof Activity)) {
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(i);
	}

	public void showForResult(Context context, Intent intent, FakeActivity resultReceiver) {
		this.resultReceiver = resultReceiver;
		show(context, intent);
	}

	public void launch(Context context, Intent intent) {
		show(context, intent);
	}

	static FakeActivity take(String id) {
		synchronized (pending) {
			return pending.remove(id);
		}
	}

	public HashMap<String, Object> getParams() {
		return params;
	}

	public void setParams(HashMap<String, Object> params) {
		this.params = params;
	}

	public void setResult(HashMap<String, Object> result) {
		this.result = result;
	}

	public void finish() {
		if (activity != null) {
			activity.finish();
		}
	}

	/** Called by the shell once the page's activity has finished. */
	void deliverResult() {
		if (resultReceiver != null) {
			resultReceiver.onResult(result);
		}
	}

	public int getOrientation() {
		return activity.getResources().getConfiguration().orientation;
	}

	public void requestPortraitOrientation() {
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	public void requestLandscapeOrientation() {
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	public void requestFullScreen(boolean fullScreen) {
		if (fullScreen) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	/** Keeps the page out of screenshots and screen recordings. */
	protected boolean disableScreenCapture() {
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		return true;
	}

	/** Asks the user on API 23 and later; before that the answer is what the manifest grants. */
	public void requestPermissions(String[] permissions, int requestCode) {
		if (Build.VERSION.SDK_INT >= 23) {
			activity.requestPermissions(permissions, requestCode);
			return;
		}
		int[] results = new int[permissions.length];
		for (int i = 0; i < permissions.length; i++) {
			results[i] = activity.checkCallingOrSelfPermission(permissions[i]) == PackageManager.PERMISSION_GRANTED ? 0 : -1;
		}
		onRequestPermissionsResult(requestCode, permissions, results);
	}

	public void startActivityForResult(Intent intent, int requestCode) {
		activity.startActivityForResult(intent, requestCode);
	}

	public void runOnUIThread(final Runnable r) {
		UIHandler.sendEmptyMessage(0, new android.os.Handler.Callback() {
			public boolean handleMessage(android.os.Message msg) {
				r.run();
				return true;
			}
		});
	}

	public void onCreate() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	/** Returning true keeps the page open. */
	public boolean onFinish() {
		return false;
	}

	/** Returning true consumes the key. */
	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		return false;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	}

	/** Receives the result of a page shown with showForResult. */
	public void onResult(HashMap<String, Object> data) {
	}
}
