/*
 * Persists the app's account and media settings as key/value pairs in one shared preferences store
 * opened through SharePrefrenceHelper. A single lazily created instance owns the helper. Every
 * getter and setter reads or writes one fixed string key directly, with no in-memory copy, so a
 * setter's value is seen by the next getter. Sign-in data, tokens, hardware encoder choices and a
 * persistent video id counter all live side by side in that one store.
 */
package cn.milalia.core.biz;

import android.os.SystemClock;

import com.mob.MobSDK;
import com.mob.tools.utils.SharePrefrenceHelper;

import java.util.HashMap;

public class ConfigStore {
    private static ConfigStore instance;
    private SharePrefrenceHelper spHelper;

    /**
     * The first call creates the instance and opens the store named "MILALIA". Later calls return
     * the same object, so every caller shares one helper.
     */
    public static ConfigStore getInstance() {
        if (instance == null) {
            instance = new ConfigStore("MILALIA");
        }
        return instance;
    }

    /**
     * The helper is built on MobSDK's context, so MobSDK must already hold a context before the
     * first getInstance call.
     */
    private ConfigStore(String shareId) {
        spHelper = new SharePrefrenceHelper(MobSDK.getContext());
        spHelper.open(shareId, 1);
    }

    public void setShowBindPhone(String showBindPhone) {
        spHelper.putString("show_bind_phone", showBindPhone);
    }

    public String getShowBindPhone() {
        return spHelper.getString("show_bind_phone");
    }

    public void setPlatformNamesNoShow(String platformNamesNoShow) {
        spHelper.putString("sns_platformnamesnoshow", platformNamesNoShow);
    }

    public String getPlatformNamesNoShow() {
        return spHelper.getString("sns_platformnamesnoshow");
    }

    public void setAppUid(String appUid) {
        spHelper.putString("app_uid", appUid);
    }

    public void setToken(String token) {
        spHelper.putString("token", token);
    }

    public String getToken() {
        return spHelper.getString("token");
    }

    public void setUserId(String userId) {
        spHelper.putString("userid", userId);
    }

    public String getUserId() {
        return spHelper.getString("userid");
    }

    public void setNickname(String nickname) {
        spHelper.putString("nickname", nickname);
    }

    public String getNickname() {
        return spHelper.getString("nickname");
    }

    public void setPassword(String password) {
        spHelper.putString("password", password);
    }

    public String getPassword() {
        return spHelper.getString("password");
    }

    public void setSignInUser(HashMap<String, Object> user) {
        spHelper.put("signInUser", user);
    }

    /**
     * Returns null when nothing is stored under "signInUser". Otherwise the stored object is cast
     * without a check, so it must have been written by setSignInUser.
     */
    public HashMap<String, Object> getSignInUser() {
        HashMap<String, Object> res = null;
        Object o = spHelper.get("signInUser");
        if (o != null) {
            res = (HashMap<String, Object>) o;
        }
        return res;
    }

    /**
     * Drops only the sign-in keys. "token", "app_uid", the bind phone flag, the encoder settings
     * and the video id counter all survive a sign-out.
     */
    public void clearSignInInfo() {
        spHelper.remove("authToken");
        spHelper.remove("userid");
        spHelper.remove("signInUser");
        spHelper.remove("nickname");
        spHelper.remove("password");
    }

    public void setAuthToken(String authToken) {
        spHelper.putString("authToken", authToken);
    }

    public String getAuthToken() {
        return spHelper.getString("authToken");
    }

    /**
     * Hands out increasing ids that persist across runs. The counter is incremented before it is
     * stored, so the returned id always equals the stored value.
     */
    public long nextVideoId() {
        long id = spHelper.getLong("videoId");
        // A stored counter of 0 is seeded from wall-clock time minus time since boot. For example,
        // currentTimeMillis 1,000,000 and uptimeMillis 400,000 give 600,000, so this call returns
        // 600,001 and the next returns 600,002.
        if (id == 0) {
            id = Math.abs(System.currentTimeMillis() - SystemClock.uptimeMillis());
        }
        spHelper.putLong("videoId", ++id);
        return id;
    }

    public int getHwVideoEncoder() {
        return spHelper.getInt("hwVideoEncoder");
    }

    public void setHwVideoEncoder(int hwVideoEncoder) {
        spHelper.putInt("hwVideoEncoder", hwVideoEncoder);
    }

    public int getHwAudioEncoder() {
        return spHelper.getInt("hwAudioEncoder");
    }

    /**
     * Stores 1 for true and -1 for false, so a value from getHwAudioEncoder that is neither means
     * this setter never wrote the key.
     */
    public void setHwAudioEncoder(boolean hwEnc) {
        spHelper.putInt("hwAudioEncoder", hwEnc ? 1 : -1);
    }

    public String getHwAudioEncoderName() {
        return spHelper.getString("hwAudioEncoderName");
    }

    public void setHwAudioEncoderName(String hwAudioEncoderName) {
        spHelper.putString("hwAudioEncoderName", hwAudioEncoderName);
    }

    public String getHwVideoEncoderName() {
        return spHelper.getString("hwVideoEncoderName");
    }

    public void setHwVideoEncoderName(String hwVideoEncoderName) {
        spHelper.putString("hwVideoEncoderName", hwVideoEncoderName);
    }

    public void setMinDuration(long minDuration) {
        spHelper.putLong("minDuration", minDuration);
    }

    public long getMinDuration() {
        return spHelper.getLong("minDuration");
    }

}
