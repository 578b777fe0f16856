/*
 * Shows the device-binding screen and keeps two watchers alive for its lifetime. initView
 * underlines the pass-bind button, initData parses the permission JSON array and asks
 * MiDeviceManager to query share requests, and initListener registers a content observer on the
 * download URI and a receiver for finished downloads. Both watchers call queryDownloadStatus on
 * mUpgradeManager when that field is set, and onDestroy removes both. The back arrow, the system
 * back key and the pass-bind button all leave through quit, which may open MainActivity before
 * finishing.
 */
package com.evrenor.mistudy.view.bind;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.OnClick;

import com.renvelia.androidbase.http.BaseResponse;
import com.google.gson.Gson;
import com.evrenor.mistudy.R;
import com.evrenor.mistudy.controller.manager.UpgradeManager;
import com.evrenor.mistudy.controller.utils.ObjectUtils;
import com.evrenor.mistudy.controller.xiaomi.MiDeviceManager;
import com.evrenor.mistudy.model.bean.PermissionBean;
import com.evrenor.mistudy.view.base.BaseAppActivity;
import com.evrenor.mistudy.view.main.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class BindDeviceActivity extends BaseAppActivity {

    /**
     * Watched together with its descendants, so a change to any path under this URI reaches
     * contentObserver.
     */
    private static final Uri CONTENT_URI = Uri.parse("content://com.evrenor.mistudy.fileprovider/Download");

    @BindView(R.id.btn_pass_bind)
    TextView btnPassBind;
    /**
     * Each entry must be a JSON object that Gson can map to PermissionBean; the binding class
     * fills the array from resources.
     */
    @BindArray(R.array.permissions)
    String[] permissions;

    private List<PermissionBean>  mPermissionBeans;
    private UpgradeManager mUpgradeManager;

    @Override
    protected void initView() {
        setTitleFlag(1);
        setTitleText(R.string.bind_device_title);

        // setFlags replaces every paint flag with the underline flag alone, which also clears
        // anti-aliasing, so the next line has to turn it back on.
        btnPassBind.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        btnPassBind.getPaint().setAntiAlias(true);
    }

    @Override
    protected void initListener() {
        // Every registration here is matched by an unregister in onDestroy, so leaving one out on
        // either side would leak the watcher or throw.
        getContentResolver().registerContentObserver(CONTENT_URI, true, contentObserver);
        registerFilter();
    }

    @Override
    protected void initData() {
        initPermissions();
        MiDeviceManager.getInstance().queryShareRequests();
        if (ObjectUtils.isEmpty(getIntent())) {
            return;
        }
    }

    /**
     * mPermissionBeans is built only when the array has entries, so it stays null otherwise. Blank
     * strings are skipped, and a malformed entry makes Gson throw JsonSyntaxException.
     */
    private void initPermissions() {
        if (permissions != null && permissions.length > 0) {
            mPermissionBeans = new ArrayList<>();
            Gson gson = new Gson();
            for (String permission : permissions) {
                if (!TextUtils.isEmpty(permission)) {
                    PermissionBean permissionBean = gson.fromJson(permission, PermissionBean.class);
                    mPermissionBeans.add(permissionBean);
                }
            }
        }
    }

    private void registerFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerReceiver(receiver, filter);
    }

    @Override
    public void onTaskSuccess(BaseResponse response) {

    }

    @Override
    public void onTaskError(String taskName, int errorCode, String message) {

    }

    @Override
    public void clickBack(View v) {
        quit();
    }

    @OnClick(R.id.btn_how_to_reset)
    public void onBtnHowToResetClicked() {
        startActivity(new Intent(this, BindPormptActivity.class));
    }

    @OnClick(R.id.btn_pass_bind)
    public void onBtnPassBindClicked() {
        quit();
    }

    @Override
    public void onBackPressed() {
        quit();
    }

    /**
     * Calling equals on the literal lets a null action fall through to a plain finish. For
     * example, an action of "com.evrenor.mistudy.main" starts MainActivity and then finishes,
     * while any other action only finishes.
     */
    private void quit() {
        if ("com.evrenor.mistudy.main".equals(getIntent().getAction())) {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }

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
     * With a null Handler, onChange is delivered on a binder thread rather than the main thread,
     * so queryDownloadStatus can run off the UI thread.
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

    @Override
    public void onDestroy() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered, so this relies on initListener having run first.
        getContentResolver().unregisterContentObserver(contentObserver);
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_bind_device;
    }
}
