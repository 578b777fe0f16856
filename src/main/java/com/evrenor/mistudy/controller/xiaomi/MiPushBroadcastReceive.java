/*
 * Turns MiPush SDK broadcasts into local notifications and unread counters for the signed-in user.
 * For a message intent, it drops the push unless UserCache holds a user whose ID equals the push's
 * user account. It then reads the content as a JSON object and branches on its "type" field.
 * Command intents are only logged.
 */
package com.evrenor.mistudy.controller.xiaomi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.renvelia.androidbase.utils.LogCat;
import com.evrenor.mistudy.controller.utils.NotificationUtils;
import com.evrenor.mistudy.model.bean.UserMessageContentBean;
import com.evrenor.mistudy.model.cache.UserCache;
import com.evrenor.mistudy.model.event.SyncEvent;
import com.lanvirel.common.people.People;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MiPushBroadcastReceive extends BroadcastReceiver {

    private static final String LOG_TAG = MiPushBroadcastReceive.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the message and command actions do anything; any other action falls through to the
        // empty default.
        switch (intent.getAction()){
            case "com.xiaomi.push.message":
                MiPushMessage message = (MiPushMessage) intent.getSerializableExtra(
                        "message");

                LogCat.d(LOG_TAG, "message: " + message.toString());


                /*
                不处理与当前登录的用户ID不相同的推送消息
                 */
                People people = UserCache.getInstance().getPeople();
                // With no cached user there is nothing to compare the push account against, so the
                // push is dropped before any parsing.
                if (people == null) {
                    LogCat.i(LOG_TAG, "User has not login, ignore message");
                    return;
                }

                String account = message.getUserAccount();
                // TextUtils.equals treats two nulls as equal, and a null against a non-null value
                // as different.
                if (!TextUtils.equals(people.getUserId(), account)) {
                    LogCat.i(LOG_TAG, "User account not match, ignore message");
                    return;
                }

                JSONTokener jsonParser = new JSONTokener(message.getContent());
                try {
                    // nextValue returns the first JSON value in the text. Content that is an array
                    // or a bare string fails the cast and reaches the ClassCastException handler,
                    // while malformed text throws JSONException. Both handlers only print, so such
                    // a push is dropped silently.
                    JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
                    // Content with no "type" key, or with a type other than the three below,
                    // produces no notification and no counter change. Types are compared ignoring
                    // case, so "SHARE" takes the first branch.
                    if (jsonObject.has("type")) {
                        String type = jsonObject.getString("type");

                        if ("share".equalsIgnoreCase(type)) {
                            NotificationUtils.sendInvitationMessage(context, message.getTitle(),
                                    message.getDescription());
                            UserCache.getInstance().increaseUnReadInvitationMessage();
                            // Besides bumping the invitation counter in UserCache, this branch
                            // alone notifies EventBus subscribers.
                            EventBus.getDefault().post(SyncEvent.INVITATION);
                        } else if ("system".equalsIgnoreCase(type)) {
                            // The same content string is parsed a second time with fastjson, so
                            // the whole body reaches the notification as a bean.
                            UserMessageContentBean contentBean = JSON.parseObject(
                                    message.getContent(), UserMessageContentBean.class);
                            NotificationUtils.sendUserMessage(context, message.getTitle(),
                                    message.getDescription(), contentBean);
                            UserCache.getInstance().increaseUnReadUserMessage();
                        } else if ("otaInfo".equalsIgnoreCase(type)) {
                            NotificationUtils.sendOTAMessage(context, message.getTitle(),
                                    message.getDescription());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (ClassCastException e) {
                    e.printStackTrace();
                }

                break;
            case "com.xiaomi.push.command":
                MiPushCommandMessage command = (MiPushCommandMessage) intent.getSerializableExtra(
                        "command");
                LogCat.d(LOG_TAG, "command: " + command.toString());
                break;
            default:
                break;
        }
    }
}
