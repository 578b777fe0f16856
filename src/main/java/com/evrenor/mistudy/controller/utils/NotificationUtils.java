/*
 * Posts system notifications for three kinds of push message (invitations, user messages and
 * device upgrades), and each one opens its own screen when tapped. Each sender first returns
 * unless the app is in the background and the "push_message" preference is on, with true as the
 * default, so nothing is shown while the user is inside the app. Each sender then builds a target
 * intent, wraps it in a PendingIntent, sets the same icon, title, text and auto-cancel on a
 * NotificationCompat builder, and hands the result to NotificationManager.
 */
package com.evrenor.mistudy.controller.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.renvelia.androidbase.utils.SPUtils;
import com.evrenor.mistudy.R;
import com.evrenor.mistudy.controller.application.MiStudyApplication;
import com.evrenor.mistudy.model.bean.UserMessageContentBean;
import com.evrenor.mistudy.model.cache.DeviceCache;
import com.evrenor.mistudy.view.device.activity.CardDetailActivity;
import com.evrenor.mistudy.view.device.activity.PackageDetailActivity;
import com.evrenor.mistudy.view.device.activity.StudyReportActivity;
import com.evrenor.mistudy.view.entry.activity.WebActivity;
import com.evrenor.mistudy.view.main.activity.MainActivity;
import com.evrenor.mistudy.view.my.activity.MyDeviceUpgradeActivity;
import com.evrenor.mistudy.view.my.activity.MyMessageCenterActivity;

public class NotificationUtils {
    
    /**
     * Each constant is used as both the PendingIntent request code and the notification id. A new
     * message of one kind therefore replaces the earlier notification of that kind and leaves the
     * other kinds alone, so the three values must stay distinct.
     */
    private static final int NOTIFY_TYPE_USER = 1;
    private static final int NOTIFY_TYPE_INVITATION = 2;
    private static final int NOTIFY_TYPE_OTA = 3;

	public static void sendInvitationMessage(Context context, String title, String message) {
		if (context == null || !MiStudyApplication.getApplication().isAppBackground() || !SPUtils.getBoolean("push_message", true)) {
			return;
		}

        Intent supportIntent = new Intent(context, MyMessageCenterActivity.class);
        supportIntent.putExtra("position", 1);
        // With a fixed request code and FLAG_UPDATE_CURRENT the existing PendingIntent is reused
        // and its extras are overwritten by this intent's.
        PendingIntent invitationIntent = PendingIntent.getActivity(context, NOTIFY_TYPE_INVITATION, supportIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        // The same mipmap is decoded as the large icon and also used as the small icon.
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.mistudy));
        builder.setSmallIcon(R.mipmap.mistudy);
        builder.setContentText(message);
        builder.setContentTitle(title);
        builder.setAutoCancel(true);
        builder.setContentIntent(invitationIntent);
         
        NotificationManager manager =  (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(NOTIFY_TYPE_INVITATION, builder.build());
	}
	
    /**
     * Picks the target screen from the message's action. Type "native" selects an activity by
     * content name, type "web" opens WebActivity, and any other type posts nothing. The literal is
     * the receiver of each equalsIgnoreCase call, so a null type or content just fails to match.
     * Case is ignored, so type "Native" with content "CARD_DETAIL" opens CardDetailActivity.
     */
    public static void sendUserMessage(Context context, String title, String message, UserMessageContentBean contentBean) {
		if (context == null || contentBean == null || contentBean.getAction() == null || !MiStudyApplication.getApplication().isAppBackground() || !SPUtils.getBoolean("push_message", true)) {
			return;
		}

		UserMessageContentBean.ActionBean actionBean = contentBean.getAction();
		Intent supportIntent = null;
		if ("native".equalsIgnoreCase(actionBean.getType())) {
			if ("packet_detail".equalsIgnoreCase(actionBean.getContent())) {
				supportIntent = new Intent(context, PackageDetailActivity.class);
				// Every user-message and upgrade intent gets this same action; the invitation
				// intent does not.
				supportIntent.setAction("com.evrenor.mistudy.Notify");
				supportIntent.putExtra("package_id", actionBean.getPacketId());
				supportIntent.putExtra("baby_id", actionBean.getBabyId());
				supportIntent.putExtra("level", actionBean.getLevel());
			} else if ("discover".equalsIgnoreCase(actionBean.getContent())) {
				supportIntent = new Intent(context, MainActivity.class);
				supportIntent.setAction("com.evrenor.mistudy.Notify");
				supportIntent.putExtra("position", 0);
				// Only the discover target starts MainActivity in a cleared task, which drops
				// whatever activities were stacked before it.
				supportIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			} else if ("card_detail".equalsIgnoreCase(actionBean.getContent())) {
				supportIntent = new Intent(context, CardDetailActivity.class);
				supportIntent.setAction("com.evrenor.mistudy.Notify");
				supportIntent.putExtra("card_id", actionBean.getCardId());
				supportIntent.putExtra("package_id", actionBean.getPacketId());
				supportIntent.putExtra("baby_id", actionBean.getBabyId());
				supportIntent.putExtra("level", actionBean.getLevel());
			} else if ("study_report".equalsIgnoreCase(actionBean.getContent())) {
				supportIntent = new Intent(context, StudyReportActivity.class);
				supportIntent.setAction("com.evrenor.mistudy.Notify");
				supportIntent.putExtra("baby_id", actionBean.getBabyId());
			} else {
				// Unknown native content names fall back to the message center instead of dropping
				// the notification.
				supportIntent = new Intent(context, MyMessageCenterActivity.class);
				supportIntent.setAction("com.evrenor.mistudy.Notify");
			}
		} else if ("web".equalsIgnoreCase(actionBean.getType())) {
			supportIntent = new Intent(context, WebActivity.class);
			supportIntent.setAction("com.evrenor.mistudy.Notify");
			// For web actions the content field carries the page address, not a screen name.
			supportIntent.putExtra("h5_url", actionBean.getContent());
		} else {
			// If the type is neither "native" nor "web", nothing is posted.
			return;
		}
		// A second user message replaces both the previous user notification and this pending
		// intent's extras, for example an earlier card's card_id.
		PendingIntent userIntent = PendingIntent.getActivity(context, NOTIFY_TYPE_USER, supportIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.mistudy));
        builder.setSmallIcon(R.mipmap.mistudy);
        builder.setContentText(message);
        builder.setContentTitle(title);
        builder.setAutoCancel(true);
        builder.setContentIntent(userIntent);
        
        NotificationManager manager =  (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(NOTIFY_TYPE_USER, builder.build());
	}
	
	/**
	 * The device id is read from DeviceCache when the notification is built, not when it is
	 * tapped.
	 */
	public static void sendOTAMessage(Context context, String title, String message) {
		if (context == null || !MiStudyApplication.getApplication().isAppBackground() || !SPUtils.getBoolean("push_message", true)) {
			return;
		}
		
        Intent upgradeIntent = new Intent(context, MyDeviceUpgradeActivity.class);
        upgradeIntent.setAction("com.evrenor.mistudy.Notify");
        upgradeIntent.putExtra("device_id", DeviceCache.getInstance().getDeviceId());
        PendingIntent invitationIntent = PendingIntent.getActivity(context, NOTIFY_TYPE_OTA, upgradeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.mistudy));
        builder.setSmallIcon(R.mipmap.mistudy);
        builder.setContentText(message);
        builder.setContentTitle(title);
        builder.setAutoCancel(true);
        builder.setContentIntent(invitationIntent);
         
        NotificationManager manager =  (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(NOTIFY_TYPE_OTA, builder.build());
	}
}
