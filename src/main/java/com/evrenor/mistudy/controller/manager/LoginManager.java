/*
 * Runs the account login chain and reports a single boolean to OnLoginListener. login starts an
 * OAuth task, and its code is exchanged for a server token bean. The server token is stored in
 * preferences, the account credentials fetch the person's info, per-user services start and the
 * tokens are cached. getUserInfo rebuilds the cached baby list with each baby's device id, then
 * local sync picks the current device, querying devices first when the cache is empty, and reports
 * success. checkLogin accepts stored tokens and refreshes at most once per day through
 * refreshToken, which goes through the same token handling again.
 */
package com.evrenor.mistudy.controller.manager;

import android.content.Context;

import com.renvelia.androidbase.http.BaseResponse;
import com.renvelia.androidbase.http.IResponseListener;
import com.renvelia.androidbase.utils.LogCat;
import com.evrenor.mistudy.controller.application.MiStudyApplication;
import com.evrenor.mistudy.controller.network.request.BaseUserRequest;
import com.evrenor.mistudy.controller.network.request.GetAuthTokenRequest;
import com.evrenor.mistudy.controller.network.request.RefreshTokenRequest;
import com.evrenor.mistudy.controller.network.response.GetAuthTokenResponse;
import com.evrenor.mistudy.controller.network.response.GetUserInfoResponse;
import com.evrenor.mistudy.controller.network.response.RefreshTokenResponse;
import com.evrenor.mistudy.controller.network.task.GetAuthTokenTask;
import com.evrenor.mistudy.controller.network.task.GetUserInfoTask;
import com.evrenor.mistudy.controller.network.task.RefreshTokenTask;
import com.evrenor.mistudy.controller.utils.ChatTimeUtils;
import com.evrenor.mistudy.controller.utils.ObjectUtils;
import com.evrenor.mistudy.controller.utils.ServiceUtils;
import com.evrenor.mistudy.controller.utils.SharePreferencesUtils;
import com.evrenor.mistudy.controller.utils.SyncUtils;
import com.evrenor.mistudy.controller.xiaomi.MiAccountLoginTask;
import com.evrenor.mistudy.controller.xiaomi.MiDeviceManager;
import com.evrenor.mistudy.controller.xiaomi.MiGetPeopleInfoTask;
import com.evrenor.mistudy.model.bean.AuthTokenBean;
import com.evrenor.mistudy.model.bean.BabyInfoBean;
import com.evrenor.mistudy.model.bean.UserCenterBean;
import com.evrenor.mistudy.model.cache.DeviceCache;
import com.evrenor.mistudy.model.cache.UserCache;
import com.evrenor.mistudy.model.database.user.UserDatabaseHelper;
import com.lanvirel.api.DeviceManager;
import com.lanvirel.api.MiotManager;
import com.lanvirel.common.abstractdevice.AbstractDevice;
import com.lanvirel.common.exception.MiotException;
import com.lanvirel.common.people.People;
import com.xiaomi.account.openauth.XiaomiOAuthResults;

import java.text.ParseException;
import java.util.Iterator;
import java.util.List;

/**
 * Miot账号登录
 */
public class LoginManager {
    private static final String LOG_TAG = "LoginManager";
    private Context mContext;
    private OnLoginListener listener;

    /**
     * 登录结果监听
     */
    public interface OnLoginListener {
        void onLogin(boolean success);
    }

    public LoginManager(Context context, OnLoginListener listener) {
        mContext = context;
        this.listener = listener;
    }

    /**
     * 登录
     */
    public synchronized void login() {
        MiAccountLoginTask task = new MiAccountLoginTask(mContext, new MiAccountLoginTask.AccountLoginListener() {
            @Override
            public void onSuccess(XiaomiOAuthResults results) {
                processAuthResult(results);
            }

            @Override
            public void onFail() {
                processLoginResult(false);
            }
        });
        task.execute();
    }

    //获取Token
    private void processAuthResult(XiaomiOAuthResults results) {
        // Exchanges the OAuth authorization code for the server token bean; a null response or a
        // task error ends the login with false.
        GetAuthTokenRequest request = new GetAuthTokenRequest();
        request.setAuthCode(results.getCode());
        GetAuthTokenTask task = new GetAuthTokenTask(request, new IResponseListener() {
            @Override
            public void onTaskSuccess(BaseResponse response) { 
                if (response != null) {
                    GetAuthTokenResponse response1 = (GetAuthTokenResponse) response;
                    processAccessTokenResponse(response1.getData());
                } else {
                    processLoginResult(false);
                }
            }

            @Override
            public void onTaskError(String type, int errorCode, String message) {
                processLoginResult(false);
            }
        });
        task.excute(mContext);
    }

    /**
     * 处理AccessToken
     *
     * @param authToken
     */
    private void processAccessTokenResponse(final AuthTokenBean authToken) {
        // An empty token bean ends the login as failed before anything is stored.
        if (ObjectUtils.isEmpty(authToken)) {
            processLoginResult(false);
            return;
        }
        // The server's own token and id are saved under "token" and "token_id", the keys
        // checkLogin reads. The account token, MAC key, algorithm and expiry go only to the
        // person-info task.
        SharePreferencesUtils.saveString("token", authToken.getJqdToken());
        SharePreferencesUtils.saveLong("token_id", authToken.getJqdTokenId());

        String jqdToken = authToken.getToken();
        String macKey = authToken.getMacKey();
        String algorithm = authToken.getMacAlgorithm();
        long expirationTime = authToken.getExpiresIn();
        MiGetPeopleInfoTask task = new MiGetPeopleInfoTask(jqdToken, expirationTime, macKey, algorithm, new MiGetPeopleInfoTask.Handler() {
            @Override
            public void onSucceed(People people) {
                // An empty result returns without calling processLoginResult, so the listener is
                // not told on this path.
                if (ObjectUtils.isEmpty(people)) return;
                try {
                    if (MiotManager.getPeopleManager() != null) {
                        MiotManager.getPeopleManager().savePeople(people);
                    }
                    // The user database, push and polling are set up for the current user before the
                    // token is cached and the devices are cleared.
                    String userId = UserCache.getInstance().getUserId();
                    UserDatabaseHelper.init(MiStudyApplication.getApplication(), userId);
                    MiStudyApplication.getApplication().resumePush(userId);
                    ServiceUtils.startPollingService(MiStudyApplication.getApplication());
                    UserCache.getInstance().setToken(authToken.getJqdToken());
                    UserCache.getInstance().setTokenId(authToken.getJqdTokenId());
                    // Cached devices are cleared before the user info is fetched, because
                    // syncMiDevices queries the device list when the cache count is 0.
                    DeviceCache.getInstance().clearDevices();
                    getUserInfo();
                } catch (MiotException e) {
                    e.printStackTrace();
                    processLoginResult(false);
                }
            }

            @Override
            public void onFailed() {
                processLoginResult(false);
            }
        });
        task.execute();
    }

    /**
     * Fetches the user's babies and devices, then continues with loadLocalData; only a task error
     * reports failure here.
     */
    public void getUserInfo() {
        GetUserInfoTask infoTask = new GetUserInfoTask(new BaseUserRequest(), new IResponseListener() {

            @Override
            public void onTaskSuccess(BaseResponse response) {
                GetUserInfoResponse userResponse = (GetUserInfoResponse) response;
                UserCenterBean data = userResponse.getData();
                // The cached baby list is cleared and refilled only when the response has at least
                // one baby; with no babies the previous cache is kept and the chain still
                // continues.
                if (null != data && !ObjectUtils.isEmpty(data.getBabies())) {
                    UserCache.getInstance().clearBabyInfo();
                    for (BabyInfoBean info : data.getBabies()) {
                        if (info == null) {
                            continue;
                        }
                        // A baby takes the device id of the first device whose babyId equals its
                        // id. Example: devices (baby 7, "d1") and (baby 7, "d2") give baby 7 "d1";
                        // a baby with no matching device keeps whatever device id its bean already
                        // had.
                        if (!ObjectUtils.isEmpty(data.getDevices())) {
                            for (UserCenterBean.Device device : data.getDevices()) {
                                if (device == null) {
                                    continue;
                                }
                                if (device.getBabyId() == info.getId()) {
                                    info.setDeviceId(device.getDeviceId());
                                    break;
                                }
                            }
                        }
                        UserCache.getInstance().getBabyList().add(info);
                    }
                }
                // Runs whether or not any babies came back, so a response without data still leads
                // to device sync and success.
                loadLocalData();
            }

            @Override
            public void onTaskError(String type, int errorCode, String message) {
                processLoginResult(false);
            }
        });
        infoTask.excute(mContext);
    }

    /**
     * 检查登录状态
     *
     * @return : 登录成功true, 登录失败false
     */
    public boolean checkLogin() {
        // Returns true as soon as a token and a non-negative token id are stored; the SDK is
        // registered and any refresh runs in the background, so the result does not wait for it.
        long tokenId = SharePreferencesUtils.getLongByKey("token_id");
        String token = SharePreferencesUtils.getStringByKey("token");
        if (tokenId >= 0 && token != null) {
            MiStudyApplication.getApplication().registerSDK();
            checkRefreshToken();
            return true;
        }
        return false;
    }

    /**
     * Refreshes when no refresh time is stored or the stored time is not today; a time that cannot
     * be parsed is only logged, and no refresh runs.
     */
    private void checkRefreshToken() {
        String time = SharePreferencesUtils.getStringByKey("refresh_token_time");
        try {
            if (time == null || !ChatTimeUtils.isToday(time.trim())) {
                refreshToken();
            }
        } catch (ParseException e) {
            LogCat.i(LOG_TAG, "Enter checkLogin method.ParseException: " + e);
        }
    }

    /**
     * On success the whole token chain runs again through processAccessTokenResponse and ends in
     * onLogin. A null body returns silently, and a task error is only logged, with no callback.
     */
    private void refreshToken() {
        RefreshTokenRequest request = new RefreshTokenRequest();
        RefreshTokenTask task = new RefreshTokenTask(request, new IResponseListener() {
            @Override
            public void onTaskSuccess(BaseResponse response) {
                RefreshTokenResponse response1 = (RefreshTokenResponse) response;
                AuthTokenBean body = response1.getData();
                if (body == null) {
                    return;
                }
                // The time is stored before the token is processed, so a later failure in the
                // chain still counts today as refreshed.
                SharePreferencesUtils.saveString("refresh_token_time", ChatTimeUtils.getCurTime());
                processAccessTokenResponse(body);
            }

            @Override
            public void onTaskError(String type, int errorCode, String message) {
                LogCat.i(LOG_TAG, "Enter refreshToken error.erroCode: " + errorCode + " msg: " + message);
            }
        });
        task.excute(mContext);
    }

    /**
     * AR resources and features are synced before the devices; device selection is what finally
     * reports the login result.
     */
    private void loadLocalData() {
        SyncUtils.syncARResource();
        SyncUtils.syncARFeature();
        syncMiDevices();
    }

    private void syncMiDevices() {
        // The id saved under "device_id" is the device to restore as current.
        final String gid = SharePreferencesUtils.getStringByKey("device_id");
        if (DeviceCache.getInstance().getDeviceCount() == 0) {
            queryDevice(gid);
        } else {
            processDeviceList(gid);
        }
    }

    /**
     * Picks the current device: the stored id if it is cached, else the first cached device, else
     * null. Example: stored "d9" not cached, cache [d1, d2], so d1 becomes current. Success is
     * reported before each cached device is synced.
     */
    private void processDeviceList(String gid) {
        AbstractDevice temp = DeviceCache.getInstance().findDevice(gid);
        if (temp == null) {
            if (DeviceCache.getInstance().getDeviceCount() >= 1) {
                temp = DeviceCache.getInstance().getDeviceList().get(0);
                DeviceCache.getInstance().setDevice(temp);
            } else {
                DeviceCache.getInstance().setDevice(null);
            }
        } else {
            DeviceCache.getInstance().setDevice(temp);
        }
        processLoginResult(true);
        for (AbstractDevice device : DeviceCache.getInstance().getDeviceList()) {
            SyncUtils.syncDevice(device);
        }
    }

    private void queryDevice(final String gid) {
        MiDeviceManager.getInstance().queryDevices(new DeviceManager.DeviceHandler() {
            @Override
            public void onSucceed(List<AbstractDevice> deviceList) {
                // Query results are added to the cache before selection, so processDeviceList can
                // find the stored id among them.
                DeviceCache.getInstance().addAllDevice(deviceList);
                processDeviceList(gid);
            }

            @Override
            public void onFailed(int code, String msg) {
                // A failed device query leaves no current device and ends the login with false.
                DeviceCache.getInstance().setDevice(null);
                processLoginResult(false);
            }
        });
    }

    /**
     * Single exit for every login outcome; with no listener the result is dropped.
     */
    private void processLoginResult(boolean result) {
        if (listener != null) {
            listener.onLogin(result);
        }
    }
}
