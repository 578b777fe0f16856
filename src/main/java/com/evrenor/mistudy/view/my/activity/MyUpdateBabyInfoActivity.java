/*
 * Edits the profile of a baby taken from UserCache: nickname, birthday, sex and associated device.
 * initData picks the baby to show, either the one bound to the intent's device id or the one on
 * the current device. loadBabyInfo then copies that baby's values into the fields that the
 * dialogs, the name screen and the date picker change. Saving first uploads cropFileName through
 * UploadManager when it is set, then sends a ModifyBabyInfoTask. On success the same values are
 * written back into the cached bean and SyncEvent.BABY_INFO is posted. selectedBaby indexes the
 * full cached list, nulls included, while the switch dialog lists only non-null babies, so
 * positions are converted both ways.
 */
package com.evrenor.mistudy.view.my.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.OnClick;

import com.renvelia.androidbase.http.BaseResponse;
import com.renvelia.androidbase.utils.DateUtils;
import com.renvelia.androidbase.utils.ToastUtils;
import com.google.gson.Gson;
import com.evrenor.mistudy.R;
import com.evrenor.mistudy.controller.manager.upload.UploadInfo;
import com.evrenor.mistudy.controller.manager.upload.UploadManager;
import com.evrenor.mistudy.controller.network.request.ModifyBabyInfoRequest;
import com.evrenor.mistudy.controller.network.task.ModifyBabyInfoTask;
import com.evrenor.mistudy.controller.utils.ObjectUtils;
import com.evrenor.mistudy.model.bean.BabyInfoBean;
import com.evrenor.mistudy.model.bean.PermissionBean;
import com.evrenor.mistudy.model.cache.DeviceCache;
import com.evrenor.mistudy.model.cache.UserCache;
import com.evrenor.mistudy.model.event.SyncEvent;
import com.evrenor.mistudy.view.base.BaseAppActivity;
import com.evrenor.mistudy.view.bind.BindDeviceActivity;
import com.evrenor.mistudy.view.widget.CustomCommandDialog;
import com.evrenor.mistudy.view.widget.CustomSelectView;
import com.evrenor.mistudy.view.widget.datepicker.DatePickerDialog;
import com.evrenor.mistudy.view.widget.promptview.CustomPromptDialog;
import com.evrenor.mistudy.view.widget.promptview.OnItemSelectListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/*****************************************************************
 * 类名：MyUpdateBabyInfoActivity
 *
 * 描述：更新宝贝信息
 *****************************************************************/
public class MyUpdateBabyInfoActivity extends BaseAppActivity {

    /**
     * Request code for MySetBabyNameActivity; onActivityResult matches it to read the new
     * nickname.
     */
    public static final int             SET_NICK                    = 1003;

    /**
     * These tags tell the shared itemSelectListener which dialog sent a pick.
     */
    private static final int            TAG_SEX                     = 1;
    private static final int            TAG_BABY                    = 2;

    @BindArray(R.array.sex)
    String[]                            sexes;
    @BindArray(R.array.permissions)
    String[]                            permissions;
    @BindView(R.id.csv_baby_birthday)
    CustomSelectView                    csvBabyBirthday;
    @BindView(R.id.btn_save)
    Button                              btnSave;
    @BindView(R.id.csv_baby_sex)
    CustomSelectView                    csvBabySex;
    @BindView(R.id.csv_baby_name)
    CustomSelectView                    csvBabyName;
    @BindView(R.id.csv_associate_device)
    CustomSelectView                    csvAssociateDevice;

    /**
     * Read from UserCache once, when the activity is constructed. Entries may be null.
     */
    private final List<BabyInfoBean>    babyInfoBeen                = UserCache.getInstance().getBabyList();
    private UploadManager               uploadManager;
    /**
     * A raw index into babyInfoBeen that counts null entries, not a position in the switch dialog.
     */
    private int                         selectedBaby                = 0;
    private CustomCommandDialog         commandDialog;
    private DatePickerDialog            datePickerDialog;
    private CustomPromptDialog          promptDialog;

    private ModifyBabyInfoTask          modifyBabyInfoTask;

    /**
     * Stays 0 until a baby is found or loaded. It is sent on save and passed to the bind screen.
     */
    private long                        babyId;

    /**
     * Birthday in epoch milliseconds; defaults to now until a baby is loaded.
     */
    private long                        birthday                    = System.currentTimeMillis();

    private int                         sex                         = 0;

    /**
     * The head image link last loaded or sent. It is sent unchanged when no new image is uploaded.
     */
    private String                      downloadLink;
    private String                      cropFileName;

    private CustomPromptDialog          mSexChooseDialog;

    private String                      mDeviceId                   = null;

    private List<PermissionBean>        mPermissionBeans;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_my_update_baby_info;
    }

    @Override
    protected void initView() {
        setTitleText(R.string.my_baby_title);
        setRightText(R.string.my_baby_switch);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only the device row is refreshed. babyId, mDeviceId and the intent from getIntent keep
        // their old values, since setIntent is not called.
        if (intent == null) return;

        String deviceId = intent.getStringExtra("device_id");
        if (TextUtils.isEmpty(deviceId)) return;

        updateAssociateDevice(deviceId);
    }

    @Override
    protected void initListener() {

    }

    /*******************************************************
     * 方法名称: initPermissions
     *
     * 功能说明: 从资源数组解析权限数据
     *******************************************************/
    private void initPermissions() {
        // Empty entries are skipped; every other entry is parsed from JSON into a PermissionBean.
        if (permissions != null && permissions.length > 0) {
            mPermissionBeans = new ArrayList<>();

            Gson gson = new Gson();
            for (String permission : permissions) {
                if (!TextUtils.isEmpty(permission)) {
                    PermissionBean bean = gson.fromJson(permission, PermissionBean.class);
                    mPermissionBeans.add(bean);
                }
            }
        }
    }

    /***************************************************************
     * 方法名: updateAssociateDevice
     *
     * 功能描述: 更新宝贝关联的设备
     *
     * 输入参数:
     * 			String deviceId
     *
     * 返回类型:void
     ***************************************************************/
    private void updateAssociateDevice(String deviceId) {
        // With no cached name, the row reads as unbound and stays clickable so a device can be
        // bound. A named device makes the row read-only.
        String name = DeviceCache.getInstance().getDeviceName(deviceId);
        if (TextUtils.isEmpty(name)) {
            csvAssociateDevice.setValue(R.string.my_baby_unbind_device);
            csvAssociateDevice.setNextVisible(true);
            csvAssociateDevice.setClickable(true);
        } else {
            csvAssociateDevice.setValue(name);
            csvAssociateDevice.setNextVisible(false);
            csvAssociateDevice.setClickable(false);
        }
    }

    @Override
    protected void initData() {
        //初始化权限数据
        initPermissions();

        // With no babies, the save button is disabled and uploadManager stays null. A single baby
        // uses title flag 1, several use flag 9.
        if (ObjectUtils.isEmpty(babyInfoBeen)) {
            setTitleFlag(1);
            updateButtonStatus(false);
            return;
        }

        if (1 == babyInfoBeen.size()) {
            setTitleFlag(1);
        } else {
            setTitleFlag(9);
        }
        uploadManager = new UploadManager(this, uploadListener);
        selectedBaby = 0;

        //设备Id
        mDeviceId = getIntent().getStringExtra("device_id");
        // Without a device id the method stops here. No baby is loaded and the save button keeps
        // its layout state.
        if (TextUtils.isEmpty(mDeviceId)) return;

        // When the device maps to a baby, that baby's id drives the search below. Otherwise babyId
        // stays 0 and the loop matches against DeviceCache's current device instead.
        BabyInfoBean babyInfoBean = UserCache.getInstance().findBabyInfoByDevice(mDeviceId);
        if (babyInfoBean != null) {
            babyId = babyInfoBean.getId();
        }

        boolean isContained = false;
        for (BabyInfoBean item : babyInfoBeen) {
            // Null entries still advance the index, so selectedBaby stays a raw list position.
            // Example: for [A, null, B] with B's id, the index goes 0, then 1, then matches at 2.
            if (item == null) { selectedBaby++; continue; }

            //有宝贝id时按id查找，否则按当前设备查找
            if (babyId > 0) {
                if (item.getId() == babyId) {
                    isContained = true;
                    break;
                }
            } else {
                if (TextUtils.equals(item.getDeviceId(), DeviceCache.getInstance().getDeviceId())) {
                    isContained = true;
                    break;
                }
            }

            selectedBaby++;
        }

        // With no match, selectedBaby has reached the list size, so it falls back to the first
        // entry.
        if (!isContained) {
            selectedBaby = 0;
        }

        // If the entry at selectedBaby is null, loadBabyInfo returns without filling the fields,
        // yet the button is still enabled.
        loadBabyInfo(babyInfoBeen.get(selectedBaby));
        updateButtonStatus(true);
    }

    @Override
    public void clickRightText(View v) {
        // The dialog is built once and reused; a second tap while it is showing does nothing.
        if (promptDialog == null) {
            promptDialog = new CustomPromptDialog(context, itemSelectListener);
        } else {
            if (promptDialog.isShowing()) {
                return;
            }
        }

        // Null babies are dropped from the names, so the selected index shown there leaves out
        // the null entries before it.
        List<CharSequence> babyNames = new ArrayList<>(babyInfoBeen.size());
        for (BabyInfoBean item : babyInfoBeen) {
            if (item == null) continue;
            babyNames.add(item.getNickname());
        }
        promptDialog.setTitleText(R.string.my_baby_switch_dialog_title);
        promptDialog.setData(babyNames);
        promptDialog.setBabiesInfo(babyInfoBeen);
        // Example: for [A, null, B] with selectedBaby 2, one null lies before it, so index 1 is
        // preset. That is B in the names list [A, B].
        promptDialog.setSelectedIndex(selectedBaby - Collections.frequency(babyInfoBeen.subList(0, selectedBaby), null));
        promptDialog.setTag(TAG_BABY);
        promptDialog.show();
    }

    /*******************************************************
     * 描述：关联设备的点击事件
     *
     *******************************************************/
    @OnClick(R.id.csv_associate_device)
    public void onCsvAssociateDeviceClicked() {
        Intent intent = new Intent(this, BindDeviceActivity.class);
        intent.setAction("com.evrenor.mistudy.finish");
        // babyId is 0 when no baby has been loaded.
        intent.putExtra("baby_id", babyId);
        startActivity(intent);
    }

    /*******************************************************
     * 描述：宝贝名称的点击事件
     *
     *******************************************************/
    @OnClick(R.id.csv_baby_name)
    public void onCsvBabyNameClicked() {
        //修改宝贝昵称
        Intent intent = new Intent(this, MySetBabyNameActivity.class);
        // The current row value is passed as the starting name; the result returns under SET_NICK.
        intent.putExtra("baby_nick", csvBabyName.getValue());
        startActivityForResult(intent, SET_NICK);
    }

    /*******************************************************
     * 描述：宝贝生日的点击事件
     *
     *******************************************************/
    @OnClick(R.id.csv_baby_birthday)
    public void onCsvBabyBirthdayClicked() {
        //生日
        if (datePickerDialog == null) {
            datePickerDialog = new DatePickerDialog(context, datePickListener);
        }
        // The picker opens on the birthday in use, whether loaded or last picked.
        datePickerDialog.setDate(birthday);
        datePickerDialog.show();
    }


    /*******************************************************
     * 描述：宝贝性别的点击事件
     *
     *******************************************************/
    @OnClick(R.id.csv_baby_sex)
    public void onCsvBabySexClicked() {
        //性别
        if (mSexChooseDialog == null) {
            mSexChooseDialog = new CustomPromptDialog(context, itemSelectListener);
        } else {
            if (mSexChooseDialog.isShowing()) {
                return;
            }
        }

        mSexChooseDialog.setTitleText(R.string.my_baby_sex_dialog_title);
        mSexChooseDialog.setData(sexes);
        // The current sex index is the preset row. loadBabyInfo shows a label only when that index
        // fits sexes.
        mSexChooseDialog.setSelectedIndex(sex);
        mSexChooseDialog.setTag(TAG_SEX);
        mSexChooseDialog.show();
    }

    /*******************************************************
     * 描述：保存的点击事件
     *
     *******************************************************/
    @OnClick(R.id.btn_save)
    public void onBtnSaveClicked() {
        // The waiting dialog stays up through the upload and the modify request. uploadListener
        // closes it if the upload fails.
        showWaitingDlg(false);

        //头像上传
        if (TextUtils.isEmpty(cropFileName)) {
            modifyBabyInfo(downloadLink);
        } else {
            // The upload result arrives in uploadListener, which either calls modifyBabyInfo with
            // the new link or shows a failure.
            uploadManager.upload(cropFileName, 2);
        }
    }

    @Override
    public void onTaskSuccess(BaseResponse response) {
        // Responses that arrive after the activity starts finishing are dropped before any UI or
        // cache work.
        if (isFinishing()) return;

        super.onTaskSuccess(response);
        //更新宝贝信息
        if (isTaskMath(modifyBabyInfoTask, response)) {
            // Only the response to the latest modify task is acted on. The cached bean, found by
            // babyId, gets the same values that modifyBabyInfo sent. If the baby is missing from
            // the cache, the toast and sync event still happen.
            BabyInfoBean item = UserCache.getInstance().findBabyInfoById(babyId);
            if (item != null) {
                item.setSex(sex);
                item.setBirthday(birthday);
                item.setHeadImg(downloadLink);
                item.setNickname(csvBabyName.getValue());
            }

            ToastUtils.toastShort(R.string.my_baby_modify_success);

            //发送同步通知
            EventBus.getDefault().post(SyncEvent.BABY_INFO);
        }
    }

    /*******************************************************
     * 描述：选择框的事件处理
     *
     *******************************************************/
    private OnItemSelectListener itemSelectListener = new OnItemSelectListener() {
        @Override
        public void onItemClick(int tag, int position, CharSequence value) {
            if (TAG_SEX == tag) {
                sex = position;
                csvBabySex.setValue(String.valueOf(value));
            } else if (TAG_BABY == tag) {
                // The dialog lists only non-null babies; each null entry up to the pick moves it on.
                for (int i = 0; i <= position && i < babyInfoBeen.size(); i++) {
                    // Example: for [A, null, B] with dialog position 1, the null at i=1 shifts
                    // position to 2, and B at index 2 is chosen. For [null, A], position 0 becomes
                    // 1.
                    if (babyInfoBeen.get(i) == null) position++;
                }
                // A pick that lies past the end of the list after the shift is dropped.
                if (ObjectUtils.isOutOfBounds(babyInfoBeen, position)) {
                    return;
                }

                //重置点击位置
				selectedBaby = position;
                // Loading another baby replaces any unsaved edits on screen.
                loadBabyInfo(babyInfoBeen.get(position));
            }
        }
    };

    /*******************************************************
     * 描述：生日更新事件
     *
     *******************************************************/
    private DatePickerDialog.OnDatePickListener datePickListener = new DatePickerDialog.OnDatePickListener() {
        @Override
        public void onDatePick(long date) {
            // Only the screen state changes here; the birthday is sent on save.
            birthday = date;
            csvBabyBirthday.setValue(DateUtils.date2Str(new Date(date), "yyyy-MM-dd"));
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Canceled results leave the fields untouched. Data is read only for SET_NICK.
        if (resultCode != RESULT_OK) return;

        if (requestCode == SET_NICK) {
            csvBabyName.setValue(data.getStringExtra("baby_nick"));
        }
    }

    /*********************************************************
     * 描述: 头像上传监听
     *
     *********************************************************/
    private UploadManager.OnUploadListener uploadListener = new UploadManager.OnUploadListener() {
        // A null uploadInfo is treated like onFail: the dialog closes and a failure toast is
        // shown.
        @Override
        public void onSuccess(UploadInfo uploadInfo) {
            //头像上传成功，提交宝贝信息
            if (uploadInfo != null) {
                //更新宝贝信息
                modifyBabyInfo(uploadInfo.getDownloadLink());
            } else {
                dismissWaitingDlg();
                ToastUtils.toastShort(R.string.my_baby_upload_head_fail);
            }
        }

        @Override
        public void onFail() {
            dismissWaitingDlg();
            ToastUtils.toastShort(R.string.my_baby_upload_head_fail);
        }
    };

    /*******************************************************
     * 描述：更新宝贝信息
     *
     *******************************************************/
    private void modifyBabyInfo(String downloadLink) {
        // The link is stored here so onTaskSuccess writes the link actually sent into the cache.
        this.downloadLink = downloadLink;
        ModifyBabyInfoRequest request = new ModifyBabyInfoRequest();
        request.setBabyId(babyId);
        request.setBirthday(birthday);
        request.setHeadImg(downloadLink);
        request.setNickName(csvBabyName.getValue());
        request.setSex(sex);
        // Kept in a field so onTaskSuccess can match the response against this task.
        modifyBabyInfoTask = new ModifyBabyInfoTask(request, this);
        modifyBabyInfoTask.excute(this);
    }

    /*******************************************************
     * 描述：根据是否有数据更新保存按钮状态
     *
     *******************************************************/
    private void updateButtonStatus(boolean isEnable) {
        // A disabled button is also dimmed to 30% opacity.
        btnSave.setEnabled(isEnable ? true : false);
        btnSave.setAlpha(isEnable ? 1f : 0.3f);
    }

    /*******************************************************
     * 描述：设置宝贝信息
     *
     *******************************************************/
    private void loadBabyInfo(BabyInfoBean babyInfoBean) {
        //根据宝贝信息重置界面
        if (babyInfoBean == null) return;

        // All edit state is reset from the bean, so these values are the ones a later save sends.
        babyId = babyInfoBean.getId();
        downloadLink = babyInfoBean.getHeadImg();
        sex = babyInfoBean.getSex();
        birthday = babyInfoBean.getBirthday();
        csvBabyBirthday.setValue(DateUtils.date2Str(new Date(babyInfoBean.getBirthday()), "yyyy-MM-dd"));
        csvBabyName.setValue(babyInfoBean.getNickname());
        updateAssociateDevice(babyInfoBean.getDeviceId());

        // The label is set only when the sex index fits sexes. Otherwise the row keeps its old
        // text while sex already holds the new value.
        if (!ObjectUtils.isOutOfBounds(sexes, sex)) {
            csvBabySex.setValue(sexes[babyInfoBean.getSex()]);
        }
    }
}
