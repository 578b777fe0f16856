/*
 * Drives the binding job end to end with Robolectric: a new parent signs in and steps from the
 * bind screen through the reset prompt, the reset introduction and the scan screen to the new-baby
 * form. The test then fills the form and reads the server's user info back to check that the baby
 * exists and is bound to the simulated device. The other tests check three things: the new-baby
 * form's save rule, that the form registers its download-complete receiver and content observer
 * only while it lives, and that a version check offers the newest version and hands the patched
 * apk to the installer. The answer and listener fields let userCenter and run turn an asynchronous
 * task callback into a plain return value.
 */
package com.evrenor.mistudy.view.bind;

import static com.evrenor.mistudy.JobsTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evrenor.mistudy.R;
import com.evrenor.mistudy.controller.application.MiStudyApplication;
import com.evrenor.mistudy.controller.network.request.BaseUserRequest;
import com.evrenor.mistudy.controller.network.response.GetUserInfoResponse;
import com.evrenor.mistudy.controller.network.task.GetUserInfoTask;
import com.evrenor.mistudy.model.bean.BabyInfoBean;
import com.evrenor.mistudy.model.bean.UserCenterBean;
import com.evrenor.mistudy.view.main.activity.MainActivity;
import com.evrenor.mistudy.view.widget.CustomMessageDialog;
import com.evrenor.mistudy.view.widget.dialog.UpgradeDialog;
import com.lanvirel.api.LearningDevice;
import com.renvelia.androidbase.http.BaseResponse;
import com.renvelia.androidbase.http.BaseTask;
import com.renvelia.androidbase.http.IResponseListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Calendar;
import java.util.concurrent.Callable;

/**
 * Binding the simulated device and creating its baby, against the server replacement in stubs/.
 * The app's classes are instrumented, which makes them public: EventBus calls the public methods of
 * anonymous subscribers (ScanDevcieActivity's), which ART allows and the JVM refuses otherwise.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.evrenor.mistudy")
public class BindDeviceJobsTest {

    /**
     * The Robolectric application, kept as the app's own type so that its shadow can grant
     * permissions and report started activities and receivers.
     */
    private MiStudyApplication app;

    @Before
    public void startServer() throws Exception {
        // Runs before every test, so each test starts from a fresh server account; the application
        // is read only after that.
        startServerForNewAccount();
        app = (MiStudyApplication) RuntimeEnvironment.getApplication();
    }

    @Test
    public void bindingFromScanEndsWithANewBabyBoundToTheDevice() throws Exception {
        // setup() takes the activity through create, start and resume, so its views exist and can
        // be clicked at once.
        BindDeviceActivity bind = Robolectric.buildActivity(BindDeviceActivity.class).setup().get();
        // a new parent with no baby yet
        signIn(bind);
        click(bind.findViewById(R.id.btn_how_to_reset));
        BindPormptActivity prompt = next(bind, BindPormptActivity.class);
        click(prompt.findViewById(R.id.bind_prompt_reset));
        // Tapping reset opens a CustomMessageDialog, and its positive button is what leads on to
        // the reset introduction taken just below.
        click(((CustomMessageDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.btn_positive));
        ResetDeviceIntroductionActivity reset = next(prompt, ResetDeviceIntroductionActivity.class);
        click(reset.findViewById(R.id.btn_reset_success));

        // Location permission and an enabled GPS provider are set before the scan screen is
        // created, so its setup already finds both in place.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        final ScanDevcieActivity scan = next(reset, ScanDevcieActivity.class);
        // No baby can take the device, so the scan ends on the new-baby screen for it.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Peeks rather than takes, so the started intent stays queued for next() to pick
                // up below.
                return shadowOf(scan).peekNextStartedActivity() != null;
            }
        });
        NewBabyActivity newBaby = next(scan, NewBabyActivity.class);
        // The scan hands its device to the form through the "device_id" extra, and it must be the
        // simulated device's id.
        assertEquals(LearningDevice.DID, newBaby.getIntent().getStringExtra("device_id"));

        ((EditText) newBaby.findViewById(R.id.et_baby_name)).setText("Mia");
        click(newBaby.findViewById(R.id.rl_baby_birthday));
        // born three years ago, on the phone's date
        int born = Calendar.getInstance().get(Calendar.YEAR) - 3;
        ((DatePicker) ShadowDialog.getLatestDialog().findViewById(R.id.date_picker)).updateDate(born, 0, 1);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive));
        click(newBaby.findViewById(R.id.rl_baby_sex));
        ListView sexes = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_prompt);
        // Position 1 of the sex list is picked, which the server is later expected to store as sex
        // 1.
        sexes.performItemClick(null, 1, 1);
        click(newBaby.findViewById(R.id.btn_save));
        // A final copy is needed because the anonymous Callable can only capture final locals.
        final NewBabyActivity created = newBaby;
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The form finishes once the save has gone through, so this wait also waits for
                // the server round trip.
                return created.isFinishing();
            }
        });
        // getNextStartedActivity takes the intent off the queue, so a second call would see
        // nothing.
        assertEquals(MainActivity.class.getName(), shadowOf(newBaby).getNextStartedActivity().getComponent().getClassName());

        // The baby is read back from the server, not from the screen, so the assertions check what
        // was actually stored.
        UserCenterBean center = userCenter(newBaby);
        BabyInfoBean mia = center.getBabies().get(0);
        assertEquals("Mia", mia.getNickname());
        assertEquals(1, mia.getSex());
        Calendar birthday = Calendar.getInstance();
        birthday.setTimeInMillis(mia.getBirthday());
        // The stored birthday is in milliseconds and is converted with the default time zone, the
        // same calendar that born was taken from.
        assertEquals(born, birthday.get(Calendar.YEAR));
        assertEquals(LearningDevice.DID, center.getDevices().get(0).getDeviceId());
        // The binding itself: the device's babyId must equal the id the server gave the new baby.
        assertEquals(mia.getId(), center.getDevices().get(0).getBabyId());
    }

    @Test
    public void aBabyWithoutANameIsNotSaved() throws Exception {
        // The form is built directly with the device id extra, which skips the scan.
        NewBabyActivity newBaby = Robolectric.buildActivity(NewBabyActivity.class,
                new Intent(app, NewBabyActivity.class).putExtra("device_id", LearningDevice.DID)).setup().get();
        signIn(newBaby);
        click(newBaby.findViewById(R.id.rl_baby_birthday));
        // The birthday is confirmed with the picker's default and position 0 is chosen for sex, so
        // the name is the only field left empty.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive));
        click(newBaby.findViewById(R.id.rl_baby_sex));
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_prompt)).performItemClick(null, 0, 0);

        // The save button must follow the name in both directions: off when it is empty, on once
        // it is typed, and off again when it is cleared.
        assertFalse(newBaby.findViewById(R.id.btn_save).isEnabled());
        ((EditText) newBaby.findViewById(R.id.et_baby_name)).setText("Mia");
        assertTrue(newBaby.findViewById(R.id.btn_save).isEnabled());
        ((EditText) newBaby.findViewById(R.id.et_baby_name)).setText("");
        assertFalse(newBaby.findViewById(R.id.btn_save).isEnabled());
        // No baby reached the server, because save was never clicked.
        assertTrue(userCenter(newBaby).getBabies().isEmpty());
    }

    @Test
    public void theNewBabyScreenHearsTheSystemsFinishedDownloadsOnlyWhileItIsOpen() throws Exception {
        // The controller is kept so the test can drive the later lifecycle steps itself.
        ActivityController<NewBabyActivity> screen = Robolectric.buildActivity(NewBabyActivity.class,
                new Intent(app, NewBabyActivity.class).putExtra("device_id", LearningDevice.DID)).setup();
        Intent finished = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // This must be the same URI the screen observes, or the observer count below would be
        // zero.
        Uri downloads = Uri.parse("content://com.evrenor.mistudy.fileprovider/Download");
        // Exactly one receiver and one observer: a double registration would give 2, and a missing
        // one would give 0.
        assertEquals(1, shadowOf(app).getReceiversForIntent(finished).size());
        assertEquals(1, shadowOf(app.getContentResolver()).getContentObservers(downloads).size());

        // The lifecycle is ended in its real order; after destroy nothing may remain registered.
        screen.pause().stop().destroy();
        assertTrue(shadowOf(app).getReceiversForIntent(finished).isEmpty());
        assertTrue(shadowOf(app.getContentResolver()).getContentObservers(downloads).isEmpty());
    }

    @Test
    public void aNewerVersionOnTheServerIsOfferedAndInstalledFromItsPatch() throws Exception {
        // The installed build is one behind the newest version the server holds (150), and is the
        // apk that the server's patch to it was made from.
        PackageInfo installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // The installed version code is lowered to 149 in Robolectric's package info, which is the
        // copy the app reads back.
        installed.versionCode = 149;
        File apk = new File(app.getFilesDir(), "base.apk");
        // The file's bytes are what the server's patch is applied to; the result must be the
        // "MiStudy 1.5.0" bytes checked at the end.
        Files.write(apk.toPath(), "MiStudy 1.4.9".getBytes(StandardCharsets.US_ASCII));
        // Pointing sourceDir at this file makes the app treat it as its own installed apk.
        app.getApplicationInfo().sourceDir = apk.getPath();
        // The "check_version" action makes the screen compare its version with the server's; the
        // dialog appears asynchronously, hence the wait below.
        Intent intent = new Intent(app, NewBabyActivity.class).setAction("check_version").putExtra("device_id", LearningDevice.DID);
        Robolectric.buildActivity(NewBabyActivity.class, intent).setup();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof UpgradeDialog;
            }
        });
        UpgradeDialog dialog = (UpgradeDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("1.5.0", ((TextView) dialog.findViewById(R.id.upgrade_version)).getText().toString());

        // Mounted external storage and the storage permissions are set before the tap, so the
        // upgrade can place its download.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        click(dialog.findViewById(R.id.btn_positive));
        // The system's download manager fetches the patch from the server.
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // Request 0 is the first request the app queued with the download manager.
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloads).getRequest(0));
        // Robolectric's download manager downloads nothing, so the test fetches the URL itself and
        // writes the file where the app asked for it. Files.copy fails if that file already
        // exists.
        try (InputStream patch = new URL(request.getUri().toString()).openStream()) {
            Files.copy(patch, Paths.get(request.getDestination().getPath()));
        }
        // Only when the request is marked successful can the app see the download as complete and
        // go on to patch and install.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(app).peekNextStartedActivity() != null;
            }
        });
        // The installer intent is started from the application, so the wait above watches the
        // application's queue rather than an activity's.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer is given the patched file: old bytes plus the server's patch give the
        // newer version's bytes.
        assertEquals("MiStudy 1.5.0", new String(Files.readAllBytes(Paths.get(install.getData().getPath())), StandardCharsets.US_ASCII));
    }

    /**
     * Asks the server for the signed-in parent's user centre through the app's own GetUserInfoTask
     * and returns its data.
     */
    private UserCenterBean userCenter(Context context) throws Exception {
        return this.<GetUserInfoResponse>run(new GetUserInfoTask(new BaseUserRequest(), listener), context).getData();
    }

    /**
     * A one-element array, so the anonymous listener can store the response into a final field
     * that run reads and resets.
     */
    private final BaseResponse[] answer = new BaseResponse[1];
    private final IResponseListener listener = new IResponseListener() {
        @Override
        public void onTaskSuccess(BaseResponse response) {
            answer[0] = response;
        }

        @Override
        public void onTaskError(String type, int code, String message) {
            // Any task error fails the test, thrown from whichever thread delivers the callback.
            throw new AssertionError(code + " " + message);
        }
    };

    /** Runs one of the app's tasks, made with the listener above, and waits for its answer. */
    @SuppressWarnings("unchecked")
    private <V extends BaseResponse> V run(BaseTask<?, ?> task, Context context) throws Exception {
        // Cleared first, so a response left over from an earlier call cannot end the wait early.
        answer[0] = null;
        task.excute(context);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return answer[0] != null;
            }
        });
        // Unchecked cast: the caller's type argument must match the task's response type, or a
        // ClassCastException is thrown at the call site.
        return (V) answer[0];
    }
}
