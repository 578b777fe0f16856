/*
 * Collects a new baby's name, birthday and sex for the device named in the intent, posts them with
 * CreateBabyInfoTask and, on success, adds the baby to the user cache, makes that device current
 * and opens MainActivity. Save stays disabled until all three fields show text, and every picker
 * and text change calls updateButtonStatus to re-check this. When launched with the check_version
 * action it also asks the server for the latest version and may offer an upgrade, which needs
 * storage permission from API 23 on. A broadcast receiver and a content observer, registered in
 * initListener and removed in onDestroy, report download progress to the shared UpgradeManager.
 */
package com.evrenor.mistudy.view.bind;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.renvelia.androidbase.http.BaseResponse;
import com.renvelia.androidbase.utils.DateUtils;
import com.renvelia.androidbase.utils.NetworkKit;
import com.renvelia.androidbase.utils.ToastUtils;
import com.evrenor.mistudy.R;
import com.evrenor.mistudy.controller.application.MiStudyApplication;
import com.evrenor.mistudy.controller.manager.UpgradeManager;
import com.evrenor.mistudy.controller.network.request.CheckAppVersionRequest;
import com.evrenor.mistudy.controller.network.request.CreateBabyInfoRequest;
import com.evrenor.mistudy.controller.network.response.CheckAppVersionResponse;
import com.evrenor.mistudy.controller.network.response.CreateBabyInfoResponse;
import com.evrenor.mistudy.controller.network.task.CheckAppVersionTask;
import com.evrenor.mistudy.controller.network.task.CreateBabyInfoTask;
import com.evrenor.mistudy.controller.utils.KeyboardUtils;
import com.evrenor.mistudy.controller.utils.ObjectUtils;
import com.evrenor.mistudy.controller.utils.PackageUtils;
import com.evrenor.mistudy.model.bean.AppVersionBean;
import com.evrenor.mistudy.model.bean.BabyInfoBean;
import com.evrenor.mistudy.model.cache.DeviceCache;
import com.evrenor.mistudy.model.cache.UserCache;
import com.evrenor.mistudy.view.base.BaseAppActivity;
import com.evrenor.mistudy.view.main.activity.MainActivity;
import com.evrenor.mistudy.view.widget.CustomMessageDialog;
import com.evrenor.mistudy.view.widget.datepicker.DatePickerDialog;
import com.evrenor.mistudy.view.widget.dialog.UpgradeDialog;
import com.evrenor.mistudy.view.widget.promptview.CustomPromptDialog;
import com.evrenor.mistudy.view.widget.promptview.OnItemSelectListener;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @Description: 新增宝贝
 */

public class NewBabyActivity extends BaseAppActivity {
    /**
     * Request code for the storage permission prompt; onRequestPermissionsResult acts only on this
     * code.
     */
    private static final int REQUEST_STORAGE = 1;
    private static final String DEFAULT_REGEX = "^[a-zA-Z\\u4e00-\\u9fa5]+$"; // 汉字，字母
    /**
     * Observed together with its descendants; any change under it makes the upgrade manager
     * re-read the download status.
     */
    private static final Uri CONTENT_URI = Uri.parse("content://com.evrenor.mistudy.fileprovider/Download");
    @BindView(R.id.et_baby_name)
    EditText etBabyName;

    @BindView(R.id.ib_delete)
    ImageButton ibDelete;

    @BindView(R.id.tv_baby_birthday)
    TextView tvBabyBirthday;

    @BindView(R.id.tv_baby_sex)
    TextView tvBabySex;

    @BindView(R.id.btn_save)
    Button btnSave;

    /**
     * Labels for the sex picker; the chosen position, not the label, is stored in sex and sent to
     * the server.
     */
    @BindArray(R.array.sex)
    String[] sexes;

    /**
     * Device the baby is created for, read from the device_id extra.
     */
    String deviceId;
    CreateBabyInfoTask createBabyInfoTask;
    private DatePickerDialog datePickerDialog;
    private CustomPromptDialog promptDialog;
    private CustomMessageDialog messageDialog;
    /**
     * Epoch milliseconds; it starts at the current time, so the first date picker opens on today.
     */
    private long birthday = System.currentTimeMillis();
    /**
     * Index into sexes; 0 until a choice is made, and preselected whenever the picker opens.
     */
    private int sex = 0;
    /**
     * Reacts to download completion broadcasts; until upgrade() has created mUpgradeManager, these
     * are ignored.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case DownloadManager.ACTION_DOWNLOAD_COMPLETE:
                    if (mUpgradeManager != null) {
                        mUpgradeManager.queryDownloadStatus();
                    }
                    break;
            }
        }
    };
    /**
     * Created with a null handler; each change under CONTENT_URI triggers a download status query
     * once an upgrade has started.
     */
    private ContentObserver contentObserver = new ContentObserver(null) {

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            if (mUpgradeManager != null) {
                mUpgradeManager.queryDownloadStatus();
            }
        }
    };
    private CheckAppVersionTask mCheckAppVersionTask;
    private UpgradeDialog mUpgradeDialog;
    private AppVersionBean mAppVersionBean;
    /**
     * Created lazily by upgrade() and reused; the receiver and observer do nothing while it is
     * null.
     */
    private UpgradeManager mUpgradeManager;
    /**
     * Stores the picked time, shows it in yyyy-MM-dd form with zero-padded month and day, then
     * re-checks whether save can be enabled.
     */
    private DatePickerDialog.OnDatePickListener datePickListener = new DatePickerDialog.OnDatePickListener() {
        @Override
        public void onDatePick(long time) {
            birthday = time;
            tvBabyBirthday.setText(DateUtils.date2Str(new Date(time), "yyyy-MM-dd"));
            updateButtonStatus();
        }
    };
    /**
     * Records the chosen row position as the sex code and shows its label; dialogId is not
     * consulted.
     */
    private OnItemSelectListener itemSelectListener = new OnItemSelectListener() {
        @Override
        public void onItemClick(int dialogId, int position, CharSequence text) {
            sex = position;
            tvBabySex.setText(text);
            updateButtonStatus();
        }
    };
    private InputFilter inputFilter = new InputFilter() {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            CharSequence result;
            if (TextUtils.isEmpty(source)) {
                result = "";
            } else {
                Pattern pattern = Pattern.compile(DEFAULT_REGEX);
                Matcher matcher = pattern.matcher(source);
                if (matcher.matches()) {
                    result = source;
                } else {
                    ToastUtils.toastShort(R.string.my_set_nick_format_error);
                    result = "";
                }
            }
            return result;
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_new_baby;
    }

    /**
     * Undoes what initListener registered; unregisterReceiver throws IllegalArgumentException for
     * a receiver that was never registered, so initListener must have run before this.
     */
    @Override
    public void onDestroy() {
        getContentResolver().unregisterContentObserver(contentObserver);
        unregisterReceiver(receiver);
        super.onDestroy();
        KeyboardUtils.hideKeyboard(this, etBabyName);
    }

    @Override
    protected void initView() {
        setTitleFlag(1);
        setTitleText(R.string.new_baby_title);
        // setFilters replaces any filters already on the field, leaving only a 10-character cap on
        // the name.
        etBabyName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        KeyboardUtils.showKeyboard(this);
    }

    @Override
    protected void initListener() {
        // Passing true also reports changes to URIs below CONTENT_URI.
        getContentResolver().registerContentObserver(CONTENT_URI, true, contentObserver);
        registerFilter();
    }

    @Override
    protected void initData() {
        // Without this extra a toast is shown and the activity finishes.
        deviceId = getIntent().getStringExtra("device_id");

        if (TextUtils.isEmpty(deviceId)) {
            ToastUtils.toastShort(R.string.no_device);
            finish();
        }

        // Sets the first enabled or disabled state of save from the current field texts.
        updateButtonStatus();

        Intent intent = getIntent();
        if (ObjectUtils.isEmpty(intent)) {
            return;
        }
        String action = intent.getAction();
        // Only this launch action starts the server version check.
        if ("check_version".equals(action)) {
            checkVersion();
        }
    }

    /**
     * 检查版本
     */
    private void checkVersion() {
        // When offline, a toast is shown and the check is skipped; nothing retries it.
        if (!NetworkKit.isNetworkAvailable(this)) {
            ToastUtils.toastShort(R.string.error_network);
            return;
        }

        CheckAppVersionRequest request = new CheckAppVersionRequest();
        // The installed version code goes to the server; the answer comes back through
        // onTaskSuccess, matched to mCheckAppVersionTask, and is handled by parseVersion.
        request.setVersionCode(PackageUtils.getVersionCode(this));
        mCheckAppVersionTask = new CheckAppVersionTask(request, this);
        mCheckAppVersionTask.excute(this);
    }

    /**
     * Listens for download completion; the matching unregisterReceiver is in onDestroy.
     */
    private void registerFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerReceiver(receiver, filter);
    }


    /**
     * Offers an upgrade only when the server's version code is strictly greater than the installed
     * one: installed 12 and server 13 shows the dialog, while 13 and 13 does not. A null response
     * or null data does nothing, and the cast relies on callers passing only responses matched to
     * mCheckAppVersionTask.
     */
    private void parseVersion(BaseResponse response) {
        if (ObjectUtils.isEmpty(response)) return;
        CheckAppVersionResponse myResp = (CheckAppVersionResponse) response;
        mAppVersionBean = myResp.getData();
        if (mAppVersionBean != null) {
            if (PackageUtils.getVersionCode(this) < mAppVersionBean.getVersionCode()) {
                showUpgradeDialog();
            }
        }
    }

    /**
     * 显示权限申请提示
     */
    private void showPermissionDialog(String messageContent, final String[] permission) {
        // The dialog and its listener are built once, so the positive button keeps requesting the
        // permission array from the first call; later calls only refresh the texts and show it
        // again.
        if (messageDialog == null) {
            messageDialog = new CustomMessageDialog(this, new CustomMessageDialog.OnDialogClickListener() {
                @Override
                public void onPositive() {
                    // Asks under REQUEST_STORAGE; onRequestPermissionsResult receives the answer
                    // and starts the upgrade when it is granted.
                    requestPermission(permission, REQUEST_STORAGE);
                }

                @Override
                public void onNegative() {

                }
            });
        }
        messageDialog.setPositiveText(R.string.permit);
        messageDialog.setNegativeText(R.string.cmd_cancel);
        messageDialog.setMessage(messageContent);
        messageDialog.setPositiveTextColor(R.color.theme_color);
        messageDialog.show();
    }

    /**
     * 显示应用版本升级提示
     */
    protected void showUpgradeDialog() {
        // Without a package URL there is nothing to download, so no dialog is shown.
        if (TextUtils.isEmpty(mAppVersionBean.getPackUrl())) {
            return;
        }
        // Built once; it cannot be dismissed by back or outside taps, so the user must press one
        // of its buttons.
        if (mUpgradeDialog == null) {
            mUpgradeDialog = new UpgradeDialog(this, new UpgradeDialog.OnDialogClickListener() {
                @Override
                public void onPositive() {
                    // With storage access the download starts at once; otherwise the user first
                    // sees an explanation and is asked for write and read access.
                    if (hasStoragePermission()) {
                        upgrade();
                    } else {
                        String messageContent = String.format(getResources().getString(R.string.dialog_permission_message),
                                "\u8bbf\u95ee\u624b\u673a\u5b58\u50a8\u6743\u9650");
                        final String[] storagePermission = new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                        };
                        showPermissionDialog(messageContent, storagePermission);
                    }
                }

                @Override
                public void onNegative() {
                    // For a forced update, declining exits the whole application.
                    if (mAppVersionBean.getIsForce() == 1) {
                        MiStudyApplication.getApplication().exit();
                    }
                }
            });
            mUpgradeDialog.setCanceledOnTouchOutside(false);
            mUpgradeDialog.setCancelable(false);
        }
        // Texts are refreshed on every call, so a reused dialog shows the latest version data.
        mUpgradeDialog.setVersion(mAppVersionBean.getAppVersion());
        mUpgradeDialog.setContent(mAppVersionBean.getDescription());

        // Avoids calling show on a dialog that is already on screen.
        if (!mUpgradeDialog.isShowing()) {
            mUpgradeDialog.show();
        }
    }

    /**
     * 应用版本升级
     */
    private void upgrade() {
        // Created on first use and kept, so the receiver and observer can query its download
        // status afterwards.
        if (ObjectUtils.isEmpty(mUpgradeManager)) {
            mUpgradeManager = new UpgradeManager(this, null);
        }
        mUpgradeManager.upgrade(mAppVersionBean);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean hasStoragePermission() {
        boolean hasStoragePermission;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            hasStoragePermission = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        } else {
            hasStoragePermission = true;
        }
        return hasStoragePermission;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    },
                    REQUEST_STORAGE
            );
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STORAGE:
                // Only the first result is checked; an empty array, as from an interrupted
                // request, counts as denied and shows a toast.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    upgrade();
                } else {
                    ToastUtils.toastShort(R.string.permission_denied);
                }
                break;
        }
    }

    @Override
    public void clickBack(View v) {
        // Toolbar back and system back both end in clickBack, which closes the screen without
        // saving.
        clickBack();
    }

    @Override
    public void onBackPressed() {
        clickBack();
    }

    private void clickBack() {
        finish();
        KeyboardUtils.hideKeyboard(this, etBabyName);
    }

    @OnClick(R.id.ib_delete)
    public void onIbDeleteClicked() {
        // Clearing the text fires onTextChanged, which hides this button and disables save.
        etBabyName.setText(null);
    }

    @OnClick(R.id.rl_baby_birthday)
    public void onRlBabyBirthdayClicked() {
        KeyboardUtils.hideKeyboard(this, etBabyName);

        // Reused across opens and preset to the stored birthday, so it reopens on the last pick.
        if (datePickerDialog == null) {
            datePickerDialog = new DatePickerDialog(context, datePickListener);
        }
        datePickerDialog.setDate(birthday);
        datePickerDialog.show();
    }

    @OnClick(R.id.rl_baby_sex)
    public void onRlBabySexClicked() {
        KeyboardUtils.hideKeyboard(this, etBabyName);

        if (promptDialog == null) {
            promptDialog = new CustomPromptDialog(context, itemSelectListener);
        } else {
            // A tap while the picker is already open is ignored.
            if (promptDialog.isShowing()) {
                return;
            }
        }

        promptDialog.setTitleText(R.string.my_baby_switch_dialog_title);
        promptDialog.setData(sexes);
        promptDialog.setSelectedIndex(sex);
        promptDialog.show();
    }

    @OnClick(R.id.btn_save)
    public void onBtnSaveClicked() {
        KeyboardUtils.hideKeyboard(this, etBabyName);

        // Built from the current form state; the name is sent as typed, limited only by the
        // 10-character filter.
        CreateBabyInfoRequest request = new CreateBabyInfoRequest();
        request.setSex(sex);
        request.setBirthday(birthday);
        request.setDeviceId(deviceId);
        request.setNickName(etBabyName.getText().toString());

        createBabyInfoTask = new CreateBabyInfoTask(request, this);

        // The response is routed to onTaskSuccess, where it is matched to createBabyInfoTask.
        excuteTask(createBabyInfoTask, false);
    }

    @OnTextChanged(R.id.et_baby_name)
    public void onTextChanged(CharSequence text) {
        // ibDelete can be null here, because the name watcher is attached before ibDelete is
        // bound.
        if (ibDelete != null) {
            ibDelete.setVisibility(TextUtils.isEmpty(text.toString()) ? View.INVISIBLE : View.VISIBLE);
        }

        updateButtonStatus();
    }

    @Override
    public void onTaskSuccess(BaseResponse response) {
        // isTaskMath tells which of the two tasks produced this response.
        if (isTaskMath(mCheckAppVersionTask, response)) {
            parseVersion(response);
        } else if (isTaskMath(createBabyInfoTask, response)) {
            // The cached bean is built from the form values; only its id comes from the server
            // response.
            BabyInfoBean bean = new BabyInfoBean();
            bean.setNickname(etBabyName.getText().toString());
            bean.setSex(sex);
            bean.setBirthday(birthday);
            bean.setDeviceId(deviceId);
            bean.setId(((CreateBabyInfoResponse) response).getBabyId());

            // Appends to the in-memory baby list and makes current the device that DeviceCache
            // finds for deviceId.
            UserCache.getInstance().getBabyList().add(bean);
            DeviceCache.getInstance().setDevice(DeviceCache.getInstance().findDevice(deviceId));

            // MainActivity is started before this screen closes.
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    /**
     * Save is enabled at full opacity only when the name, birthday text and sex text are all
     * non-empty; otherwise it is disabled and half transparent.
     */
    private void updateButtonStatus() {
        if (TextUtils.isEmpty(etBabyName.getText()) ||
                TextUtils.isEmpty(tvBabyBirthday.getText()) ||
                TextUtils.isEmpty(tvBabySex.getText())) {
            btnSave.setAlpha(0.5f);
            btnSave.setEnabled(false);
        } else {
            btnSave.setAlpha(1f);
            btnSave.setEnabled(true);
        }
    }
}
