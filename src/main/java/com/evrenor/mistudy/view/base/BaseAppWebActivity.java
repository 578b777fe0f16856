/*
 * Base activity for in-app web pages: onViewInit reads the start URL and menu options from the
 * launching intent, sets up a WebView found through the subclass's resource id, and loads the URL.
 * Each page title reported by the WebView is pushed on titleStack, and back navigation pops that
 * stack to restore the previous title while the WebView goes back; with no history left the
 * activity finishes. The right title button opens a popup built from R.array.web_more whose rows
 * reload, share, copy or externally open the current URL. Subclasses supply the WebView id, the
 * JavaScript switch and a progress callback.
 */
package com.evrenor.mistudy.view.base;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renvelia.androidbase.utils.FileUtils;
import com.renvelia.androidbase.utils.LogCat;
import com.evrenor.mistudy.R;
import com.evrenor.mistudy.controller.utils.PathUtils;
import com.evrenor.mistudy.view.widget.CustomShareDialog;
import com.evrenor.mistudy.view.widget.promptview.CustomPromptPopupView;
import com.evrenor.mistudy.view.widget.promptview.OnItemSelectListener;

import java.util.Stack;

public abstract class BaseAppWebActivity extends BaseAppActivity {
    /**
     * Filled from the intent extras show_more (default true) and show_download (default false).
     */
    protected boolean showMore = false;
    protected boolean showDownload = false;

    protected WebView webView;
    protected WebSettings webSettings;
    protected String topUrl;
    /**
     * Gets one entry per onReceivedTitle call; its top is the title shown for the current page.
     */
    protected final Stack<String> titleStack = new Stack<>();
    protected String[] moreArray;
    protected View divideLine;
    protected CustomPromptPopupView popupView;
    protected CustomShareDialog shareDialog;

    @Override
    public void onViewInit() {
        super.onViewInit();

        // A missing or empty h5_url closes the activity before any WebView setup, so webView and
        // moreArray stay unset.
        topUrl = getIntent().getStringExtra("h5_url");
        showMore = getIntent().getBooleanExtra("show_more", true);
        showDownload = getIntent().getBooleanExtra("show_download", false);
        if (TextUtils.isEmpty(topUrl)) {
            LogCat.e(LOG_TAG, "**** Loading url is empty, failed ****");
            finish();
            return;
        }
        // With show_more the right menu button appears next to the back icon; otherwise only the
        // back icon is shown.
        setTitleFlag(showMore?
                (TITLE_FLAG_SHOW_LEFT_BACK|TITLE_FLAG_SHOW_RIGHT_BTN) : TITLE_FLAG_SHOW_LEFT_BACK);
        moreArray = getResources().getStringArray(R.array.web_more);
        divideLine = findViewById(R.id.divide_line);
        initWebView();
        updateDownloadBtn(showDownload);
    }

    /**
     * The left text becomes visible once handleBackEvent has gone back a page, and it closes the
     * whole web screen in one step.
     */
    @Override
    public void clickLeftText(View view) {
        finish();
    }

    @Override
    public void clickRightBtn(View view) {
        // CustomPromptPopupView已经显示，直接返回
        if (popupView != null && popupView.isShowing()) {
            return;
        }

        // The popup is created once and reused; its data and selection are set again on each open.
        if (popupView == null) {
            popupView = new CustomPromptPopupView(this, itemSelectListener);
        }

        popupView.setData(moreArray);
        popupView.setSelectedIndex(-1);
        popupView.showAsDropDown(divideLine);
    }

    /**
     * Rows are matched by inGroupPosition as indices into moreArray: 0 reload, 1 share, 2 copy, 3
     * open in browser, anything else nothing; reordering R.array.web_more changes which row
     * triggers which action.
     */
    private OnItemSelectListener itemSelectListener = new OnItemSelectListener() {
        @Override
        public void onItemClick(int outGroupPosition, int inGroupPosition,
                CharSequence selectedText) {
            switch (inGroupPosition) {
                case 0:
                    reloadUrl();
                    break;

                case 1:
                    shareUrl();
                    break;

                case 2:
                    copyToClipBoard();
                    break;

                case 3:
                    openWithBrowser();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 获取wbeView的资源id
     * @return
     */
    protected abstract int getWebViewResId();
    /**
     * 是否可开启javascript
     * @return true启用javascript
     */
    protected abstract boolean javaScriptEnabled();

    /**
     * 当进度更新时调用的回调方法
     * @param view wbeView
     * @param progress 当前进度
     */
    protected abstract void onProgressChanged(WebView view, int progress);

    /**
     * If the subclass layout lacks the WebView id, this logs and returns, leaving webView and
     * webSettings null and no page loaded.
     */
    private void initWebView() {
        webView = findViewById(getWebViewResId());
        if (webView == null) {
            LogCat.w(LOG_TAG, "**** load web view fail ****");
            return;
        }
        webSettings = webView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setJavaScriptEnabled(javaScriptEnabled());
        webSettings.setDomStorageEnabled(true);
        // Each cache directory is created before its path is given to WebSettings, so the WebView
        // has a place to write.
        String dbCachePath = PathUtils.getWebDomCacheDir(this);
        FileUtils.makeDirs(dbCachePath);
        webSettings.setDatabasePath(dbCachePath);
        webSettings.setAppCacheEnabled(true);
        String appCachePath = PathUtils.getWebAppCacheDir(this);
        FileUtils.makeDirs(appCachePath);
        webSettings.setAppCachePath(appCachePath);
        // The clients are set before loadUrl so that the first page's title, progress and link
        // clicks already go through them.
        webView.setWebChromeClient(getWebChromeClient());
        webView.setWebViewClient(getWebViewClient());
        webView.loadUrl(getLoadingUrl());
    }

    /**
     * Hook for subclasses to load a URL other than h5_url; by default h5_url is loaded unchanged.
     */
    protected String getLoadingUrl() {
        return topUrl;
    }

    /**
     * Going back within web history restores the previous title: after pages A then B the stack
     * holds [A, B], popping removes B and A is shown while goBack runs. The left text is shown
     * from then on so the user can leave in one tap. With no history the activity finishes.
     */
    protected void handleBackEvent() {
        if (webView.canGoBack()) {
            setTitleFlag(showMore?
                    (TITLE_FLAG_SHOW_LEFT_BACK|TITLE_FLAG_SHOW_LEFT_TEXT|TITLE_FLAG_SHOW_RIGHT_BTN)
                    : (TITLE_FLAG_SHOW_LEFT_BACK|TITLE_FLAG_SHOW_LEFT_TEXT));
            if (!titleStack.empty()) {
                titleStack.pop();
            }
            if (!titleStack.empty()) {
                setTitleText(titleStack.peek());
            }
            // Here the download text depends only on showDownload, whereas updateDownloadBtn also
            // needs its isVideo argument.
            if (tvRightText != null) {
                tvRightText.setVisibility(showDownload? View.VISIBLE : View.GONE);
            }
            webView.goBack();
        } else {
            finish();
        }
    }

    /**
     * 设置Cookie信息
     * @param url 域名
     * @param cookie Cookie内容，字符串格式为："key=value; path=/"
     */
    public void synCookies(String url, String cookie) {
        // createInstance must run before CookieSyncManager.getInstance, which throws otherwise;
        // sync then writes the cookie to storage.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // 如果要添加多条cookie，可以多次调用setCookie方法
        cookieManager.setCookie(url, cookie);
        CookieSyncManager.getInstance().sync();
    }

    protected WebChromeClient getWebChromeClient() {
        return new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Every reported title is both shown and pushed, so the stack grows by one per
                // call.
                setTitleText(title);
                titleStack.push(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The qualified this reaches the activity's abstract hook, since this inner method
                // has the same name.
                BaseAppWebActivity.this.onProgressChanged(view, newProgress);
            }
        };
    }

    protected WebViewClient getWebViewClient() {
        return new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogCat.i(LOG_TAG, "Web url: %s", url);
                // Every link is loaded in this same WebView and true is returned, so no navigation
                // is handed to another app; once the activity is finishing the link is dropped.
                if (!isFinishing()) {
                    webView.loadUrl(url);
                }
                return true;
            }
        };
    }

    @Override
    public void clickBack(View v) {
        handleBackEvent();
    }

    @Override
    public void onBackPressed() {
        handleBackEvent();
    }

    private void reloadUrl() {
        if (isFinishing()) {
            return;
        }
        // clearCache(true) also deletes cached files on disk, so the reload fetches the page again
        // instead of using cached copies.
        webView.clearCache(true);
        webView.reload();
    }

    private void shareUrl() {
        if (isFinishing()) {
            return;
        }
        String webUrl = webView.getUrl();
        LogCat.i(LOG_TAG, "Share url %s", webUrl);
        if (TextUtils.isEmpty(webUrl)) {
            return;
        }
        // The dialog is created on the first share and reused; a tap while it is already showing
        // is ignored.
        if (shareDialog == null) {
            shareDialog = new CustomShareDialog(this);
        } else {
            if (shareDialog.isShowing()) {
                return;
            }
        }
        shareDialog.setUrl(webUrl, webView.getTitle());
        shareDialog.show();
    }

    private void copyToClipBoard() {
        if (isFinishing()) {
            return;
        }
        String webUrl = webView.getUrl();
        LogCat.i(LOG_TAG, "CopyToCutBoard url %s", webUrl);
        if (TextUtils.isEmpty(webUrl)) {
            return;
        }
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (cmb == null) {
            return;
        }
        // The URL goes on the clipboard as plain text labelled url.
        ClipData data = ClipData.newPlainText("url", webUrl);
        cmb.setPrimaryClip(data);
    }

    private void openWithBrowser() {
        if (isFinishing()) {
            return;
        }
        String webUrl = webView.getUrl();
        LogCat.i(LOG_TAG, "OpenWithBrowser url %s", webUrl);
        if (TextUtils.isEmpty(webUrl)) {
            return;
        }
        // A plain ACTION_VIEW intent on the current URL lets the system choose an external handler
        // such as a browser.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(webUrl);
        intent.setData(content_url);
        startActivity(intent);
    }

    /**
     * Shows the download text only when both the argument and showDownload are true; e.g. a video
     * page launched with show_download false keeps it hidden.
     */
    protected void updateDownloadBtn(boolean isVideo) {
        if (tvRightText == null) {
            return;
        }
        tvRightText.setVisibility(isVideo && showDownload? View.VISIBLE : View.GONE);
    }
}
