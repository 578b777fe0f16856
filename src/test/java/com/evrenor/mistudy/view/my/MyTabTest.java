/*
 * Follows the "my" tab's jobs from the program's start. signIn sets a per-test account id as a
 * system property, starts AppServer, points the app's URLs at it, signs in on LoginActivity and
 * then opens the "my" tab in MainActivity. Every activity is built through start or open, which
 * record its controller in started and chain each screen to the intent its predecessor started.
 * run checks server state through the app's own network tasks, while device state is seeded and
 * read through the "miot_learning_device" shared preferences. waitFor polls with main-looper
 * idling for up to 15 seconds, because answers come back on other threads.
 */
package com.evrenor.mistudy.view.my;

import static com.evrenor.mistudy.JobsTestSupport.layout;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evrenor.mistudy.R;
import com.evrenor.mistudy.controller.network.request.BaseUserRequest;
import com.evrenor.mistudy.controller.network.request.CreateBabyInfoRequest;
import com.evrenor.mistudy.controller.network.request.PushMessageRequest;
import com.evrenor.mistudy.controller.network.request.QueryMessageInfoRequest;
import com.evrenor.mistudy.controller.network.response.BaseAppResponse;
import com.evrenor.mistudy.controller.network.response.GetUserInfoResponse;
import com.evrenor.mistudy.controller.network.response.QueryMessageInfoResponse;
import com.evrenor.mistudy.controller.network.task.CreateBabyInfoTask;
import com.evrenor.mistudy.controller.network.task.GetUserInfoTask;
import com.evrenor.mistudy.controller.network.task.PushMessageTask;
import com.evrenor.mistudy.controller.network.task.QueryMessageInfoTask;
import com.evrenor.mistudy.controller.service.PollingService;
import com.evrenor.mistudy.controller.utils.SharePreferencesUtils;
import com.evrenor.mistudy.model.cache.UserCache;
import com.evrenor.mistudy.model.constants.RuntimeConfig;
import com.evrenor.mistudy.model.database.user.MessageInfoDao;
import com.evrenor.mistudy.stubs.server.AppServer;
import com.evrenor.mistudy.view.device.activity.StudyReportActivity;
import com.evrenor.mistudy.view.entry.activity.LoginActivity;
import com.evrenor.mistudy.view.entry.activity.WebActivity;
import com.evrenor.mistudy.view.main.activity.MainActivity;
import com.evrenor.mistudy.view.my.activity.MyAppFeedbackActivity;
import com.evrenor.mistudy.view.my.activity.MyAppSettingsActivity;
import com.evrenor.mistudy.view.my.activity.MyDeviceInfoActivity;
import com.evrenor.mistudy.view.my.activity.MyDeviceInviteActivity;
import com.evrenor.mistudy.view.my.activity.MyDeviceUpgradeActivity;
import com.evrenor.mistudy.view.my.activity.MyMessageCenterActivity;
import com.evrenor.mistudy.view.my.activity.MySetBabyNameActivity;
import com.evrenor.mistudy.view.my.activity.MyUpdateBabyInfoActivity;
import com.evrenor.mistudy.view.my.fragment.MyFragment;
import com.evrenor.mistudy.view.my.fragment.MySystemMessageFragment;
import com.evrenor.mistudy.view.my.fragment.MyUserMessageFragment;
import com.evrenor.mistudy.view.widget.pulltorefresh.PullToRefreshListView;
import com.lanvirel.api.LearningDevice;
import com.renvelia.androidbase.http.BaseResponse;
import com.renvelia.androidbase.http.BaseTask;
import com.renvelia.androidbase.http.IResponseListener;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

/**
 * The "my" tab from the program's start: each test signs in on the sign-in screen against the
 * server replacement, opens the tab in the main screen and follows one job from there.
 */
@RunWith(RobolectricTestRunner.class)
public class MyTabTest {

    /**
     * 3000000 plus the low 20 bits of nanoTime, so the id lies between 3000000 and 4048575 and
     * each test most likely gets its own account on the shared server.
     */
    private final String userId = String.valueOf(3000000 + (System.nanoTime() & 0xfffff));
    /**
     * Every activity built by start, so a test can pause and stop them all.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();
    private Application app;
    private MainActivity main;

    @After
    public void signOutOfTheSimulatedAccount() {
        // Cleared after each test, so the next one does not start out signed in as this account.
        System.clearProperty("xiaomi.account.user_id");
    }

    @Test
    public void systemMessageIsListedReadAndDeleted() {
        signIn();
        // The user id in the title keeps this message apart from other accounts' messages.
        String title = "Report " + userId;
        sendSystemMessage(title);

        tab(R.id.fl_message).performClick();
        MyMessageCenterActivity center = open(main, MyMessageCenterActivity.class);
        ListView list = list(center, MySystemMessageFragment.class);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // The row is built straight from the adapter, which needs no layout pass.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(title, ((TextView) row.findViewById(R.id.tv_message_title)).getText().toString());

        row.performClick();
        Intent web = shadowOf(center).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // Reading the message marks the stored copy as read; index 0 works because it is the only
        // message.
        assertTrue(MessageInfoDao.query().get(0).isRead());

        row.performLongClick();
        ListView commands = ShadowDialog.getLatestDialog().findViewById(R.id.lv_command);
        // The first command of the long-press dialog leads to a confirmation, and confirming
        // deletes the message.
        commands.performItemClick(commands.getAdapter().getView(0, null, commands), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        waitFor(() -> list.getAdapter().getCount() == 0);
        QueryMessageInfoRequest query = new QueryMessageInfoRequest();
        // Type 3 is the type sendSystemMessage uses, so the query asks the server for exactly
        // those messages.
        query.setType(3);
        QueryMessageInfoResponse left = run(listener -> new QueryMessageInfoTask(query, listener));
        // The server may answer with no list at all or with an empty one; both mean the message is
        // gone.
        assertTrue(left.getData().getMessages() == null || left.getData().getMessages().isEmpty());
    }

    @Test
    public void systemMessagesArePolledWhileSignedIn() {
        signIn();
        // Sign-in starts the polling service; its intent is found by component class among the
        // application's started services.
        Intent polling = shadowOf(app).getAllStartedServices().stream()
                .filter(intent -> PollingService.class.getName().equals(intent.getComponent().getClassName()))
                .findFirst().orElseThrow(() -> new AssertionError("polling not started"));
        String title = "Polled " + userId;
        // Sent after sign-in, so only a new poll can bring it into the database.
        sendSystemMessage(title);
        // The service is run by hand with the captured intent, with flags 0 and start id 1.
        Robolectric.buildService(PollingService.class, polling).create().startCommand(0, 1);
        waitFor(() -> MessageInfoDao.query().stream().anyMatch(message -> title.equals(message.getTitle())));
    }

    @Test
    public void invitationToAnotherOnesDeviceIsAccepted() {
        // The device is seeded as owned by another account, with a pending share to this user,
        // which the message centre should list as an invitation.
        String owner = "2000002";
        device().edit().putString("owner", owner).putString("user." + owner, "Grandma\n")
                .putString("share." + userId, "pending").apply();
        // The seed is written before signIn, so the first load already sees the invitation.
        signIn();

        tab(R.id.fl_message).performClick();
        MyMessageCenterActivity center = open(main, MyMessageCenterActivity.class);
        ListView list = list(center, MyUserMessageFragment.class);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // Tapping the invitation accepts it, and then the main screen is started again.
        list.getAdapter().getView(0, null, list).performClick();

        assertEquals(MainActivity.class.getName(),
                shadowOf(center).getNextStartedActivity().getComponent().getClassName());
        // Acceptance is visible in the device preferences, where the share entry turns from
        // "pending" to "accept".
        waitFor(() -> "accept".equals(device().getString("share." + userId, null)));
        TextView status = list.getAdapter().getView(0, null, list).findViewById(R.id.tv_message_status);
        assertEquals(center.getString(R.string.my_message_center_message_accept), status.getText().toString());
        RecyclerView devices = tab(R.id.rv_devices);
        // The shared device now appears in the tab's device list.
        waitFor(() -> devices.getVisibility() == View.VISIBLE && devices.getAdapter().getItemCount() == 1);
    }

    @Test
    public void invitationIsPushedToTheInvitedParent() {
        // The invited account is this user's id plus one, so it is a second account that is
        // certain to differ.
        String invited = String.valueOf(Long.parseLong(userId) + 1);
        MiPushClient.setUserAccount(RuntimeEnvironment.getApplication(), invited, null); // the invited parent's phone
        // This user owns the device, so this user may invite others to it.
        device().edit().putString("owner", userId).apply();
        signIn();
        createBabyOnTheDevice("Mia");

        MyDeviceInfoActivity info = openDevicePage();
        info.findViewById(R.id.rl_device_invite).performClick();
        MyDeviceInviteActivity invite = open(info, MyDeviceInviteActivity.class);
        ((EditText) invite.findViewById(R.id.et_mi_account)).setText(invited);
        invite.findViewById(R.id.btn_invite).performClick();
        // the screen waits for the share's answer, which it hears only until it is destroyed
        assertFalse(invite.isFinishing());
        // A one-element array, so the lambda can hand the found message out.
        MiPushMessage[] pushed = new MiPushMessage[1];
        waitFor(() -> {
            // Iterates over a copy, so that the broadcast list can grow while it is being read;
            // the last matching push wins.
            for (Intent intent : new ArrayList<>(shadowOf(app).getBroadcastIntents())) {
                if ("com.xiaomi.push.message".equals(intent.getAction())) {
                    pushed[0] = (MiPushMessage) intent.getSerializableExtra("message");
                }
            }
            return pushed[0] != null;
        });
        assertEquals(invited, pushed[0].getUserAccount());
        // The push content is JSON naming the share type and the shared device's id.
        JSONObject content = JSONObject.parseObject(pushed[0].getContent());
        assertEquals("share", content.getString("type"));
        assertEquals(LearningDevice.DID, content.getString("deviceId"));
        // and closes once the push has gone out
        waitFor(invite::isFinishing);
    }

    @Test
    public void babyNameIsEditedAndSaved() {
        // This user owns the device, so createBabyOnTheDevice can attach a baby to it.
        device().edit().putString("owner", userId).apply();
        signIn();
        createBabyOnTheDevice("Mia");

        tab(R.id.btn_baby_info).performClick();
        MyUpdateBabyInfoActivity update = open(main, MyUpdateBabyInfoActivity.class);
        update.findViewById(R.id.csv_baby_name).performClick();
        // Peeking keeps the intent queued for open(), and the same request object is needed later
        // to return the result.
        Intent request = shadowOf(update).peekNextStartedActivityForResult().intent;
        MySetBabyNameActivity setName = open(update, MySetBabyNameActivity.class);
        assertEquals("Mia", ((EditText) setName.findViewById(R.id.et_baby_name)).getText().toString());
        ((EditText) setName.findViewById(R.id.et_baby_name)).setText("Lina");
        setName.findViewById(R.id.tv_right_text).performClick();
        // Saving the name finishes the name screen with a result.
        assertTrue(setName.isFinishing());
        // The two screens were built separately, so the name screen's result is handed to the
        // update screen by hand.
        shadowOf(update).receiveResult(request, shadowOf(setName).getResultCode(), shadowOf(setName).getResultIntent());

        update.findViewById(R.id.btn_save).performClick();
        // The success toast appears after the server has answered.
        waitFor(() -> update.getString(R.string.my_baby_modify_success).equals(ShadowToast.getTextOfLatestToast()));
        GetUserInfoResponse center = run(listener -> new GetUserInfoTask(new BaseUserRequest(), listener));
        // The server now holds the edited name.
        assertEquals("Lina", center.getData().getBabies().get(0).getNickname());
    }

    @Test
    public void devicePageShowsTheDeviceAndUnbindsIt() {
        // The device is seeded with an owner and a display name, which the device page must show.
        device().edit().putString("owner", userId).putString("name", "Desk tutor").apply();
        signIn();
        createBabyOnTheDevice("Mia");

        MyDeviceInfoActivity info = openDevicePage();
        assertEquals("Desk tutor", ((TextView) info.findViewById(R.id.tv_device_name)).getText().toString());
        // the current device's status was read: online, with its battery
        assertEquals("\u7535\u91cf85%", ((TextView) info.findViewById(R.id.tv_device_battery)).getText().toString());
        // The associated baby is the one created for this device.
        assertEquals("Mia", ((TextView) info.findViewById(R.id.csv_associate_baby)
                .findViewById(R.id.tv_select_text_value)).getText().toString());

        info.findViewById(R.id.btn_device_unbind).performClick();
        // Unbinding asks for confirmation first.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        waitFor(info::isFinishing);
        // Unbinding removes the owner key from the device preferences.
        assertFalse(device().contains("owner"));
        GetUserInfoResponse center = run(listener -> new GetUserInfoTask(new BaseUserRequest(), listener));
        // The server no longer lists a device for this account.
        assertTrue(center.getData().getDevices().isEmpty());
    }

    @Test
    public void theCurrentDevicesUpgradeShowsItsProgressToTheNewVersion() {
        device().edit().putString("owner", userId).apply();
        signIn();
        // The status view of the first device row found in the tab's list.
        TextView status = tab(R.id.rv_devices).findViewById(R.id.tv_device_status);
        assertEquals(app.getString(R.string.device_status_online), status.getText().toString());
        MyDeviceInfoActivity info = openDevicePage();
        info.findViewById(R.id.csv_device_version).performClick();
        MyDeviceUpgradeActivity upgrade = open(info, MyDeviceUpgradeActivity.class);
        // The upgrade button is shown only after the available version has been loaded.
        waitFor(() -> upgrade.findViewById(R.id.btn_upgrade).getVisibility() == View.VISIBLE);
        upgrade.findViewById(R.id.btn_upgrade).performClick();

        // the device's steps come every half second
        TextView current = upgrade.findViewById(R.id.tv_current);
        waitFor(() -> {
            // Each poll advances the main looper's clock by 100 ms, so delayed posts every half
            // second run about every five polls.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return current.getText().toString().equals(upgrade.getString(R.string.my_device_upgrade_current, "1.3.0"));
        });
        assertEquals(upgrade.getString(R.string.my_device_upgrade_success), ShadowToast.getTextOfLatestToast());
        // The progress view is read as a TextView, and it must show 100% at the end.
        assertEquals("100%", ((TextView) upgrade.findViewById(R.id.pb_upgrade)).getText().toString());
    }

    @Test
    public void settingsLogOutToTheSignInScreen() {
        signIn();
        tab(R.id.btn_settings).performClick();
        MyAppSettingsActivity settings = open(main, MyAppSettingsActivity.class);
        settings.findViewById(R.id.settings_logout).performClick();
        // Logging out asks for confirmation first.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();

        // The login screen is started through the application, not through the settings screen.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The cached user id is cleared on logout.
        assertNull(UserCache.getInstance().getUserId());
    }

    @Test
    public void feedbackNeedsTextAndThenReachesTheServerWithItsPicture() throws Exception {
        signIn();
        tab(R.id.btn_settings).performClick();
        MyAppSettingsActivity settings = open(main, MyAppSettingsActivity.class);
        settings.findViewById(R.id.settings_feedback).performClick();
        MyAppFeedbackActivity feedback = open(settings, MyAppFeedbackActivity.class);
        GridView pictures = feedback.findViewById(R.id.gv_pictures);
        // Cell 0 opens the picture command dialog, and command 1 starts a picture pick for a
        // result.
        pictures.getAdapter().getView(0, null, pictures).performClick();
        ListView commands = ShadowDialog.getLatestDialog().findViewById(R.id.lv_command);
        commands.performItemClick(commands.getAdapter().getView(1, null, commands), 1, 1);
        Intent pick = shadowOf(feedback).getNextStartedActivityForResult().intent;
        // The picked image's content URI is returned, and the screen then starts a crop for a
        // result.
        shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(feedback).getNextStartedActivityForResult().intent;
        byte[] picture = "a picked picture".getBytes(StandardCharsets.UTF_8);
        // The picture is written to the crop intent's "output" path, standing in for the cropper's
        // work.
        Files.write(Paths.get(crop.<Uri>getParcelableExtra("output").getPath()), picture);
        shadowOf(feedback).receiveResult(crop, Activity.RESULT_OK, new Intent());

        View submit = feedback.findViewById(R.id.tv_right_text);
        // A layout pass is needed so that getWidth and getRight report real positions.
        layout(feedback.getWindow().getDecorView());
        // at the title bar's right although there is no right image button
        assertEquals(((View) submit.getParent()).getWidth(), submit.getRight());
        // Even with a picture attached, submit stays disabled until there is text.
        assertFalse(submit.isEnabled());
        ((EditText) feedback.findViewById(R.id.et_content)).setText("More songs, please");
        assertTrue(submit.isEnabled());
        submit.performClick();
        waitFor(feedback::isFinishing);
        assertEquals(feedback.getString(R.string.my_app_feedback_success), ShadowToast.getTextOfLatestToast());
        // The server holds feedback from every account, so it is filtered by this user's id.
        String link = AppServer.feedback().stream().filter(sent -> userId.equals(sent.getString("userId")))
                .findFirst().get().getString("picUrls");
        // indexOf(".com/") + 5 skips those five characters, so the stored file's key is everything
        // after them.
        File kept = AppServer.uploaded(link.substring(link.indexOf(".com/") + 5));
        assertArrayEquals(picture, Files.readAllBytes(kept.toPath()));
    }

    @Test
    public void pushMessageBecomesANotificationWhileInTheBackground() {
        signIn();
        // Each started activity is paused and stopped, which puts the app in the background.
        for (ActivityController<?> controller : started) {
            controller.pause().stop();
        }
        JSONObject content = JSONObject.parseObject(systemContent("native", "study_report"));
        // A native action opening the study report for baby 7.
        content.getJSONObject("action").put("babyId", 7);
        assertTrue(MiPushClient.pushToAccount(userId, "Weekly report", "Mia learnt 12 cards", content.toJSONString()));
        // Idling delivers the push on the main looper.
        ShadowLooper.idleMainLooper();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> notifications = shadowOf(manager).getAllNotifications();
        assertEquals(1, notifications.size());
        assertEquals("Weekly report", shadowOf(notifications.get(0)).getContentTitle().toString());
        Intent target = shadowOf(notifications.get(0).contentIntent).getSavedIntent();
        assertEquals(StudyReportActivity.class.getName(), target.getComponent().getClassName());
        // The push also counts as one unread user message.
        assertEquals(1, UserCache.getInstance().getUnReadUserMessage());

        // a message whose action opens nothing posts no notification
        assertTrue(MiPushClient.pushToAccount(userId, "Hello", "Welcome", systemContent("none", "")));
        ShadowLooper.idleMainLooper();
        notifications = shadowOf(manager).getAllNotifications();
        // Still a single notification with the earlier title, so nothing was added for the "none"
        // action.
        assertEquals(1, notifications.size());
        assertEquals("Weekly report", shadowOf(notifications.get(0)).getContentTitle().toString());
    }

    // ---- the program's start and the tab ----

    private void signIn() {
        // Set before the server starts and before login, so the sign-in is made as this test's
        // account.
        System.setProperty("xiaomi.account.user_id", userId);
        try {
            // AppServer.start returns its base URL; its checked exception is rethrown as an
            // AssertionError.
            RuntimeConfig.USER_BASE_URL = AppServer.start();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // Uploads go to the same server, so a test can read the uploaded files back from it.
        RuntimeConfig.OSS_END_POINT = RuntimeConfig.USER_BASE_URL;
        app = RuntimeEnvironment.getApplication();
        // Stored before the login screen is built, so it is already in place when that screen
        // starts.
        SharePreferencesUtils.saveBoolean("has_privacy_user", true);
        LoginActivity login = start(LoginActivity.class, null);
        ((CheckBox) login.findViewById(R.id.user_agreement_check)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        // The login screen finishes after a successful sign-in, and the main screen it started is
        // opened next.
        waitFor(login::isFinishing);
        main = open(login, MainActivity.class);
        main.findViewById(R.id.rb_main_my).performClick();
        // Idling runs the tab's fragment transaction, so tab() can find the "my" fragment's view.
        ShadowLooper.idleMainLooper();
    }

    /** A view of the "my" tab (the device tab holds views of the same ids). */
    private <T extends View> T tab(int id) {
        // The first MyFragment in the main screen's manager; views are looked up in its view only,
        // because other tabs reuse the same ids.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MyFragment) {
                return fragment.getView().findViewById(id);
            }
        }
        throw new AssertionError("no my tab");
    }

    private <T extends Activity> T open(Activity from, Class<T> type) {
        // Takes the next activity that from started and checks its class, then builds it with the
        // same intent so its extras arrive.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        // Idling runs whatever the new screen posted during setup before it is handed back.
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    private MyDeviceInfoActivity openDevicePage() {
        RecyclerView devices = tab(R.id.rv_devices);
        // A holder for row 0 is created and bound by hand, which needs no layout; view type 0 is
        // used.
        RecyclerView.ViewHolder row = devices.getAdapter().createViewHolder(devices, 0);
        devices.getAdapter().bindViewHolder(row, 0);
        row.itemView.performClick();
        return open(main, MyDeviceInfoActivity.class);
    }

    private ListView list(MyMessageCenterActivity center, Class<? extends Fragment> page) {
        for (Fragment fragment : center.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                // The refreshable list wraps the ListView that holds the rows.
                PullToRefreshListView view = fragment.getView().findViewById(R.id.prtlv_message_center);
                return view.getRefreshableView();
            }
        }
        throw new AssertionError("no " + page.getSimpleName());
    }

    /** A baby made on the server for the simulated device, then the tab pulled down to load it. */
    private void createBabyOnTheDevice(String name) {
        CreateBabyInfoRequest request = new CreateBabyInfoRequest();
        request.setNickName(name);
        // A fixed birthday in epoch milliseconds.
        request.setBirthday(1700000000000L);
        request.setDeviceId(LearningDevice.DID);
        // Code 0 is the success code that every direct task call here expects.
        assertEquals(0, this.<BaseAppResponse>run(listener -> new CreateBabyInfoTask(request, listener)).getCode());
        View pull = tab(R.id.ptrsv_root);
        long time = SystemClock.uptimeMillis();
        // A swipe at x=100 from y=10 down to y=600 over 150 ms, which is the pull that makes the
        // tab reload.
        pull.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 10, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_MOVE, 100, 600, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(time, time + 150, MotionEvent.ACTION_UP, 100, 600, 0));
        // Waits until the cache holds a baby for the device, that is, until the reload has
        // finished.
        waitFor(() -> UserCache.getInstance().checkBabyInfoByDevice(LearningDevice.DID) != null);
    }

    /** A system message to the signed-in parent, sent to the server as the app sends messages. */
    private void sendSystemMessage(String title) {
        PushMessageRequest push = new PushMessageRequest();
        push.setFrom("system");
        push.setTo(userId);
        // Type 3 is the type the message query in systemMessageIsListedReadAndDeleted asks for.
        push.setType(3);
        push.setTitle(title);
        push.setBody("Open the message centre");
        // A web action pointing at the server, which is why tapping the message opens WebActivity.
        push.setContent(systemContent("web", RuntimeConfig.USER_BASE_URL + "/pages/report"));
        assertEquals(0, this.<BaseAppResponse>run(listener -> new PushMessageTask(push, listener)).getCode());
    }

    private static String systemContent(String actionType, String actionContent) {
        JSONObject action = new JSONObject();
        action.put("type", actionType);
        action.put("content", actionContent);
        JSONObject content = new JSONObject();
        content.put("type", "system");
        content.put("desc", "Your weekly report is ready");
        // The time stamp is in seconds.
        content.put("timeStamp", System.currentTimeMillis() / 1000);
        content.put("action", action);
        return content.toJSONString();
    }

    private SharedPreferences device() {
        // The preferences file that the device state is seeded into and read from.
        return RuntimeEnvironment.getApplication().getSharedPreferences("miot_learning_device", Context.MODE_PRIVATE);
    }

    @SuppressWarnings("unchecked")
    private <V extends BaseResponse> V run(Function<IResponseListener, BaseTask<?, ?>> task) {
        // Holds either the response or an AssertionError, whichever callback fires first.
        final Object[] answer = new Object[1];
        task.apply(new IResponseListener() {
            @Override
            public void onTaskSuccess(BaseResponse response) {
                answer[0] = response;
            }

            @Override
            public void onTaskError(String requestId, int code, String message) {
                // The error is stored rather than thrown, so it can be rethrown on the test thread
                // below.
                answer[0] = new AssertionError(code + " " + message);
            }
        }).excute(app);
        waitFor(() -> answer[0] != null);
        if (answer[0] instanceof AssertionError) {
            throw (AssertionError) answer[0];
        }
        return (V) answer[0];
    }

    private static void waitFor(BooleanSupplier condition) {
        // A 15-second deadline measured on the wall clock.
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
                // Idling runs callbacks posted to the main thread, and the sleep gives background
                // threads time to answer.
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // Checked once more after the deadline, so a condition that becomes true at the last
        // moment still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }
}
