/*
 * Binds a device to one of the user's babies that has no device yet, and checks whether a device
 * already has a baby. The constructor takes the cached baby list, keeps only entries without a
 * device id and drops duplicate ids. setDeviceId must be called before queryBaby or bindBaby,
 * since both read mDeviceId. bindBaby opens the new-baby screen when no unbound baby remains,
 * binds at once when exactly one remains, and otherwise shows a selection dialog whose pick is
 * passed to bindBaby(long). Results reach the caller through OnBabyListener.
 */
package com.evrenor.mistudy.controller.manager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.renvelia.androidbase.http.BaseResponse;
import com.renvelia.androidbase.http.IResponseListener;
import com.evrenor.mistudy.R;
import com.evrenor.mistudy.controller.network.request.DeviceBindBabyRequest;
import com.evrenor.mistudy.controller.network.task.DeviceBindBabyTask;
import com.evrenor.mistudy.controller.utils.ObjectUtils;
import com.evrenor.mistudy.controller.utils.ToastUtils;
import com.evrenor.mistudy.model.bean.BabyInfoBean;
import com.evrenor.mistudy.model.cache.DeviceCache;
import com.evrenor.mistudy.model.cache.UserCache;
import com.evrenor.mistudy.view.bind.NewBabyActivity;
import com.evrenor.mistudy.view.widget.promptview.CustomPromptDialog;
import com.evrenor.mistudy.view.widget.promptview.OnItemSelectListener;

import java.util.ArrayList;
import java.util.List;

public class DeviceBindBabyManager {
    private Context mContext;
    /**
     * Unbound, de-duplicated babies, computed once in the constructor and not rebuilt after a
     * bind.
     */
    private List<BabyInfoBean> remainBabies;
    private String mDeviceId;
    private OnBabyListener mListener;

    public interface OnBabyListener {
        void onBindSuccess();

        void onBindFailed();

        void onCheckSuccess();

        void onCheckFailed();
    }

    /**
     * getBabyUnbind must run before handleMutlBabies, because the de-duplication works in place on
     * remainBabies.
     */
    public DeviceBindBabyManager(Context context, OnBabyListener listener) {
        this.mContext = context;
        this.mListener = listener;
        remainBabies = getBabyUnbind();
        handleMutlBabies();
    }

    /**
     * Returns a new list, never null: it is empty when the cache has no babies, null entries are
     * skipped, and a baby whose device id is null or empty counts as unbound.
     */
    private List<BabyInfoBean> getBabyUnbind() {
        List<BabyInfoBean> babies = new ArrayList<>();
        List<BabyInfoBean> baby = UserCache.getInstance().getBabyList();
        if (ObjectUtils.isEmpty(baby)) {
            return babies;
        }
        for (BabyInfoBean temp : baby) {
            if (ObjectUtils.isEmpty(temp)) {
                continue;
            }
            if (TextUtils.isEmpty(temp.getDeviceId())) {
                babies.add(temp);
            }
        }
        return babies;
    }

    // Removes duplicate babies by id, keeping the last entry for each id
    private void handleMutlBabies() {
        if (ObjectUtils.isEmpty(remainBabies) || remainBabies.size() < 1) {
            return;
        }
        // Ids are collected in first-seen order, so the result keeps that order. Example: entries
        // A1, B, A2 (A1 and A2 share an id) give ids [A, B] and the result [A2, B].
        List<Long> ids = new ArrayList<>();
        for (BabyInfoBean bean : remainBabies) {
            long id = bean.getId();
            if (ids.size() < 1) {
                ids.add(id);
            } else {
                if (!ids.contains(id)) {
                    ids.add(id);
                }
            }
        }

        List<BabyInfoBean> babyInfoBeanList = new ArrayList<>();
        // Placeholder only: every id came from remainBabies, so the inner loop always finds a
        // match and overwrites it.
        BabyInfoBean babyInfoBean = new BabyInfoBean();
        for (Long id : ids) {
            for (int i = 0; i < remainBabies.size(); i++) {
                if (id == remainBabies.get(i).getId()) {
                    babyInfoBean = remainBabies.get(i);
                }
            }

            babyInfoBeanList.add(babyInfoBean);
        }

        // The list is refilled in place rather than replaced, so any holder of the same reference
        // sees the result.
        remainBabies.clear();
        remainBabies.addAll(babyInfoBeanList);

    }

    /**
     * Reports onCheckSuccess when the cache holds a baby already bound to mDeviceId, otherwise
     * onCheckFailed; nothing is reported when the device id is empty or there is no listener.
     */
    public void queryBaby() {
        if (TextUtils.isEmpty(mDeviceId) || ObjectUtils.isEmpty(mListener)) {
            return;
        }
        BabyInfoBean info = UserCache.getInstance().findBabyInfoByDevice(mDeviceId);
        if (ObjectUtils.isEmpty(info)) {
            if (null != mListener) {
                mListener.onCheckFailed();
            }
        } else {
            if (null != mListener) {
                mListener.onCheckSuccess();
            }
        }
    }

    /**
     * Chooses by candidate count: 0 starts NewBabyActivity with the device id under "device_id", 1
     * binds that baby directly, 2 or more lets the user pick.
     */
    public void bindBaby() {
        if (ObjectUtils.isEmpty(remainBabies) || remainBabies.size() < 1) {
            Intent intent = new Intent(mContext, NewBabyActivity.class);
            intent.putExtra("device_id", mDeviceId);
            mContext.startActivity(intent);
        } else {
            if (1 == remainBabies.size()) {
                bindBaby(remainBabies.get(0).getId());
            } else {
                showSelectBabyDialog(remainBabies);
            }
        }
    }

    /**
     * Sends the bind request. On success the cached baby gets mDeviceId, the matching cached
     * device becomes current and onBindSuccess fires. If the baby is no longer in the cache, it
     * returns with no callback. On error the server message is toasted and onBindFailed fires.
     */
    public void bindBaby(final long babyId) {
        DeviceBindBabyRequest request = new DeviceBindBabyRequest();
        request.setBabyId(babyId);
        request.setDeviceId(mDeviceId);
        DeviceBindBabyTask task = new DeviceBindBabyTask(request, new IResponseListener() {
            @Override
            public void onTaskSuccess(BaseResponse response) {
                BabyInfoBean info = UserCache.getInstance().findBabyInfoById(babyId);
                if (info == null) {
                    return;
                }
                info.setDeviceId(mDeviceId);
                DeviceCache.getInstance().setDevice(DeviceCache.getInstance().findDevice(mDeviceId));
                if (null != mListener) {
                    mListener.onBindSuccess();
                }
            }

            @Override
            public void onTaskError(String type, int errorCode, String message) {
                ToastUtils.showMessage(message);
                if (null != mListener) {
                    mListener.onBindFailed();
                }
            }
        });
        task.excute(mContext);
    }

    /**
     * Created on first use and reused. Its item listener keeps the list passed on that first call,
     * which is always remainBabies here.
     */
    private CustomPromptDialog promptDialog;

    private void showSelectBabyDialog(final List<BabyInfoBean> babyInfoBeen) {
        if (ObjectUtils.isEmpty(babyInfoBeen)) {
            return;
        }
        if (promptDialog == null) {
            promptDialog = new CustomPromptDialog(mContext, new OnItemSelectListener() {
                @Override
                public void onItemClick(int groupIndex, int which, CharSequence itemText) {
                    // The tapped position indexes the captured list; a position outside it is
                    // ignored.
                    if (ObjectUtils.isOutOfBounds(babyInfoBeen, which)) {
                        return;
                    }
                    bindBaby(babyInfoBeen.get(which).getId());
                }
            });

            promptDialog.setSelectedIndex(-1);
        } else if (promptDialog.isShowing()) {
            return;
        }
        List<CharSequence> datas = new ArrayList<>(babyInfoBeen.size());
        for (BabyInfoBean info : babyInfoBeen) {
            if (info == null) {
                continue;
            }
            datas.add(info.getNickname());
        }
        promptDialog.setTitleText(R.string.bind_prompt);
        promptDialog.setMessage(R.string.bind_message);
        promptDialog.setData(datas);
        promptDialog.setCancelable(true);
        promptDialog.setCanceledOnTouchOutside(true);
        promptDialog.show();
    }

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }
}
