/*
 * Part of the stand-in for the tool library's (com.mob) pages: the one real Activity that shows a
 * FakeActivity and hands it everything the system gives the Activity.
 */
package com.mob.tools;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

public class FakeActivityShell extends Activity {
	private FakeActivity page;
	private boolean finishing;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		page = FakeActivity.take(getIntent().getStringExtra(FakeActivity.EXTRA_PAGE));
		if (page == null) {
			super.finish();
			return;
		}
		page.setActivity(this);
		page.onCreate();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (page != null) {
			page.onResume();
		}
	}

	@Override
	protected void onPause() {
		if (page != null) {
			page.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (page != null) {
			page.onDestroy();
		}
		super.onDestroy();
	}

	@Override
	public void finish() {
		if (finishing || page == null) {
			super.finish();
			return;
		}
		if (page.onFinish()) {
			return;
		}
		finishing = true;
		super.finish();
		page.deliverResult();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (page != null && page.onKeyEvent(event.getKeyCode(), event)) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (page != null) {
			page.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (page != null) {
			page.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
}
