/*
 * Settings screen that routes each row's click through onClick. The permission and feedback rows
 * open their pages, while cancel-account and logout both go through one confirmation dialog built
 * by confirm. Logout happens right after confirmation. Account cancellation first sends a
 * CancelAccountTask and logs out only in onTaskSuccess when the response matches that task, so a
 * request that does not succeed leaves the user logged in.
 */
package com.evrenor.mistudy.view.my.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.renvelia.androidbase.http.BaseResponse;
import com.evrenor.mistudy.R;
import com.evrenor.mistudy.controller.application.MiStudyApplication;
import com.evrenor.mistudy.controller.network.request.CancelAccountRequest;
import com.evrenor.mistudy.controller.network.task.CancelAccountTask;
import com.evrenor.mistudy.controller.utils.PackageUtils;
import com.evrenor.mistudy.view.base.BaseAppActivity;
import com.evrenor.mistudy.view.widget.CustomMessageDialog;

/**
 * The app's settings: permissions, feedback, the version, cancelling the account and logging
 * out. Cancelling the account logs out once the server has taken it.
 */
public class MyAppSettingsActivity extends BaseAppActivity implements View.OnClickListener {

    /**
     * Set when cancellation is confirmed and null until then; onTaskSuccess compares each response
     * against it.
     */
    private CancelAccountTask cancelAccountTask;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_my_app_settings;
    }

    @Override
    protected void initView() {
        setTitleFlag(TITLE_FLAG_SHOW_LEFT_BACK);
        setTitleText(R.string.my_app_settings_title);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.settings_permission).setOnClickListener(this);
        findViewById(R.id.settings_feedback).setOnClickListener(this);
        findViewById(R.id.settings_cancel_account).setOnClickListener(this);
        findViewById(R.id.settings_logout).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        ((TextView) findViewById(R.id.settings_version)).setText(
                getString(R.string.settings_version, PackageUtils.getAppVersion(this)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.settings_permission:
                startActivity(new Intent(this, MySettingPermissionActivity.class));
                break;
            case R.id.settings_feedback:
                startActivity(new Intent(this, MyAppFeedbackActivity.class));
                break;
            // The third argument picks which action the dialog's positive button runs.
            case R.id.settings_cancel_account:
                confirm(R.string.settings_cancel_account_confirm, R.string.settings_cancel_account, true);
                break;
            case R.id.settings_logout:
                confirm(R.string.settings_logout_confirm, R.string.settings_logout, false);
                break;
        }
    }

    /**
     * message and positive are string resource ids for the dialog text and the confirm button. The
     * negative button always reads cmd_cancel and does nothing beyond closing the dialog.
     */
    private void confirm(int message, int positive, final boolean cancelAccount) {
        CustomMessageDialog dialog = new CustomMessageDialog(this, new CustomMessageDialog.OnDialogClickListener() {
            @Override
            public void onPositive() {
                if (cancelAccount) {
                    // A waiting dialog covers the request; logout follows only in onTaskSuccess.
                    showWaitingDlg(false);
                    cancelAccountTask = new CancelAccountTask(new CancelAccountRequest(), MyAppSettingsActivity.this);
                    cancelAccountTask.excute(MyAppSettingsActivity.this);
                } else {
                    MiStudyApplication.getApplication().logout();
                }
            }

            @Override
            public void onNegative() {
            }
        });
        dialog.setMessage(message);
        dialog.setPositiveText(positive);
        dialog.setNegativeText(R.string.cmd_cancel);
        dialog.show();
    }

    @Override
    public void onTaskSuccess(BaseResponse response) {
        // The base class handles every response first; the logout check runs after it.
        super.onTaskSuccess(response);
        if (isTaskMath(cancelAccountTask, response)) {
            MiStudyApplication.getApplication().logout();
        }
    }
}
