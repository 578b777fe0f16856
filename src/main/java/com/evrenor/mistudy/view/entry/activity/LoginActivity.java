/*
 * Login screen that requires the user to accept the terms before signing in. On start it styles
 * the checkbox label with five tappable ranges, each opening a web page through the privacy
 * listener. It also shows a privacy dialog unless acceptance is already stored in shared
 * preferences. Accepting the dialog stores the flag and reports acceptance through
 * syncPermissionStatus; declining stores false and closes the screen. The login button acts only
 * when the checkbox is ticked; it then runs LoginManager and moves to MainActivity on success.
 */
package com.evrenor.mistudy.view.entry.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.renvelia.androidbase.http.BaseResponse;
import com.renvelia.androidbase.http.IResponseListener;
import com.evrenor.mistudy.R;
import com.evrenor.mistudy.controller.application.MiStudyApplication;
import com.evrenor.mistudy.controller.manager.LoginManager;
import com.evrenor.mistudy.controller.network.request.PrivacyRequest;
import com.evrenor.mistudy.controller.network.task.PrivacyTask;
import com.evrenor.mistudy.controller.utils.PackageUtils;
import com.evrenor.mistudy.controller.utils.SharePreferencesUtils;
import com.evrenor.mistudy.controller.utils.ToastUtils;
import com.evrenor.mistudy.view.base.BaseAppActivity;
import com.evrenor.mistudy.view.main.activity.MainActivity;
import com.evrenor.mistudy.view.widget.CustomMessageDialog;
import com.evrenor.mistudy.view.widget.dialog.PrivacyUserDialog;

public class LoginActivity extends BaseAppActivity {

    /**
     * Created on the first showPrivacyDialog call and reused afterwards.
     */
    private PrivacyUserDialog mPrivacyUserDialog;
    /**
     * Request code matched in onRequestPermissionsResult; results for any other code are ignored
     * there.
     */
    private static final int REQUEST_PERMISSION = 290;

    private CustomMessageDialog messageDialog;

    @BindView(R.id.user_agreement_check)
    CheckBox         mCheckBox;
    @BindView(R.id.user_agreement_text)
    TextView         mUserAgreement;

    @Override
    protected void initView() {
        setStatusBarColor(this);
    }

    @Override
    protected void initData() {
        initUserAgreement();
        applyPrivacyUser();
    }

    /**
     * Builds the checkbox label from a string resource and makes five fixed character ranges
     * tappable and coloured. The offsets are hard-coded, so the resource text in every locale must
     * be at least 55 characters long and its wording must line up with them; otherwise setSpan
     * throws, or the links land on the wrong words.
     */
    private void initUserAgreement() {
        String text = context.getResources().getString(R.string.user_agreement_check_text);

        SpannableString spannableString = new SpannableString(text);//文字部分可点击
        // Each span forwards to one mPrivacyListener method, the same listener the dialog
        // receives, so links here and in the dialog open the same pages.
        ClickableSpan clickableSpan0 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (mPrivacyListener == null) {
                    return;
                }
                mPrivacyListener.onAgreement();
            }

            // Overriding updateDrawState without calling super drops the default link colour and
            // underline; the colour is added by the ForegroundColorSpans below.
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                //去掉点击部分Span的下划线
                ds.setUnderlineText(false);
            }
        };

        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (mPrivacyListener == null) {
                    return;
                }
                mPrivacyListener.onPolicy();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                //去掉点击部分Span的下划线
                ds.setUnderlineText(false);
            }
        };

        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (mPrivacyListener == null) {
                    return;
                }
                mPrivacyListener.onChildRule();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                //去掉点击部分Span的下划线
                ds.setUnderlineText(false);
            }
        };

        ClickableSpan clickableSpan3 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (mPrivacyListener == null) {
                    return;
                }
                mPrivacyListener.onMiAgreement();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                //去掉点击部分Span的下划线
                ds.setUnderlineText(false);
            }
        };

        ClickableSpan clickableSpan4 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (mPrivacyListener == null) {
                    return;
                }
                mPrivacyListener.onMiPolicy();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                //去掉点击部分Span的下划线
                ds.setUnderlineText(false);
            }
        };
        //添加点击部分
        spannableString.setSpan(clickableSpan0, 6, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Ranges are half-open [start, end), so the single characters at 15, 22, 33 and 44 stay
        // plain, unclickable text between the links.
        spannableString.setSpan(clickableSpan1, 16, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(clickableSpan2, 23, 33, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(clickableSpan3, 34, 44, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(clickableSpan4, 45, 55, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Colour spans cover exactly the same ranges as the click spans; the INCLUSIVE end flag
        // has no effect because a SpannableString's text cannot grow.
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_4b91e2)), 6, 15, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_4b91e2)), 16, 22, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_4b91e2)), 23, 33, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_4b91e2)), 34, 44, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_4b91e2)), 45, 55, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // Without LinkMovementMethod the TextView would not pass touches on to the ClickableSpans.
        mUserAgreement.setMovementMethod(LinkMovementMethod.getInstance());//开始响应点击事件
        mUserAgreement.setText(spannableString);
    }

    @Override
    protected void initListener() {

    }

    /**
     * Shows the dialog whenever the stored flag reads false. Declining stores false and finishes,
     * so the dialog comes back on every launch until the user accepts.
     */
    private void applyPrivacyUser() {
        boolean hasPrivacy = SharePreferencesUtils.getBooleanByKey("has_privacy_user");
        if (!hasPrivacy) {
            showPrivacyDialog();
        }
    }

    /**
     * Each callback opens WebActivity with a page address under h5_url and show_more set to false;
     * only onPolicy also sets show_download.
     */
    private PrivacyUserDialog.PrivacyListener mPrivacyListener = new PrivacyUserDialog.PrivacyListener() {
        @Override
        public void onAgreement() {
            //用户协议
            Intent intent = new Intent(LoginActivity.this, WebActivity.class);
            intent.putExtra("show_more", false);
            intent.putExtra("h5_url", "http://media.vendor.example/app/service_tips.html");
            startActivity(intent);
        }

        @Override
        public void onPolicy() {
            //隐私协议
            Intent intent = new Intent(LoginActivity.this, WebActivity.class);
            intent.putExtra("h5_url", "http://media.vendor.example/app/app_privacy.html?v=sdfa");
            intent.putExtra("show_more", false);
            intent.putExtra("show_download", true);
            startActivity(intent);
        }

        @Override
        public void onChildRule() {
            //儿童政策
            Intent intent = new Intent(LoginActivity.this, WebActivity.class);
            intent.putExtra("show_more", false);
            intent.putExtra("h5_url", "http://media.vendor.example/app/study_children_privacy.html");
            startActivity(intent);
        }

        @Override
        public void onMiAgreement() {
            // 小米协议
            Intent intent = new Intent(LoginActivity.this, WebActivity.class);
            intent.putExtra("show_more", false);
            intent.putExtra("h5_url", "https://static.account.xiaomi.com/html/agreement/user/zh_CN.html");
            startActivity(intent);
        }

        @Override
        public void onMiPolicy() {
            // 小米隐私
            Intent intent = new Intent(LoginActivity.this, WebActivity.class);
            intent.putExtra("show_more", false);
            intent.putExtra("h5_url", "https://privacy.mi.com/miaccount/zh_CN/");
            startActivity(intent);
        }
    };

    /**
     * Both branches dismiss before acting, so the dialog is not left showing when the activity
     * finishes.
     */
    private PrivacyUserDialog.ClickListener mClickListener = new PrivacyUserDialog.ClickListener() {
        @Override
        public void onPositive() {
            if (mPrivacyUserDialog != null) {
                mPrivacyUserDialog.dismiss();
            }
            SharePreferencesUtils.saveBoolean("has_privacy_user", true);
            // Reports the accepted agreement version to the server. The result is not checked, so
            // a failed report is not retried and the stored flag stays true.
            syncPermissionStatus("2021.9.27_accept");
        }

        @Override
        public void onNegative() {
            if (mPrivacyUserDialog != null) {
                mPrivacyUserDialog.dismiss();
            }
            SharePreferencesUtils.saveBoolean("has_privacy_user", false);
            // Finishing here leaves the user without a way to log in; the next launch shows the
            // dialog again.
            finish();
        }
    };

    /**
     * The null and isShowing checks mean repeated calls create one dialog and show it at most once
     * at a time.
     */
    private void showPrivacyDialog() {
        if (mPrivacyUserDialog == null) {
            mPrivacyUserDialog = new PrivacyUserDialog(this, mPrivacyListener, mClickListener);
        }
        if (!mPrivacyUserDialog.isShowing()) {
            mPrivacyUserDialog.show();
        }
    }

    @OnClick(R.id.btn_login)
    public void onViewClicked() {
        // Login starts only with the checkbox ticked; otherwise a toast asks the user to accept
        // the terms.
        if(null != mCheckBox && mCheckBox.isChecked()) {
            // The SDK is registered on every ticked tap, before LoginManager is created, so it is
            // in place when login runs.
            MiStudyApplication.getApplication().registerSDK();
            LoginManager m = new LoginManager(this, new LoginManager.OnLoginListener() {
                @Override
                public void onLogin(final boolean success) {
                    // The result is posted to the UI thread because the navigation below acts on
                    // the activity; the isFinishing check skips it if the screen is already
                    // closing.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isFinishing()) {
                                return;
                            }
                            // On failure nothing happens here, so the user stays on this screen
                            // and can tap again.
                            if(success) {
                                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                                finish();
                            }
                        }
                    });
                }
            });

            m.login();
        } else {
            ToastUtils.showMessage(R.string.toast_use_terms);
        }
    }

    @Override
    public void onBackPressed() {
        // The super call handles the back press first; the application's exit is then called.
        super.onBackPressed();
        MiStudyApplication.getApplication().exit();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode == REQUEST_PERMISSION) {
            // Acceptance is reported only when more than one result arrived and the first is
            // granted. Every other outcome, including an empty array from a cancelled request, is
            // reported as a rejection.
            if(grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                syncPermissionStatus("contact_accept");
            } else {
                syncPermissionStatus("contact_reject");
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_login;
    }

    /**
     * Builds a PrivacyRequest with Build.ID as both uid and did, this app's version code turned
     * into text, and the given label, then sends it. Both callbacks are empty, so the outcome is
     * ignored.
     */
    private void syncPermissionStatus(String agreementVersion) {
        PrivacyRequest request = new PrivacyRequest();
        request.setUid(Build.ID);
        request.setDid(Build.ID);
        request.setMiuiVer(PackageUtils.getVersionCode(this) +  "");
        request.setAgreementVer(agreementVersion);
        PrivacyTask task = new PrivacyTask(request, new IResponseListener() {
            @Override
            public void onTaskSuccess(BaseResponse response) {

            }

            @Override
            public void onTaskError(String errorCode, int status, String errorMessage) {

            }
        });

        task.excute(this);
    }
}
