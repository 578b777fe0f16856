/*
 * Shared steps of the job tests, all driven from the test thread. Each asynchronous step (sign-in,
 * device scan, taking ownership, creating a baby) puts its callback result in a one-element array.
 * waitFor then runs the main looper until that slot is filled. startServerForNewAccount must come
 * before signIn, so the app talks to AppServer under a new account id. The navigation helpers turn
 * the intent an activity started into the next activity, set up and ready. click, layout and text
 * let a test act on that activity's views and read them.
 */
package com.evrenor.mistudy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evrenor.mistudy.controller.application.MiStudyApplication;
import com.evrenor.mistudy.controller.manager.LoginManager;
import com.evrenor.mistudy.controller.network.request.CreateBabyInfoRequest;
import com.evrenor.mistudy.controller.network.response.BaseAppResponse;
import com.evrenor.mistudy.controller.network.task.CreateBabyInfoTask;
import com.evrenor.mistudy.model.constants.RuntimeConfig;
import com.evrenor.mistudy.stubs.server.AppServer;
import com.lanvirel.api.CompletionHandler;
import com.lanvirel.api.DeviceManager;
import com.lanvirel.api.LearningDevice;
import com.lanvirel.api.MiotManager;
import com.lanvirel.common.abstractdevice.AbstractDevice;
import com.lanvirel.common.device.DiscoveryType;
import com.renvelia.androidbase.http.BaseResponse;
import com.renvelia.androidbase.http.IResponseListener;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * What the app's job tests do alike: sign in as the sign-in screen does, bind the simulated device
 * and a baby, follow the screen an activity starts, tap, lay out, read a text, and wait for the
 * app's answers.
 */
public final class JobsTestSupport {

    private JobsTestSupport() {
    }

    /**
     * Starts the server replacement, points the app at it, and makes the account sign-in stand-in
     * sign in a new account, so that each test starts with a parent of its own.
     */
    public static void startServerForNewAccount() throws Exception {
        // AppServer.start returns the base URL that every later task of the app sends its requests
        // to.
        RuntimeConfig.USER_BASE_URL = AppServer.start();
        // A random account id in 0..999,999,999. The remainder keeps the sign of the dividend, so
        // Math.abs folds it: -1,234,567,890,123 % 1,000,000,000 is -567,890,123, which becomes
        // 567,890,123.
        System.setProperty("xiaomi.account.user_id",
                String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits() % 1000000000L)));
    }

    /** Signs in through LoginManager, the account sign-in running on the given activity. */
    public static void signIn(Activity host) throws Exception {
        MiStudyApplication.getApplication().registerSDK();
        // A Boolean rather than a boolean, so that null means the listener has not answered yet;
        // false would mean a refused sign-in.
        final Boolean[] result = new Boolean[1];
        new LoginManager(host, new LoginManager.OnLoginListener() {
            @Override
            public void onLogin(boolean success) {
                result[0] = success;
            }
        }).login();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return result[0] != null;
            }
        });
        // By now the value is non-null, so unboxing cannot throw; a refused sign-in fails the test
        // here.
        assertTrue(result[0]);
    }

    /**
     * Signs in, takes the simulated learning device of the device SDK stand-in, creates the baby
     * "Mia" on it at the server replacement, and signs in again so that the app holds both.
     */
    public static void bindDeviceAndBaby(Activity host) throws Exception {
        signIn(host);
        DeviceManager devices = MiotManager.getDeviceManager();
        final List<?>[] found = new List<?>[1];
        devices.startScan(Collections.singletonList(DiscoveryType.MIOT_WIFI), new DeviceManager.DeviceHandler() {
            public void onSucceed(List<AbstractDevice> list) {
                found[0] = list;
            }

            public void onFailed(int code, String description) {
                // A failed scan becomes an AssertionError that carries the SDK's description.
                throw new AssertionError(description);
            }
        });
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return found[0] != null;
            }
        });
        final boolean[] owned = new boolean[1];
        // Takes the first device the scan found; an empty list would make get(0) throw
        // IndexOutOfBoundsException.
        devices.takeOwnership((AbstractDevice) found[0].get(0), new CompletionHandler() {
            public void onSucceed() {
                owned[0] = true;
            }

            public void onFailed(int code, String description) {
                throw new AssertionError(description);
            }
        });
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return owned[0];
            }
        });
        CreateBabyInfoRequest baby = new CreateBabyInfoRequest();
        baby.setNickName("Mia");
        baby.setDeviceId(LearningDevice.DID);
        final BaseResponse[] answer = new BaseResponse[1];
        new CreateBabyInfoTask(baby, new IResponseListener() {
            public void onTaskSuccess(BaseResponse response) {
                answer[0] = response;
            }

            public void onTaskError(String type, int code, String message) {
                throw new AssertionError(code + " " + message);
            }
        }).excute(host);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return answer[0] != null;
            }
        });
        // Code 0 is the server's success; any other code fails here.
        assertEquals(0, ((BaseAppResponse) answer[0]).getCode());
        // The second sign-in comes only after the baby exists, so what the app loads at sign-in
        // now includes both the device and the baby.
        signIn(host);
    }

    /** The screen the activity started, which must be of the given type, set up. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity takes the intent off the shadow's queue, so each started screen
        // is handed out once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, intent);
        // The intent names its component by class name, so the check compares names rather than
        // classes.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup drives the new activity through create, start and resume with the same intent, so
        // the extras it carries reach the screen.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Clicks as a tap does; ButterKnife's binder takes the next click only once the main looper has run. */
    public static void click(View view) {
        assertTrue(view.performClick());
        ShadowLooper.idleMainLooper();
    }

    public static void layout(View view) {
        // Measures exactly 720 pixels wide and at most 4000 high, then lays the view out at its
        // measured height; content that measures 1200 gets the bounds 0,0 to 720,1200.
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 720, view.getMeasuredHeight());
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        // Throws ClassCastException if the view with this id is not a TextView, or
        // NullPointerException if no view has the id.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Runs the main looper, its clock included, until the condition holds (10 s at most). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The condition is checked before each round, so one that already holds returns at once.
        // Each round moves the looper's clock on by 100 ms and sleeps 5 ms of real time, leaving
        // room for work on other threads.
        for (long end = System.currentTimeMillis() + 10000; !condition.call(); Thread.sleep(5)) {
            // The deadline is counted in wall-clock time, so it means 10 s of real time, not 10 s
            // of looper clock.
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }
}
