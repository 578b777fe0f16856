/*
 * Lets the user type an account and share the current device with it, then pushes an invitation
 * message to that account. Tapping invite checks the account and the baby link, shows a waiting
 * dialog and asks MiDeviceManager to share. The result returns as a DeviceActionEvent on the main
 * thread through eventListener, which is registered in initListener() and unregistered in
 * onDestroy(). A successful share sends a PushMessageTask, and onTaskSuccess() closes the screen
 * when that task's response arrives; a CANCEL_SHARE event starts a new share to the same account.
 */
package com.evrenor.mistudy.view.my.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.alibaba.fastjson.JSON;
import com.renvelia.androidbase.http.BaseResponse;
import com.renvelia.androidbase.utils.LogCat;
import com.evrenor.mistudy.R;
import com.evrenor.mistudy.controller.network.request.PushMessageRequest;
import com.evrenor.mistudy.controller.network.task.PushMessageTask;
import com.evrenor.mistudy.controller.utils.KeyboardUtils;
import com.evrenor.mistudy.controller.utils.ToastUtils;
import com.evrenor.mistudy.controller.xiaomi.MiDeviceManager;
import com.evrenor.mistudy.model.bean.InvitationMessageContentBean;
import com.evrenor.mistudy.model.cache.DeviceCache;
import com.evrenor.mistudy.model.cache.UserCache;
import com.evrenor.mistudy.model.event.DeviceActionEvent;
import com.evrenor.mistudy.view.base.BaseAppActivity;
import com.lanvirel.common.abstractdevice.AbstractDevice;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyDeviceInviteActivity extends BaseAppActivity {

    @BindView(R.id.et_mi_account) EditText etMiAccount;
    @BindView(R.id.ib_delete) ImageButton ibDelete;
    @BindView(R.id.tv_invite_tips) TextView tvInviteTips;
    @BindView(R.id.btn_invite) Button btnInvite;

    /**
     * Looked up from the device_id extra in initData(); when it is null the screen finishes at
     * once.
     */
    AbstractDevice device;
    String deviceName;
    /**
     * Kept so onTaskSuccess() can tell this task's response apart from other responses.
     */
    PushMessageTask pushMessageTask;

    private Object eventListener = new Object() {

        @Subscribe(threadMode = ThreadMode.MAIN)
        @SuppressWarnings("unused")
        public void onEventMainThread(DeviceActionEvent event) {
            if (event.getOperationType() == MiDeviceManager.OperationType.CANCEL_SHARE) {
                // 取消分享后，重新进行分享
                MiDeviceManager.getInstance().shareDevice(device, getShareAccount());
            } else if (event.getOperationType() == MiDeviceManager.OperationType.SHARE) {
                // Without a device there is nothing to push, so only the dialog is closed.
                if (device == null) {
                    dismissWaitingDlg();
                    return;
                }
                if (event.isSuccess()) {
                    //分享成功，推送邀请消息
                    PushMessageRequest pushRequest = new PushMessageRequest();
                    pushRequest.setTitle("\u9080\u8bf7\u6d88\u606f");
                    pushRequest.setBody("\u70b9\u51fb\u8fdb\u5165\u6d88\u606f\u4e2d\u5fc3\u67e5\u770b");
                    pushRequest.setFrom(UserCache.getInstance().getUserId());
                    pushRequest.setTo(getShareAccount());
                    pushRequest.setType(2);
                    InvitationMessageContentBean contentBean = new InvitationMessageContentBean();
                    contentBean.setType("share");
                    contentBean.setAvatar(UserCache.getInstance().getUserIcon());
                    contentBean.setDeviceName(deviceName);
                    contentBean.setDeviceId(device.getDeviceId());
                    // Timestamp is in whole seconds: 12345 ms becomes 12.
                    contentBean.setTimeStamp(System.currentTimeMillis()/1000);
                    contentBean.setUserName(UserCache.getInstance().getUserName());
                    // The content bean is serialized with fastjson into the request's content
                    // string.
                    pushRequest.setContent(JSON.toJSONString(contentBean));
                    pushMessageTask = new PushMessageTask(pushRequest, MyDeviceInviteActivity.this);
                    // This path leaves the waiting dialog open while the push runs.
                    pushMessageTask.excute(context);
                } else {
                    dismissWaitingDlg();
                    // If the event has no error_code, getInt returns the default 0 and the generic
                    // failure message is shown.
                    Bundle data = event.getData();
                    // -12: the device has been shared with too many accounts
                    if (data != null && -12 == data.getInt("error_code", 0)) {
                        ToastUtils.showMessage(R.string.my_device_invite_more);
                    } else {
                        ToastUtils.showMessage(R.string.my_device_invite_fail);
                    }
                    LogCat.e(LOG_TAG, "share device failed, deviceId %s account %s", device.getDeviceId(), getShareAccount());
                }
            }
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_my_device_invite;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Once unregistered, share results that arrive later no longer reach this screen.
        EventBus.getDefault().unregister(eventListener);
    }

    @Override
    public void finish() {
        // Closes the soft keyboard that initView() opened before the screen goes away.
        KeyboardUtils.hideKeyboard(this, etMiAccount);
        super.finish();
    }

    @Override
    protected void initView() {
        setTitleText(R.string.my_device_invite_title);
        setTitleFlag(1);

        // show keyboard.
        KeyboardUtils.showKeyboard(this);
    }

    @Override
    protected void initListener() {
        EventBus.getDefault().register(eventListener);
    }

    @Override
    protected void initData() {
        String deviceId = getIntent().getStringExtra("device_id");
        device = DeviceCache.getInstance().findDevice(deviceId);
        deviceName = getIntent().getStringExtra("device_name");
        // The return stops the tips text and button setup from running for a missing device.
        if (device == null) {
            finish();
            return;
        }

        tvInviteTips.setText(String.format(getString(R.string.my_device_invite_tips), deviceName));
        // The button starts disabled while the field is empty.
        updateButtonStatus();
    }

    @OnClick(R.id.ib_delete)
    public void onIbDeleteClicked() {
        // Setting null empties the field, and the text watcher then hides this button and disables
        // invite.
        etMiAccount.setText(null);
    }

    @OnClick(R.id.btn_invite)
    public void onBtnInviteClicked() {
        String account = getShareAccount();
        // Because getShareAccount() trims, an entry of only spaces is rejected here too.
        if (TextUtils.isEmpty(account)) {
            ToastUtils.showMessage(R.string.my_device_invite_empty_error);
            return;
        }
        if (device != null) {
            // Sharing is refused until UserCache has a baby linked to this device.
            if (null == UserCache.getInstance().checkBabyInfoByDevice(device.getDeviceId())) {
                ToastUtils.showMessage(getString(R.string.relate_baby_first));
                return;
            }
        }
        showWaitingDlg(false);
        // The screen stays open until the invitation is pushed, because eventListener, which
        // handles the share result, is unregistered when the activity is destroyed.
        MiDeviceManager.getInstance().shareDevice(device, account);
    }

    @OnTextChanged(R.id.et_mi_account)
    public void onTextChanged(CharSequence text) {
        // Guards calls made while ibDelete is still unset.
        if (ibDelete != null) {
            ibDelete.setVisibility(TextUtils.isEmpty(text.toString()) ? View.INVISIBLE : View.VISIBLE);
        }
        updateButtonStatus();
    }

    @Override
    public void onTaskSuccess(BaseResponse response) {
        super.onTaskSuccess(response);
        // Responses that arrive after finish() has begun are ignored.
        if (isFinishing()) {
            return;
        }

        // Only the response matched to pushMessageTask counts as a finished invitation; other
        // responses are left to the base class.
        if (isTaskMath(pushMessageTask, response)) {
            ToastUtils.showMessage(R.string.my_device_invite_success);
            finish();
        }
    }

    private String getShareAccount() {
        // Trims whitespace, so "  abc " is shared as "abc" and an all-space entry counts as empty.
        return etMiAccount.getText().toString().trim();
    }

    private void updateButtonStatus() {
        // Half opacity marks the disabled state: alpha 0.5 when the trimmed account is empty, 1.0
        // otherwise.
        boolean enable = !TextUtils.isEmpty(getShareAccount());
        if (enable) {
            btnInvite.setAlpha(1.0f);
            btnInvite.setEnabled(true);
        } else {
            btnInvite.setAlpha(0.5f);
            btnInvite.setEnabled(false);
        }
    }
}
