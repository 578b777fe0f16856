/*
 * Hosts a web page with a progress bar, passes link handling to FilterUrlUtils and toggles a
 * download button by whether the current URL equals topUrl. When opened from the splash advert
 * with advert_page above 0, the back action runs MiotOpenTask and then routes by login state.
 * Without a cached login it goes to LoginActivity; otherwise getUserInfo is called on the
 * LoginManager built with loginListener, whose onLogin opens device binding, the main screen or
 * login. Cookies are cleared when the activity is destroyed.
 */
package com.evrenor.mistudy.view.entry.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.renvelia.androidbase.utils.LogCat;
import com.evrenor.mistudy.R;
import com.evrenor.mistudy.controller.application.MiStudyApplication;
import com.evrenor.mistudy.controller.manager.LoginManager;
import com.evrenor.mistudy.controller.utils.FilterUrlUtils;
import com.evrenor.mistudy.controller.utils.ToastUtils;
import com.evrenor.mistudy.controller.xiaomi.MiotOpenTask;
import com.evrenor.mistudy.model.cache.DeviceCache;
import com.evrenor.mistudy.view.base.BaseAppWebActivity;
import com.evrenor.mistudy.view.bind.BindDeviceActivity;
import com.evrenor.mistudy.view.main.activity.MainActivity;

public class WebActivity extends BaseAppWebActivity {

	@BindView(R.id.web_progress)
	ProgressBar webProgress;
	private int mPageTag = 0;
	private LoginManager mLoginManager;
	/**
	 * Navigation is posted with runOnUiThread so it runs on the UI thread whichever thread calls
	 * onLogin; a success with no cached devices opens BindDeviceActivity, other successes open
	 * MainActivity, a failure opens LoginActivity, and each case then finishes.
	 */
	private LoginManager.OnLoginListener loginListener = new LoginManager.OnLoginListener() {
		@Override
		public void onLogin(final boolean success) {

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(success){
						if(DeviceCache.getInstance().getDeviceCount() == 0){
							Intent intent = new Intent(WebActivity.this,BindDeviceActivity.class);
							intent.setAction("com.evrenor.mistudy.main");
							startActivity(intent);
						}else {
							startActivity(new Intent(WebActivity.this, MainActivity.class));
						}
					}else{
						startActivity(new Intent(WebActivity.this, LoginActivity.class));
					}
					finish();
				}
			});

		}
	};


	@Override
	protected void onProgressChanged(WebView view, int newProgress) {
		// The bar is shown while loading and hidden, keeping its space, at 100.
		if (newProgress < 100) {
			webProgress.setVisibility(View.VISIBLE);
			webProgress.setProgress(newProgress);
		} else {
			webProgress.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected boolean javaScriptEnabled() {
		return true;
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_web;
	}

	@Override
	protected int getWebViewResId() {
		return R.id.web_view;
	}


	@Override
	protected void initView() {
		setStatusBarColor(this);
		webProgress.setMax(100);
	}

	@Override
	protected void initData() {
		mLoginManager = new LoginManager(this,loginListener);

		Intent intent = getIntent();
		if(intent != null){
			// Stays 0 unless the caller set advert_page; SplashActivity sets it to 1.
			mPageTag = intent.getIntExtra("advert_page", mPageTag);
		}
	}

	@Override
	protected void initListener() {

	}

	@Override
	protected WebViewClient getWebViewClient() {
		WebViewClient client = new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogCat.i(LOG_TAG, "Web url: %s", url);

				// The download button is enabled only while the URL equals topUrl; onPageFinished
				// repeats the same check.
				if (url.equals(topUrl)) {
					updateDownloadBtn(true);
				} else {
					updateDownloadBtn(false);
				}

				// A new FilterUrlUtils decides for each request whether the app takes over the
				// URL.
				return new FilterUrlUtils(WebActivity.this).shouldOverrideUrlLoadingByApp(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (url.equals(topUrl)) {
					updateDownloadBtn(true);
				} else {
					updateDownloadBtn(false);
				}
			}
		};
		return client;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cookies are cleared every time this page is destroyed.
		MiStudyApplication.getApplication().clearCookies();
	}

	@Override
	public void clickBack(View view) {
		// Pages opened from the splash advert skip the normal back handling and go through
		// openMiot to reach a post-login screen.
		if(mPageTag > 0){
			openMiot();
		}else{
			super.clickBack(view);
		}
	}

	/**
	 * 开启小米服务，并且有缓存登陆信息跳到主页
	 */
	private void openMiot(){
		new MiotOpenTask(new MiotOpenTask.Handler() {
			@Override
			public void onResult(int errorCode) {
				// The result is ignored once the activity is finishing.
				if (isFinishing()) {
					return;
				}
				//连接成功后，从缓存中取登陆信息，有登陆信息就跳转到mainActivity，没有就跳转到loginActivity
				if (errorCode == 0) {
					if (mLoginManager.checkLogin()) {
						// Navigation is left to the manager, built with loginListener in initData,
						// so this branch does not finish the activity itself.
						mLoginManager.getUserInfo();
					} else {
						startActivity(new Intent(WebActivity.this, LoginActivity.class));
						finish();
					}
				} else {
					// Any non-zero code shows an error toast and falls back to the login screen.
					ToastUtils.showMessage("打开小米服务错误，请重试");
					startActivity(new Intent(WebActivity.this, LoginActivity.class));
					finish();
				}
			}
		}).execute();
	}

	@Override
	public void clickRightText(View view) {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse("http://media.learnhub.example/study/study_privacy_pdf.pdf");
		intent.setData(content_url);
		// Prefers the stock browser component; any browser is used if that component is not
		// installed.
		intent.setClassName("com.android.browser","com.android.browser.BrowserActivity");
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			intent.setComponent(null);
			startActivity(intent);
		}
	}
}
