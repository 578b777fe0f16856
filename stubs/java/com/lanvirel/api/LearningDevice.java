/*
 * Stand-in for the learning device itself and its record on the device cloud, which can't be had:
 * one simulated device that the device SDK stand-in finds on scan, binds, shares, reads, commands
 * and upgrades. The record and the signed-in person are kept in the app's SharedPreferences; the
 * device's answers arrive on the main thread.
 */
package com.lanvirel.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lanvirel.common.device.DeviceType;
import com.lanvirel.common.device.Service;
import com.lanvirel.common.device.invocation.ActionInfo;
import com.lanvirel.common.device.invocation.PropertyInfo;
import com.lanvirel.common.device.invocation.PropertyInfoFactory;
import com.lanvirel.common.people.People;
import com.lanvirel.common.property.Property;
import com.lanvirel.common.share.ShareStatus;
import com.lanvirel.common.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class LearningDevice {

    private static final String TAG = "LearningDevice";

    public static final String DID = "1034512";
    public static final String MAC = "28:6C:07:4A:10:3E";
    public static final String MODEL = "evrenor.mistudy.v2";
    public static final DeviceType TYPE = new DeviceType("EvrenorMistudy", "Evrenor", "Mistudy");
    public static final Service SERVICE = new Service("urn:schemas-mi-com:service:Evrenor:MistudyService:2");

    static {
        SERVICE.addProperty("diskUsed", false);
        SERVICE.addProperty("recharging", true);
        SERVICE.addProperty("freeStorage", false);
        SERVICE.addProperty("battery", true);
        SERVICE.addProperty("volume", true);
        SERVICE.addProperty("light", true);
        SERVICE.addProperty("swVersion", false);
        SERVICE.addProperty("otaState", true);
        SERVICE.addProperty("otaProgress", true);
        SERVICE.addAction("setLight", "light");
    }

    static final int ERROR_DENIED = -1;
    static final int ERROR_NOT_SIGNED_IN = -2;
    static final int ERROR_NO_UPGRADE = -3;
    static final int ERROR_INVALID = -4;
    static final int ERROR_TOO_MANY_SHARES = -12;

    private static final int MAX_SHARES = 5;
    private static final int DISK_USED = 2048;
    private static final int FREE_STORAGE = 6144;
    private static final int BATTERY = 85;
    private static final int VOLUME = 60;
    private static final String FIRST_VERSION = "1.2.0";
    static final String LATEST_VERSION = "1.3.0";
    private static final long SCAN_TIME = 1000;
    private static final long OTA_STEP_TIME = 500;

    private static LearningDevice current;

    private final SharedPreferences store;
    private final Handler replies = new Handler(Looper.getMainLooper());
    private final Object scanToken = new Object();
    private final Map<String, DeviceManipulator.PropertyChangedListener> listeners = new HashMap<>();
    private String otaState = "idle";
    private int otaProgress;

    private LearningDevice(Context context) {
        store = context.getSharedPreferences("miot_learning_device", Context.MODE_PRIVATE);
    }

    static void load(Context context) {
        current = new LearningDevice(context.getApplicationContext());
    }

    public static LearningDevice get() {
        return current;
    }

    static String describe(int code) {
        switch (code) {
            case ERROR_NOT_SIGNED_IN:
                return "no account signed in";
            case ERROR_NO_UPGRADE:
                return "firmware up to date or upgrading";
            case ERROR_INVALID:
                return "invalid argument";
            case ERROR_TOO_MANY_SHARES:
                return "device shared with too many accounts";
            default:
                return "not permitted for the signed-in account";
        }
    }

    /**
     * The device answers after the cloud round trip, on the main thread.
     */
    void post(Runnable answer) {
        replies.post(answer);
    }

    void postScan(Runnable answer) {
        replies.postAtTime(answer, scanToken, SystemClock.uptimeMillis() + SCAN_TIME);
    }

    void stopScan() {
        replies.removeCallbacksAndMessages(scanToken);
    }

    // ---- the signed-in person and the accounts the cloud has seen

    People getSignedIn() {
        return person(store.getString("people", null));
    }

    void signIn(People people) {
        store.edit().putString("people", people.getUserId())
                .putString("user." + people.getUserId(), text(people.getUserName()) + "\n" + text(people.getIcon()))
                .apply();
    }

    void signOut() {
        store.edit().remove("people").apply();
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    private People person(String userId) {
        if (userId == null) {
            return null;
        }
        String[] record = store.getString("user." + userId, "\n").split("\n", -1);
        return new People(userId, record[0], record[1]);
    }

    private String me() {
        return store.getString("people", null);
    }

    // ---- the device's record on the cloud

    public People getOwner() {
        return person(store.getString("owner", null));
    }

    public String getName() {
        return store.getString("name", "Mistudy");
    }

    String getVersion() {
        return store.getString("version", FIRST_VERSION);
    }

    boolean isUnowned() {
        return !store.contains("owner");
    }

    private boolean isOwnedBySignedIn() {
        return me() != null && me().equals(store.getString("owner", null));
    }

    public ShareStatus shareOf(String userId) {
        String status = store.getString("share." + userId, null);
        return status == null ? null : ShareStatus.valueOf(status);
    }

    /**
     * True while the signed-in person owns the device or has accepted it as shared.
     */
    public boolean isControlledBySignedIn() {
        return isOwnedBySignedIn() || (me() != null && shareOf(me()) == ShareStatus.accept);
    }

    /**
     * Configuring an unowned device for the cloud makes it the signed-in person's.
     */
    int takeOwnership() {
        if (me() == null) {
            return ERROR_NOT_SIGNED_IN;
        }
        if (isUnowned()) {
            store.edit().putString("owner", me()).apply();
            Logger.d(TAG, "owned by " + me());
        }
        return isControlledBySignedIn() ? 0 : ERROR_DENIED;
    }

    /**
     * The owner frees the device and ends its shares; one it was shared with only drops the share.
     */
    int disclaimOwnership() {
        SharedPreferences.Editor editor = store.edit();
        if (isOwnedBySignedIn()) {
            editor.remove("owner").remove("name");
            for (String userId : sharedWith()) {
                editor.remove("share." + userId);
            }
        } else if (me() != null && shareOf(me()) != null) {
            editor.remove("share." + me());
        } else {
            return ERROR_DENIED;
        }
        editor.apply();
        return 0;
    }

    int rename(String name) {
        if (!isOwnedBySignedIn()) {
            return ERROR_DENIED;
        }
        store.edit().putString("name", name).apply();
        return 0;
    }

    int share(String userId) {
        if (!isOwnedBySignedIn() || userId == null || userId.equals(me())) {
            return ERROR_DENIED;
        }
        if (shareOf(userId) == null && sharedWith().size() >= MAX_SHARES) {
            return ERROR_TOO_MANY_SHARES;
        }
        store.edit().putString("share." + userId, ShareStatus.pending.name()).apply();
        return 0;
    }

    int cancelShare(String userId) {
        if (!isOwnedBySignedIn()) {
            return ERROR_DENIED;
        }
        store.edit().remove("share." + userId).apply();
        return 0;
    }

    List<String> sharedWith() {
        List<String> users = new ArrayList<>();
        for (String key : store.getAll().keySet()) {
            if (key.startsWith("share.")) {
                users.add(key.substring("share.".length()));
            }
        }
        return users;
    }

    /**
     * Null where the signed-in person does not own the device.
     */
    ArrayList<People> sharedUsers() {
        if (!isOwnedBySignedIn()) {
            return null;
        }
        ArrayList<People> users = new ArrayList<>();
        for (String userId : sharedWith()) {
            users.add(person(userId));
        }
        return users;
    }

    /**
     * The signed-in person's share of the device; null where there is none.
     */
    ShareStatus shareOfSignedIn() {
        return me() == null ? null : shareOf(me());
    }

    int replyShare(ShareStatus status) {
        if (shareOfSignedIn() == null || status == null) {
            return ERROR_DENIED;
        }
        store.edit().putString("share." + me(), status.name()).apply();
        return 0;
    }

    // ---- the device's properties, its action and its firmware upgrade

    Object value(String name) {
        switch (name) {
            case "diskUsed":
                return String.valueOf(DISK_USED);
            case "recharging":
                return "false";
            case "freeStorage":
                return String.valueOf(FREE_STORAGE);
            case "battery":
                // A read of battery answers the whole status as JSON, as the app parses it into its
                // status bean; a change notification carries the level alone.
                return String.format(Locale.US, "{\"disk_used\":%d,\"recharging\":false,\"free_storage\":%d,"
                                + "\"battery\":%d,\"volume\":%d,\"light\":%s,\"sw_ver\":\"%s\"}",
                        DISK_USED, FREE_STORAGE, BATTERY, VOLUME, value("light"), getVersion());
            case "volume":
                return String.valueOf(VOLUME);
            case "light":
                return store.getString("light", "1");
            case "swVersion":
                return getVersion();
            case "otaState":
                return otaState;
            case "otaProgress":
                return otaProgress;
            default:
                return null;
        }
    }

    int read(PropertyInfo info) {
        if (!isControlledBySignedIn()) {
            return ERROR_DENIED;
        }
        for (Property property : info.getProperties()) {
            info.addProperty(new Property(property.getDefinition(), value(property.getDefinition().getName())));
        }
        return 0;
    }

    int invoke(ActionInfo action) {
        if (!isControlledBySignedIn()) {
            return ERROR_DENIED;
        }
        String light = action.getArgumentValue("light");
        if (!"setLight".equals(action.getName()) || !("0".equals(light) || "1".equals(light))) {
            return ERROR_INVALID;
        }
        store.edit().putString("light", light).apply();
        changed("light");
        return 0;
    }

    int subscribe(PropertyInfo info, DeviceManipulator.PropertyChangedListener listener) {
        if (!isControlledBySignedIn()) {
            return ERROR_DENIED;
        }
        for (Property property : info.getProperties()) {
            listeners.put(property.getDefinition().getName(), listener);
        }
        return 0;
    }

    void unsubscribe(PropertyInfo info) {
        for (Property property : info.getProperties()) {
            listeners.remove(property.getDefinition().getName());
        }
    }

    private void changed(String name) {
        Logger.d(TAG, name + " changed to " + value(name));
        DeviceManipulator.PropertyChangedListener listener = listeners.get(name);
        if (listener != null) {
            PropertyInfo info = PropertyInfoFactory.create(SERVICE);
            info.addProperty(new Property(SERVICE.getProperty(name).getDefinition(), value(name)));
            listener.onPropertyChanged(info, name);
        }
    }

    private void setOtaState(String state) {
        otaState = state;
        changed("otaState");
    }

    /**
     * Downloads in steps of 10 %, then installs the latest version, each step reported as a change.
     */
    int startUpgrade() {
        if (!isControlledBySignedIn()) {
            return ERROR_DENIED;
        }
        if (LATEST_VERSION.equals(getVersion()) || !"idle".equals(otaState)) {
            return ERROR_NO_UPGRADE;
        }
        otaProgress = 0;
        setOtaState("downloading");
        replies.postDelayed(otaStep, OTA_STEP_TIME);
        return 0;
    }

    private final Runnable otaStep = new Runnable() {
        @Override
        public void run() {
            if (otaProgress < 100) {
                otaProgress += 10;
                changed("otaProgress");
            } else if ("downloading".equals(otaState)) {
                setOtaState("downloaded");
            } else if ("downloaded".equals(otaState)) {
                setOtaState("installing");
            } else {
                store.edit().putString("version", LATEST_VERSION).apply();
                setOtaState("installed");
                otaState = "idle";
                return;
            }
            replies.postDelayed(this, OTA_STEP_TIME);
        }
    };
}
