/*
 * Decides whether a WebView navigation should leave the page and go to another app. URLs with
 * schemes the WebView loads itself are left alone by returning false. Other URLs are parsed as
 * intent URIs, stripped of explicit component targets and started. If no activity can handle one,
 * it falls back to the store's details page for the intent's package. The public entry always
 * passes hasUserGesture as true, so parse and launch failures also report the URL as intercepted
 * and the WebView does not try to load it.
 */
package com.evrenor.mistudy.controller.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebView;

import com.renvelia.androidbase.utils.LogCat;

import java.net.URISyntaxException;
import java.util.regex.Pattern;

/**
 * Description:过滤URL进行相应操作
 */

@SuppressWarnings("ALL")
public class FilterUrlUtils {
	private static final String TAG = "FilterUrlUtils";

	/**
	 * Matches http, https, ftp and file followed by "//"; inline, data, about and javascript
	 * followed by ":"; or any text with a ":" followed later by "@". Because matches() is used,
	 * the whole string must fit. For example, a tel: or intent: URI does not match and is handed
	 * to other apps.
	 */
	private static final Pattern ACCEPTED_URI_SCHEME = Pattern.compile(
			"(?i)(" + // switch on case insensitive matching
					"(?:http|https|ftp|file)://" + // scheme
					"|(?:inline|data|about|javascript):" +
					"|(?:.*:.*@))" +
					"(.*)");
	private Activity mActivity = null;

	public FilterUrlUtils(Activity activity) {
		this.mActivity = activity;
	}

	/**
	 * 非WebView可直接加载的协议交由其他应用处理
	 *
	 * @return 是否拦截该url
	 */
	public boolean shouldOverrideUrlLoadingByApp(WebView view, String url) {
		return shouldOverrideUrlLoadingByAppInternal(view, url, true);
	}

	private boolean shouldOverrideUrlLoadingByAppInternal(WebView view, String url, boolean hasUserGesture) {
		if (isAcceptedScheme(url)) {
			return false;
		}
		Intent intent;
		// Perform generic parsing of the URI to turn it into an Intent.
		try {
			intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
		} catch (URISyntaxException ex) {
			LogCat.w(TAG, "Enter shouldOverrideUrlLoadingByAppInternal method.URISyntaxException:" + ex);
			// An unparseable URL returns hasUserGesture, which is true from the public entry, so
			// it is swallowed rather than loaded.
			return hasUserGesture;
		}
		// Sanitize the Intent, so web pages can not target a specific component.
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		intent.setComponent(null);
		if (Build.VERSION.SDK_INT >= 15) {
			intent.setSelector(null);
		}

		//是否找到能匹配给定数据的activity
		if (mActivity.getPackageManager().resolveActivity(intent, 0) == null) {
			//没有可处理的应用时，尝试跳转到应用市场
			return tryHandleByMarket(intent) || hasUserGesture;
		}
		try {
			mActivity.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException ex) {
			LogCat.w(TAG, "Enter shouldOverrideUrlLoadingByAppInternal method.ActivityNotFoundException:" + ex);
			return hasUserGesture;
		}
	}

	private boolean tryHandleByMarket(Intent intent) {
		// Only intents that name a package, such as intent: URIs carrying a package, can be sent
		// to a store details page.
		String packageName = intent.getPackage();
		if (packageName != null) {
			//跳转到应用市场的应用详情界面
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market"+"://details?id=" + packageName));
			try {
				mActivity.startActivity(intent);
				return true;
			} catch (ActivityNotFoundException ex) {
				LogCat.w(TAG, "Enter tryHandleByMarket method.ActivityNotFoundException:" + ex);
				return false;
			}
		}
		return false;
	}

	/**
	 * @param uri
	 * @return 判断是否是WebView可直接加载的协议
	 */
	private boolean isAcceptedScheme(String uri) {
		// A null url throws NullPointerException here. Lowercasing adds nothing to the match,
		// since the pattern already ignores case.
		uri = uri.toLowerCase();
		if (ACCEPTED_URI_SCHEME.matcher(uri).matches()) {
			return true;
		}
		return false;
	}
}
