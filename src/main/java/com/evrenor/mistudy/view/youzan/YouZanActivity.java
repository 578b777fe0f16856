/*
 * Hosts a JavaScript-enabled web page with a progress bar and passes every link the page follows
 * to FilterUrlUtils. When opened with a positive "advert_page" extra, the back button does not
 * simply go back. Instead it starts MiotOpenTask, then asks LoginManager to check the login and
 * fetch user info, then sends the user to device binding, the main screen or the login screen.
 * initData must run before the back button is pressed, because the MiotOpenTask callback uses
 * mLoginManager, which initData creates.
 */
package com.evrenor.mistudy.view.youzan;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.renvelia.androidbase.http.BaseResponse;
import com.renvelia.androidbase.utils.LogCat;
import com.evrenor.mistudy.R;
import com.evrenor.mistudy.controller.manager.LoginManager;
import com.evrenor.mistudy.controller.network.response.YouZanLoginResponse;
import com.evrenor.mistudy.controller.network.task.YouZanLoginTask;
import com.evrenor.mistudy.controller.utils.FilterUrlUtils;
import com.evrenor.mistudy.controller.utils.ToastUtils;
import com.evrenor.mistudy.controller.xiaomi.MiotOpenTask;
import com.evrenor.mistudy.model.cache.DeviceCache;
import com.evrenor.mistudy.view.base.BaseAppWebActivity;
import com.evrenor.mistudy.view.bind.BindDeviceActivity;
import com.evrenor.mistudy.view.entry.activity.LoginActivity;
import com.evrenor.mistudy.view.main.activity.MainActivity;

public class YouZanActivity extends BaseAppWebActivity {

    @BindView(R.id.web_progress)
    ProgressBar webProgress;

    // 从广告页进入时的广告位置
    private int mPageTag = 0;
    private YouZanLoginTask mYouZanLoginTask;

    /**
     * Stays null until initData runs; openMiot's callback dereferences it without a check.
     */
    private LoginManager mLoginManager;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_youzan;
    }

    @Override
    protected int getWebViewResId() {
        return 0;
    }

    @Override
    protected void initView() {
        setStatusBarColor(this);

        // WebView reports progress from 0 to 100, so a max of 100 lets onProgressChanged pass the
        // value through unchanged.
        webProgress.setMax(100);
    }

    @Override
    protected void initData() {
        // loginListener is a field initializer, so it is already assigned when this runs and is
        // not null here.
        mLoginManager = new LoginManager(this, loginListener);

        Intent intent = getIntent();
        if (intent != null) {
            // Keeps 0 when the extra is absent, so only a positive value switches clickBack to the
            // openMiot path.
            mPageTag = intent.getIntExtra("advert_page", mPageTag);
        }
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected boolean javaScriptEnabled() {
        return true;
    }

    @Override
    protected void onProgressChanged(WebView view, int progress) {
        // For example, progress 40 shows the bar at 40%, and 100 hides it; INVISIBLE keeps the
        // bar's layout space, so the page does not shift.
        if (progress < 100) {
            webProgress.setVisibility(View.VISIBLE);
            webProgress.setProgress(progress);
        } else {
            webProgress.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected WebViewClient getWebViewClient() {
        return new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogCat.i(LOG_TAG, "Web url: %s", url);

                // A new helper is built for each navigation; returning true tells the WebView not
                // to load the URL itself.
                FilterUrlUtils urlUtils = new FilterUrlUtils(YouZanActivity.this);
                return urlUtils.shouldOverrideUrlLoadingByApp(view, url);
            }
        };
    }


    @Override
    public void onTaskSuccess(BaseResponse response) {
        super.onTaskSuccess(response);
        // Handles only responses whose key matches mYouZanLoginTask; a response with null data
        // stops here.
        if (isTaskMath(mYouZanLoginTask, response)) {
            YouZanLoginResponse loginResponse = (YouZanLoginResponse) response;
            if (loginResponse.getData() == null) {
                return;
            }
        }
    }

    @Override
    public void onTaskError(String key, int errCode, String message) {
        super.onTaskError(key, errCode, message);
        // The match result is not used; only the superclass handling applies.
        isTaskMath(mYouZanLoginTask, key);
    }

    @Override
    public void clickBack(View clickView) {
        // A non-positive tag, including the default 0, falls back to the base back behaviour.
        if (mPageTag > 0) {
            // 如果是广告页进入的，则需要打开小米服务，再跳转到主页面
            openMiot();
        } else {
            super.clickBack(clickView);
        }
    }

    // --- 小米Miot ---
    private void openMiot() {
        MiotOpenTask openTask =
                new MiotOpenTask(new MiotOpenTask.Handler() {
                    @Override
                    public void onResult(int iResult) {
                        // The result can arrive after the activity has begun closing; returning
                        // here prevents starting screens from a finished activity.
                        if (isFinishing()) {
                            return;
                        }
                        // Any non-zero result counts as failure and goes straight to the login
                        // screen.
                        if (iResult != 0) {
                            ToastUtils.showMessage("打开小米服务错误，请重试");
                            Intent intent = new Intent(YouZanActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            // A valid login triggers getUserInfo, whose outcome arrives later
                            // through loginListener.onLogin rather than here.
                            if (mLoginManager.checkLogin()) {
                                mLoginManager.getUserInfo();
                            } else {
                                Intent intent = new Intent(YouZanActivity.this, LoginActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }
                    }
                });
        openTask.execute();
    }

    private LoginManager.OnLoginListener loginListener = new LoginManager.OnLoginListener() {
        @Override
        public void onLogin(final boolean success) {
            // Navigation runs on the UI thread, whichever thread calls onLogin.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (success) {
                        // 关联小米登录成功
                        if (DeviceCache.getInstance().getDeviceCount() == 0) {
                            Intent intent = new Intent(YouZanActivity.this, BindDeviceActivity.class);
                            intent.setAction("com.evrenor.mistudy.main");
                            startActivity(intent);
                        } else {
                            startActivity(new Intent(YouZanActivity.this, MainActivity.class));
                        }
                    } else {
                        Intent intent = new Intent(YouZanActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }
                    // Runs in every branch, so this screen is removed once a destination has been
                    // started.
                    finish();
                }
            });
        }
    };

}
