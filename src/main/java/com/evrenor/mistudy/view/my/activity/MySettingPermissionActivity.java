/*
 * Shows a list of app permissions built from JSON entries in a string-array resource, and keeps
 * each row's switch matched to the real grant state. initData parses the beans into the adapter
 * once. Every onResume maps each bean id to Android permission names and sets the bean's open flag
 * from hasPermission. Tapping the switch on a closed row requests that group with its own request
 * code. The outcome is reported to the server through a PrivacyTask keyed by permission and
 * result, and a denial with "don't ask again" sends the user to the app's settings page. Tapping
 * the switch on an open row goes straight to that settings page.
 */
package com.evrenor.mistudy.view.my.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;

import butterknife.BindArray;
import butterknife.BindView;

import com.renvelia.androidbase.http.BaseResponse;
import com.renvelia.androidbase.http.IResponseListener;
import com.renvelia.androidbase.widget.InnerRecyclerView;
import com.google.gson.Gson;
import com.evrenor.mistudy.R;
import com.evrenor.mistudy.controller.network.request.PrivacyRequest;
import com.evrenor.mistudy.controller.network.task.PrivacyTask;
import com.evrenor.mistudy.controller.utils.PackageUtils;
import com.evrenor.mistudy.model.bean.PermissionBean;
import com.evrenor.mistudy.view.base.BaseAppActivity;
import com.evrenor.mistudy.view.my.adapter.MyPermissionAdapter;

import java.util.ArrayList;
import java.util.List;

/*****************************************************************
 * 类名：MySettingPermissionActivity
 *
 * 描述：权限设置
 *****************************************************************/
public class MySettingPermissionActivity extends BaseAppActivity {

    private static final String         TAG             = MySettingPermissionActivity.class.getSimpleName();

    @BindView(R.id.permission_list)
    InnerRecyclerView                   mPermissionList;

    /**
     * Each non-empty entry is a JSON object parsed into a PermissionBean. Its id selects the
     * permission group in checkPermissions and in the switch listener; ids 0 to 5 are the mapped
     * ones.
     */
    @BindArray(R.array.permissions)
    String[]                            permissions;

    private MyPermissionAdapter         myPermissionAdapter;

    /**
     * Stays null until initPermissions finds a non-empty array. checkPermissions does nothing
     * while it is null or empty.
     */
    private List<PermissionBean>        mPermissionBeans;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_setting_permission;
    }

    @Override
    protected void initView() {
        setTitleFlag(1);
        setTitleText(R.string.settings_permission);

        //初始化列表
        mPermissionList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // mPermissionListener is assigned by a field initializer. It is therefore set when the
        // activity object is constructed, before initView hands it to the adapter.
        myPermissionAdapter = new MyPermissionAdapter(this, mPermissionListener);
        mPermissionList.setAdapter(myPermissionAdapter);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        //初始化数据
        initPermissions();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checking again here, not only at start-up, picks up grants or revocations made on the
        // system settings page this activity opens.
        checkPermissions();
    }

    /*******************************************************
     * 方法名称: initPermissions
     *
     * 功能说明: 从资源数组解析权限数据
     *******************************************************/
    private void initPermissions() {
        // A null or empty array leaves mPermissionBeans null and gives the adapter no items.
        if (permissions != null && permissions.length > 0) {
            mPermissionBeans = new ArrayList<>();

            Gson gson = new Gson();
            for (String permission : permissions) {
                if (!TextUtils.isEmpty(permission)) {
                    // If parsing yields null (for example a JSON null literal), that null is still
                    // added. checkPermissions and the listener both skip null beans.
                    PermissionBean bean = gson.fromJson(permission, PermissionBean.class);
                    mPermissionBeans.add(bean);
                }
            }

            myPermissionAdapter.setItems(mPermissionBeans);
        }
    }

    /***************************************************************
     * 方法名: checkPermissions
     *
     * 功能描述: 检测权限
     ***************************************************************/
    private void checkPermissions() {
        if (mPermissionBeans != null && mPermissionBeans.size() > 0) {
            for (PermissionBean bean : mPermissionBeans) {
                if (bean == null) continue;
                // This local shadows the permissions field and holds the Android permission names
                // for this one bean. An id outside 0–5 leaves it null, and null is what
                // hasPermission then receives.
                String [] permissions = null;
                switch (bean.getId()) {
                    //定位
                    case 0:
                        permissions = new String[]{
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION
                        };
                        break;
                    //读写外部存储
                    case 1:
                        permissions = new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                        };
                        break;
                    //读取电话状态
                    case 2:
                        permissions = new String[]{
                                Manifest.permission.READ_PHONE_STATE
                        };
                        break;
                    //使用麦克风
                    case 3:
                        permissions = new String[]{
                                Manifest.permission.RECORD_AUDIO
                        };
                        break;
                    //使用相机
                    case 4:
                        permissions = new String[]{
                                Manifest.permission.CAMERA
                        };
                        break;
                    //获取通讯录信息
                    case 5:
                        permissions = new String[]{
                                Manifest.permission.GET_ACCOUNTS
                        };
                        break;
                }

                //是否获取授权
                if (hasPermission(permissions)) {
                    // The flag is rewritten on every pass, so the row follows the current grant
                    // state whatever it held before.
                    bean.setIsOpen(1);
                } else {
                    bean.setIsOpen(0);
                }
            }

            // The adapter is refreshed once after all beans are updated, not once per row.
            myPermissionAdapter.notifyDataSetChanged();
        }
    }

    /***************************************************************
     * 方法名: onRequestPermissionsResult
     *
     * 功能描述: 授权结果
     *
     * 输入参数:
     * 			int requestCode,
     * 			@NonNull String[] permissions, @NonNull int[] grantResults
     *
     * 返回类型:void
     ***************************************************************/
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // These request codes come from the switch listener and differ from the bean ids: 1
        // storage, 2 phone, 3 location, 4 camera, 5 microphone, 6 contacts. Only the first result
        // is checked, so for two-permission groups the key follows the first name alone. For
        // example, location reports on ACCESS_FINE_LOCATION only.
        switch (requestCode) {
            case 1:
                if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //接受权限
                    syncPermissionStatus("sdcard_accept");
                } else {
                    //拒绝权限
                    syncPermissionStatus("sdcard_reject");
                }
                break;
            case 2:
                if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //接受权限
                    syncPermissionStatus("phone_accept");
                } else {
                    //拒绝权限
                    syncPermissionStatus("phone_reject");
                }
                break;
            case 3:
                if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //接受权限
                    syncPermissionStatus("location_accept");
                } else {
                    //拒绝权限
                    syncPermissionStatus("location_reject");
                }
                break;
            case 4:
                if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //接受权限
                    syncPermissionStatus("camera_accept");
                } else {
                    //拒绝权限
                    syncPermissionStatus("camera_reject");
                }
                break;
            case 5:
                if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //接受权限
                    syncPermissionStatus("audio_accept");
                } else {
                    //拒绝权限
                    syncPermissionStatus("audio_reject");
                }
                break;
            case 6:
                if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //接受权限
                    syncPermissionStatus("contact_accept");
                } else {
                    //拒绝权限
                    syncPermissionStatus("contact_reject");
                }
                break;
        }

        //跳转到设置
        if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
            // This runs after the sync, for any request code. shouldShowRequestPermissionRationale
            // returns false once the user has chosen not to be asked again, and in that case the
            // app's details page is opened. When a rationale may still be shown, nothing happens.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {

            } else {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The package URI points the settings page at this app's own details.
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(intent);
            }
        }
    }

    /***************************************************************
     * 方法名: syncPermissionStatus
     *
     * 功能描述: 同步授权信息
     *
     * 输入参数:
     * 			String key
     *
     * 返回类型:void
     ***************************************************************/
    private void syncPermissionStatus(String key) {
        // uid and did both carry Build.ID, the system build identifier. The app version code is
        // sent as a decimal string.
        PrivacyRequest request = new PrivacyRequest();
        request.setUid(Build.ID);
        request.setDid(Build.ID);
        request.setMiuiVer(PackageUtils.getVersionCode(this)+"");
        // The accept or reject key travels in the agreement-version field.
        request.setAgreementVer(key);

        // Both callbacks are empty, so the outcome neither changes the screen nor triggers a
        // retry.
        new PrivacyTask(request, new IResponseListener() {
            @Override
            public void onTaskSuccess(BaseResponse response) {
            }

            @Override
            public void onTaskError(String url, int errorType, String error) {
            }
        }).excute(this);

    }

    /*******************************************************
     * 方法名称: mPermissionListener
     *
     * 功能说明: 授权监听
     *******************************************************/
    private MyPermissionAdapter.PermissionListener mPermissionListener = new MyPermissionAdapter.PermissionListener() {
        @Override
        public void onSwitch(PermissionBean item) {
            // Null items are ignored. An open row opens the system details page for this app, and
            // a closed row requests its permission group.
            if (item == null) return;
            //已开启
            if (1 == item.getIsOpen()) {
                //进入权限设置
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(intent);
            } else {
                String [] permissions = null;
                // For an id outside 0–5, requestCode stays 0 and permissions stays null, and both
                // are passed on as they are. The codes set here must match the cases in
                // onRequestPermissionsResult. For example, id 0 (location) uses code 3 and reports
                // location_accept or location_reject.
                int requestCode = 0;
                switch (item.getId()) {
                    //定位
                    case 0:
                        permissions = new String[]{
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION
                        };
                        requestCode = 3;
                        break;
                    //读写外部存储
                    case 1:
                        permissions = new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                        };
                        requestCode = 1;
                        break;
                    //读取电话状态
                    case 2:
                        permissions = new String[]{
                                Manifest.permission.READ_PHONE_STATE
                        };
                        requestCode = 2;
                        break;
                    //使用麦克风
                    case 3:
                        permissions = new String[]{
                                Manifest.permission.RECORD_AUDIO
                        };
                        requestCode = 5;
                        break;
                    //使用相机
                    case 4:
                        permissions = new String[]{
                                Manifest.permission.CAMERA
                        };
                        requestCode = 4;
                        break;
                    //获取通讯录信息
                    case 5:
                        permissions = new String[]{
                                Manifest.permission.GET_ACCOUNTS
                        };
                        requestCode = 6;
                        break;
                }

                //进行授权
                requestPermission(permissions, requestCode);
            }
        }

        @Override
        public void onRule(PermissionBean item) {
            if (item == null) return;

            // This is an implicit intent, so some activity must declare this action to receive it.
            // It gets the row's rule and reason as extras.
            Intent intent = new Intent("com.evrenor.mistudy.view.my.activity.MANAGERPERMISSION");
            intent.putExtra("rule_name", item.getRule());
            intent.putExtra("rule_reason", item.getReason());

            startActivity(intent);
        }
    };
}
