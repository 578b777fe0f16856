/*
 * Base activity that sets up the shared pieces of each app screen: onViewInit binds ButterKnife
 * views, builds a waiting dialog in the inherited waitingDlg field, and looks up the common
 * toolbar views. Subclasses then drive the toolbar through the setTitleFlag bit mask and the text
 * and icon setters; these skip any view the layout lacks, and do nothing at all when there is no
 * toolbar. The task callbacks dismiss the waiting dialog unless the activity is finishing, and
 * onDestroy dismisses it too. The permission helpers check and request runtime permissions only on
 * API 23 and above.
 */
package com.evrenor.mistudy.view.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.renvelia.androidbase.http.BaseResponse;
import com.renvelia.androidbase.view.BaseActivity;
import com.evrenor.mistudy.R;
import com.evrenor.mistudy.controller.application.MiStudyApplication;
import com.evrenor.mistudy.controller.utils.ObjectUtils;
import com.evrenor.mistudy.view.widget.CustomWaitingDialog;

/**
 * 所有应用Activity父类,管理并初始化公共布局，提供一些公共操作方法
 */
public abstract class BaseAppActivity extends BaseActivity {
    /**
     * Bit flags for setTitleFlag, each a distinct power of two so they can be ORed, e.g. 1|4 = 5
     * shows the back icon and the right button.
     */
    public static final int TITLE_FLAG_SHOW_LEFT_BACK = 1;
    public static final int TITLE_FLAG_SHOW_LEFT_TEXT = 2;
    public static final int TITLE_FLAG_SHOW_RIGHT_BTN = 4;
    public static final int TITLE_FLAG_SHOW_RIGHT_TEXT = 8;

    protected Toolbar toolbar;

    protected ImageView ivLeftBtn;
    protected TextView tvLeftText;
    protected TextView tvCenterText;
    protected ImageView ivRightBtn;
    protected TextView tvRightText;

    /**
     * A non-null savedInstanceState means the system is recreating this activity from saved state,
     * and only in that case is MiStudyApplication.reset called.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            MiStudyApplication.getApplication().reset();
        }
    }
    /**
     * Subclasses that call super first get bound views, a ready waiting dialog and the title view
     * fields before their own setup runs.
     */
    @Override
    public void onViewInit() {
        ButterKnife.bind(this);
        initCommonWaiting();
        initCommonTitle();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog window from outliving the activity, which Android would
        // report as a leaked window.
        if(waitingDlg != null) {
            waitingDlg.dismiss();
        }
    }

    /**
     * 检查权限
     *
     * @param permissions 需要检查的权限列表
     * @return 是否已经全部授权
     */
    @TargetApi(23)
    protected boolean hasPermission(String[] permissions) {
        // 如果为空就直接认为是拥有权限
        if (ObjectUtils.isEmpty(permissions)) {
            return true;
        }
        // The loop stops at the first denied permission: for {A, B} with A denied, hasPermission
        // becomes false after A, and the check at the top of the next pass breaks before B is
        // queried.
        boolean hasPermission = true;
        for (String permission : permissions) {
            if (!hasPermission) {
                break;
            }
            hasPermission = ContextCompat.checkSelfPermission(this, permission)
                    == PackageManager.PERMISSION_GRANTED;
        }
        // Below API 23 permissions are granted at install time, so the computed result is ignored
        // and true is returned.
        if (Build.VERSION.SDK_INT >= 23) {
            return hasPermission;
        }
        return true;
    }

    /**
     * 询问授权
     *
     * @param permissions 需要申请的权限列表
     * @param requestCode 请求码
     */
    @TargetApi(23)
    protected void requestPermission(String[] permissions, int requestCode) {
        // Nothing is requested below API 23 or for a null or empty array, so no permission result
        // arrives for such calls.
        if (Build.VERSION.SDK_INT >= 23 && permissions != null && permissions.length > 0) {
            ActivityCompat.requestPermissions(this, permissions, requestCode);
        }
    }

    /**
     * 设置状态栏字体为深色
     * @param activity
     */
    protected void setStatusBarColor(Activity activity) {
        if (ObjectUtils.isEmpty(activity)) {
            return;
        }

        // The light status bar flag exists only from API 23; passing it alone to
        // setSystemUiVisibility replaces any other system UI flags on the decor view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 令状态栏图标为深色，而不是默认的白色
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    private void initCommonTitle() {
        toolbar = findViewById(R.id.toolbar);
        // Layouts without a toolbar return here, leaving every title view field null, so the title
        // setters and setTitleFlag do nothing.
        if (toolbar == null) {
            return;
        }
        // Removing the default content insets lets the custom title views use the toolbar's full
        // width.
        toolbar.setContentInsetsAbsolute(0, 0);

        ivLeftBtn = findViewById(R.id.iv_left_btn);
        tvLeftText = findViewById(R.id.tv_left_text);
        tvCenterText = findViewById(R.id.tv_center_text);
        ivRightBtn = findViewById(R.id.iv_right_btn);
        tvRightText = findViewById(R.id.tv_right_text);
    }

    // 初始化默认的等待框
    private void initCommonWaiting() {
        // The dialog is created for every activity, even one that never shows it, and outside
        // touches do not dismiss it.
        waitingDlg = new CustomWaitingDialog(this);
        waitingDlg.setCanceledOnTouchOutside(false);
        ((CustomWaitingDialog) waitingDlg).setMessage(R.string.waiting_common_message);
    }

    protected void setLeftText(int strId) {
        if (tvLeftText != null) {
            tvLeftText.setText(strId);
        }
    }

    protected void setLeftText(String str) {
        if (tvLeftText != null) {
            tvLeftText.setText(str);
        }
    }

    protected void setRightText(int resId) {
        if (tvRightText != null) {
            tvRightText.setText(resId);
        }
    }

    protected void setRightText(String str) {
        if (tvRightText != null) {
            tvRightText.setText(str);
        }
    }

    public void setTitleText(int resId) {
        if (tvCenterText != null) {
            tvCenterText.setText(resId);
        }
    }

    public void setTitleText(String str) {
        if (tvCenterText != null) {
            tvCenterText.setText(str);
        }
    }

    public void setRightBtnRes(int resId) {
        if (ivRightBtn != null) {
            ivRightBtn.setImageResource(resId);
        }
    }

    public void clickLeftText(View view) {
    }

    /**
     * This is the only title click handler with a default action; the others are empty hooks for
     * subclasses to override.
     */
    public void clickBack(View v) {
        finish();
    }

    public void clickRightBtn(View v) {
    }

    public void clickRightText(View view) {
    }

    /**
     * Each of the four views is shown when its bit is set and set to GONE otherwise, so a call
     * replaces the previous visibility entirely; e.g. flag 1 shows only the back icon and hides
     * the left text, right text and right button. Views missing from the layout are skipped.
     */
    public void setTitleFlag(int flag) {
        if (ivLeftBtn != null){
            if ((flag & TITLE_FLAG_SHOW_LEFT_BACK) > 0) {
                ivLeftBtn.setVisibility(View.VISIBLE);
            } else {
                ivLeftBtn.setVisibility(View.GONE);
            }
        }

        if (tvLeftText != null){
            if ((flag & TITLE_FLAG_SHOW_LEFT_TEXT) > 0) {
                tvLeftText.setVisibility(View.VISIBLE);
            } else {
                tvLeftText.setVisibility(View.GONE);
            }
        }


        if (tvRightText != null){
            if ((flag & TITLE_FLAG_SHOW_RIGHT_TEXT) > 0) {
                tvRightText.setVisibility(View.VISIBLE);
            } else {
                tvRightText.setVisibility(View.GONE);
            }
        }

        if (ivRightBtn != null){
            if ((flag & TITLE_FLAG_SHOW_RIGHT_BTN) > 0) {
                ivRightBtn.setVisibility(View.VISIBLE);
            } else {
                ivRightBtn.setVisibility(View.GONE);
            }
        }
    }

    protected boolean isFragmentActivity() {
        return false;
    }

    @Override
    protected int getLoadingContainerId() {
        return 0;
    }

    /**
     * The finishing check leaves the dialog alone once the activity is going away; onDestroy
     * dismisses it in that case.
     */
    @Override
    public void onTaskSuccess(BaseResponse response) {
        if (!isFinishing()) {
            dismissWaitingDlg();
        }
    }

    @Override
    public void onTaskError(String spi, int code, String detail) {
        if (!isFinishing()) {
            dismissWaitingDlg();
        }
    }
}
