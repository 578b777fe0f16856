/*
 * Loads the user's devices, picks the current one, then fetches user info and links each baby to
 * its device before caching the babies. queryDevice() is the entry point: on success it refreshes
 * DeviceCache and the saved "device_id" and then calls getUserInfo(), so the listener gets
 * querySuccess only after both calls succeed and queryFailed if either fails. The current device
 * is the saved one if it is still listed, otherwise the first in the list.
 */
package com.evrenor.mistudy.controller.manager;

import android.content.Context;
import android.text.TextUtils;

import com.renvelia.androidbase.http.BaseResponse;
import com.renvelia.androidbase.http.IResponseListener;
import com.evrenor.mistudy.controller.network.request.BaseUserRequest;
import com.evrenor.mistudy.controller.network.response.GetUserInfoResponse;
import com.evrenor.mistudy.controller.network.task.GetUserInfoTask;
import com.evrenor.mistudy.controller.utils.ObjectUtils;
import com.evrenor.mistudy.controller.utils.SharePreferencesUtils;
import com.evrenor.mistudy.controller.xiaomi.MiDeviceManager;
import com.evrenor.mistudy.model.bean.BabyInfoBean;
import com.evrenor.mistudy.model.bean.UserCenterBean;
import com.evrenor.mistudy.model.cache.DeviceCache;
import com.evrenor.mistudy.model.cache.UserCache;
import com.lanvirel.api.DeviceManager;
import com.lanvirel.common.abstractdevice.AbstractDevice;

import java.util.ArrayList;
import java.util.List;

public class UserInfoManager {

    private Context mContext;

    /**
     * May be null; every callback is null-checked.
     */
    private IQueryUserInfo mQueryUserInfo;

    public UserInfoManager(Context context, IQueryUserInfo queryUserInfo) {
        mContext = context;
        mQueryUserInfo = queryUserInfo;
    }

    /**
     * When the device query fails, user info is never requested.
     */
    public void queryDevice() {
        MiDeviceManager.getInstance().queryDevices(new DeviceManager.DeviceHandler() {
            @Override
            public void onSucceed(List<AbstractDevice> abstractDevices) {
                progressDevices(abstractDevices);
                getUserInfo();
            }

            @Override
            public void onFailed(int i, String s) {
                if (null != mQueryUserInfo) {
                    mQueryUserInfo.queryFailed();
                }
            }
        });
    }

    /**
     * A null or empty list clears the cache and the saved id so no earlier device stays current.
     */
    private void progressDevices(List<AbstractDevice> devices) {
        if (ObjectUtils.isEmpty(devices)) {
            DeviceCache.getInstance().setDevice(null);
            DeviceCache.getInstance().clear();
            SharePreferencesUtils.clearObjByKey("device_id");
            return;
        }
        String deviceId = SharePreferencesUtils.getStringByKey("device_id");
        AbstractDevice device = null;
        if (!TextUtils.isEmpty(deviceId)) {
            for (AbstractDevice abstractDevice : devices) {
                if (deviceId.equals(abstractDevice.getDeviceId())) {
                    device = abstractDevice;
                    break;
                }
            }
        }
        // 未保存或已不在列表中时使用第一个设备
        if (null == device) {
            device = devices.get(0);
        }
        DeviceCache.getInstance().addAllDevice(devices);
        // The id is written even when unchanged, so a fallback to the first device becomes the
        // saved choice for the next query.
        SharePreferencesUtils.saveString("device_id", device.getDeviceId());
        DeviceCache.getInstance().setDevice(device);
    }

    private void getUserInfo() {
        GetUserInfoTask task = new GetUserInfoTask(new BaseUserRequest(), new IResponseListener() {
            @Override
            public void onTaskSuccess(BaseResponse response) {
                // Babies are cached before querySuccess so the listener reads the updated
                // UserCache.
                syncDeviceAndBabies(response);
                if (null != mQueryUserInfo) {
                    mQueryUserInfo.querySuccess();
                }
            }

            @Override
            public void onTaskError(String s, int i, String s1) {
                if (null != mQueryUserInfo) {
                    mQueryUserInfo.queryFailed();
                }
            }
        });
        task.excute(mContext);
    }

    /**
     * A null response or missing data returns without touching UserCache, and querySuccess still
     * fires afterwards.
     */
    private void syncDeviceAndBabies(BaseResponse response) {
        if (null == response) {
            return;
        }
        GetUserInfoResponse infoResponse = (GetUserInfoResponse) response;
        UserCenterBean userCenterBean = infoResponse.getData();
        if (null == userCenterBean) {
            return;
        }
        List<UserCenterBean.Device> deviceList = userCenterBean.getDevices();
        List<BabyInfoBean> babyInfoBeanList = userCenterBean.getBabies();
        List<BabyInfoBean> needSyncBaby = new ArrayList<>();
        // With no devices the babies are cached as received, with no device ids set.
        if (ObjectUtils.isEmpty(deviceList)) {
            UserCache.getInstance().addBabies(babyInfoBeanList);
            return;
        }
        for (BabyInfoBean babyInfoBean : babyInfoBeanList) {
            if (null == babyInfoBean) {
                continue;
            }
            for (UserCenterBean.Device device : deviceList) {
                if (null == device) {
                    continue;
                }
                // Every non-null baby is kept; if several devices carry its id, the last one's
                // device id wins, and with no match the baby keeps whatever device id it already
                // had.
                if (device.getBabyId() == babyInfoBean.getId()) {
                    babyInfoBean.setDeviceId(device.getDeviceId());
                }
            }
            needSyncBaby.add(babyInfoBean);
        }
        UserCache.getInstance().addBabies(needSyncBaby);
    }

    public interface IQueryUserInfo {
        void querySuccess();

        void queryFailed();
    }
}
