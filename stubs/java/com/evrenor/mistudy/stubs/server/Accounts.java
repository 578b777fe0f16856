/*
 * Part of the stand-in for the app's REST server (see AppServer): what the app sends is kept here,
 * in memory: accounts and their tokens, babies and their device bindings, messages, feedback and consent.
 * A user's devices are those their babies hold, and the simulated device while the device cloud
 * stand-in (LearningDevice, in the same process) has the user as its owner or has a share with the
 * user that they accepted. A message sent to a user is also pushed to them through the push stand-in
 * (MiPushClient.pushToAccount).
 */
package com.evrenor.mistudy.stubs.server;

import com.alibaba.fastjson.JSONObject;
import com.lanvirel.api.LearningDevice;
import com.lanvirel.common.people.People;
import com.lanvirel.common.share.ShareStatus;
import com.xiaomi.account.openauth.XiaomiOAuthorize;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Routes each account, baby, message, feedback and consent path through answer. It reads the
 * request through AppServer.Call and returns the answer, returns null for a path with no body, or
 * throws AppServer.Fault for a bad field or a missing record. It returns NO_ROUTE for any other
 * path, so the caller can try its other handlers. Users are looked up by the tokenId that
 * issueToken hands out, and a new issue drops the user's previous id, so a user has at most one
 * live token. Babies belong to a user through "owner", which own checks before a baby is read or
 * changed and which view strips from answers.
 */
final class Accounts {

    /** Answer of a path that is not an account path. */
    static final Object NO_ROUTE = new Object();

    static final class User {
        final String id;
        long tokenId;
        String token;
        int newMsgCount;

        User(String id) {
            this.id = id;
        }
    }

    private final Map<String, User> users = new HashMap<>();
    private final Map<Long, User> tokens = new HashMap<>();
    /** Babies by id; each keeps its owner's user id under "owner". */
    private final Map<Long, JSONObject> babies = new LinkedHashMap<>();
    private final List<JSONObject> messages = new ArrayList<>();
    final List<JSONObject> feedback = new ArrayList<>();
    private final List<JSONObject> consents = new ArrayList<>();
    private long lastTokenId;
    private long lastBabyId;
    private long lastMessageId;

    User byToken(long tokenId) {
        return tokens.get(tokenId);
    }

    /** The user's baby with this id, or null. */
    JSONObject baby(User user, long babyId) {
        JSONObject baby = babies.get(babyId);
        return baby != null && user.id.equals(baby.getString("owner")) ? baby : null;
    }

    Object answer(String path, AppServer.Call call) {
        JSONObject data = call.data;
        switch (path) {
            case "/user/authToken": {
                call.integer("type");
                String userId = userOf(call.text("authCode"));
                User user = users.get(userId);
                if (user == null) {
                    user = new User(userId);
                    users.put(userId, user);
                }
                return issueToken(user);
            }
            case "/user/refreshToken":
                return issueToken(call.user());
            case "/user/userCenter": {
                User user = call.user();
                List<JSONObject> own = new ArrayList<>();
                List<JSONObject> devices = new ArrayList<>();
                for (JSONObject baby : babies.values()) {
                    if (user.id.equals(baby.getString("owner"))) {
                        own.add(view(baby));
                        if (baby.getString("deviceId") != null) {
                            JSONObject device = new JSONObject();
                            device.put("deviceId", baby.getString("deviceId"));
                            device.put("deviceType", baby.getIntValue("deviceType"));
                            device.put("babyId", baby.getLongValue("id"));
                            devices.add(device);
                        }
                    }
                }
                // the user's device on the device cloud (owned, or shared and accepted) that no baby
                // holds yet, as the cloud reports it
                LearningDevice cloudDevice = LearningDevice.get();
                People owner = cloudDevice == null ? null : cloudDevice.getOwner();
                if (owner != null && (user.id.equals(owner.getUserId())
                        || cloudDevice.shareOf(user.id) == ShareStatus.accept) && !listed(devices, LearningDevice.DID)) {
                    JSONObject device = new JSONObject();
                    device.put("deviceId", LearningDevice.DID);
                    devices.add(device);
                }
                JSONObject center = new JSONObject();
                center.put("userId", user.id);
                center.put("newMsgCount", user.newMsgCount);
                center.put("babies", own);
                center.put("devices", devices);
                return center;
            }
            case "/user/baby": {
                User user = call.user();
                JSONObject baby = new JSONObject();
                baby.put("id", ++lastBabyId);
                baby.put("owner", user.id);
                baby.put("nickname", call.text("nickname"));
                baby.put("birthday", data.getLongValue("birthday"));
                baby.put("sex", data.getIntValue("sex"));
                baby.put("headImg", data.getString("headImg"));
                babies.put(lastBabyId, baby);
                String deviceId = data.getString("deviceId");
                if (deviceId != null && !deviceId.isEmpty()) {
                    bind(user, baby, deviceId, call.integer("deviceType"));
                }
                JSONObject created = new JSONObject();
                created.put("id", lastBabyId);
                return created;
            }
            case "/user/babyInfo":
                return view(own(call));
            case "/user/modifyBabyInfo": {
                JSONObject baby = own(call);
                for (String field : new String[]{"nickname", "birthday", "sex", "headImg"}) {
                    if (data.get(field) != null) {
                        baby.put(field, data.get(field));
                    }
                }
                return null;
            }
            case "/user/deviceBindBaby":
                bind(call.user(), own(call), call.text("deviceId"), call.integer("deviceType"));
                return null;
            case "/user/unbindBaby":
                own(call).remove("deviceId");
                return null;
            case "/user/xmOff": {
                User user = call.user();
                if (call.integer("cancel") != 1) {
                    throw new AppServer.Fault(AppServer.BAD_REQUEST, "bad field cancel");
                }
                babies.values().removeIf(baby -> user.id.equals(baby.getString("owner")));
                messages.removeIf(message -> user.id.equals(message.getString("toMiUid")));
                tokens.values().removeIf(holder -> holder == user);
                users.remove(user.id);
                return null;
            }
            case "/sys/pushMsg": {
                JSONObject message = new JSONObject();
                message.put("id", ++lastMessageId);
                message.put("fromMiUid", call.text("from"));
                message.put("toMiUid", call.text("to"));
                message.put("type", call.integer("type"));
                message.put("title", call.text("title"));
                message.put("body", data.getString("body"));
                message.put("content", call.text("content"));
                message.put("timestamp", System.currentTimeMillis() / 1000);
                messages.add(message);
                MiPushClient.pushToAccount(message.getString("toMiUid"), message.getString("title"),
                        message.getString("body"), message.getString("content"));
                return null;
            }
            case "/user/messageInfo": {
                User user = call.user();
                int type = call.integer("type", 0);
                long beginId = call.integer("beginId", 0);
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject message : messages) {
                    if (user.id.equals(message.getString("toMiUid")) && message.getLongValue("id") > beginId
                            && (type == 0 || type == message.getIntValue("type"))) {
                        found.add(message);
                    }
                }
                JSONObject page = new JSONObject();
                page.put("total", found.size());
                page.put("messages", Catalogue.page(found, call.integer("pageNo", 0), call.integer("pageSize", 0)));
                return page;
            }
            case "/user/modifyMsgStatistics": {
                User user = call.user();
                int count = call.integer("newMsgCount");
                if (count < 0) {
                    throw new AppServer.Fault(AppServer.BAD_REQUEST, "bad field newMsgCount");
                }
                user.newMsgCount = count;
                return null;
            }
            case "/user/deleteMessage": {
                User user = call.user();
                long id = call.number("id");
                for (Iterator<JSONObject> it = messages.iterator(); it.hasNext(); ) {
                    JSONObject message = it.next();
                    if (message.getLongValue("id") == id && user.id.equals(message.getString("toMiUid"))) {
                        it.remove();
                        return null;
                    }
                }
                throw new AppServer.Fault(AppServer.NOT_FOUND, "no such message");
            }
            case "/user/feedback": {
                JSONObject entry = new JSONObject(data);
                entry.put("content", call.text("content"));
                entry.put("userId", call.user().id);
                feedback.add(entry);
                return null;
            }
            case "/sys/userAgreement": {
                call.text("agreementVer");
                consents.add(new JSONObject(data));
                JSONObject kept = new JSONObject();
                kept.put("id", consents.size());
                return kept;
            }
            default:
                return NO_ROUTE;
        }
    }

    /** The user id that an auth code of the account sign-in stand-in (AUTH_CODE_PREFIX + user id) names. */
    static String userOf(String authCode) {
        String prefix = XiaomiOAuthorize.AUTH_CODE_PREFIX;
        if (!authCode.startsWith(prefix) || authCode.length() == prefix.length()) {
            throw new AppServer.Fault(AppServer.BAD_REQUEST, "bad field authCode");
        }
        return authCode.substring(prefix.length());
    }

    private static boolean listed(List<JSONObject> devices, String deviceId) {
        for (JSONObject device : devices) {
            if (deviceId.equals(device.getString("deviceId"))) {
                return true;
            }
        }
        return false;
    }

    private JSONObject issueToken(User user) {
        tokens.remove(user.tokenId);
        user.tokenId = ++lastTokenId;
        user.token = AppServer.random();
        tokens.put(user.tokenId, user);
        JSONObject bean = new JSONObject();
        bean.put("jqdTokenId", user.tokenId);
        bean.put("jqdToken", user.token);
        // The account provider's access token for the people lookup (MiGetPeopleInfoTask), handed on
        // with the server's own, in the form whose profile the account sign-in stand-in answers.
        bean.put("token", XiaomiOAuthorize.ACCESS_TOKEN_PREFIX + user.id + "-" + AppServer.random());
        bean.put("macKey", AppServer.random());
        bean.put("macAlgorithm", "HmacSHA1");
        bean.put("expiresIn", 7776000L);
        return bean;
    }

    private JSONObject own(AppServer.Call call) {
        JSONObject baby = baby(call.user(), call.number("babyId"));
        if (baby == null) {
            throw new AppServer.Fault(AppServer.NOT_FOUND, "no such baby");
        }
        return baby;
    }

    /** A device holds one of the user's babies: binding moves it from any other baby. */
    private void bind(User user, JSONObject baby, String deviceId, int deviceType) {
        for (JSONObject other : babies.values()) {
            if (user.id.equals(other.getString("owner")) && deviceId.equals(other.getString("deviceId"))) {
                other.remove("deviceId");
            }
        }
        baby.put("deviceId", deviceId);
        baby.put("deviceType", deviceType);
    }

    private static JSONObject view(JSONObject baby) {
        JSONObject view = new JSONObject(new LinkedHashMap<>(baby));
        view.remove("owner");
        return view;
    }
}
