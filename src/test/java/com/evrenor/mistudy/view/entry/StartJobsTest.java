/*
 * Walks the program's start through Robolectric against the test server. setUp gives each test a
 * new account, an empty advert table and cleared shared preferences, so SplashActivity behaves as
 * on a first install. Each test builds an activity, drives its views and reads the activity it
 * starts through started, which polls the shadow until an intent appears. The advert test depends
 * on order: a first splash stores the server's adverts, and only a second splash can show them.
 */
package com.evrenor.mistudy.view.entry;

import static com.evrenor.mistudy.JobsTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.evrenor.mistudy.R;
import com.evrenor.mistudy.controller.application.MiStudyApplication;
import com.evrenor.mistudy.controller.network.request.CreateBabyInfoRequest;
import com.evrenor.mistudy.controller.network.task.CreateBabyInfoTask;
import com.evrenor.mistudy.model.cache.UserCache;
import com.evrenor.mistudy.model.database.global.LoadInfoDao;
import com.evrenor.mistudy.view.entry.activity.LoginActivity;
import com.evrenor.mistudy.view.entry.activity.SplashActivity;
import com.evrenor.mistudy.view.main.activity.MainActivity;
import com.renvelia.androidbase.http.BaseResponse;
import com.renvelia.androidbase.http.IResponseListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The program's start against the server replacement: splash, sign-in and the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    @Before
    public void setUp() throws Exception {
        startServerForNewAccount();
        // Empties the stored adverts, so a splash has none to show until the server's have been
        // fetched and saved.
        LoadInfoDao.clear();
        // a fresh install: no stored sign-in from an earlier test
        MiStudyApplication app = MiStudyApplication.getApplication();
        // commit writes synchronously, so the cleared sign-in is gone before the test builds its
        // first activity.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().clear().commit();
    }

    @Test
    public void freshStartGoesFromTheSplashToSignIn() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // With no stored sign-in the splash moves on to LoginActivity.
        assertEquals(LoginActivity.class.getName(), started(splash).getComponent().getClassName());
    }

    @Test
    public void aSecondStartShowsTheServersAdvertAndLeavesAfterItsCountdown() throws Exception {
        // the first start stores the server's current adverts for the next start
        started(Robolectric.buildActivity(SplashActivity.class).setup().get());
        // Two stored rows are the server's adverts; the second splash reads them from LoadInfoDao.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return LoadInfoDao.queryAll().size() == 2;
            }
        });

        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return splash.findViewById(R.id.splash_skip_ll).getVisibility() == View.VISIBLE;
            }
        });
        // The countdown starts at 3 as soon as the skip bar becomes visible.
        assertEquals("3", text(splash, R.id.advert_countdown));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waiting for 1 lets the countdown tick through main-looper time while the splash
                // has not yet moved on.
                return "1".equals(text(splash, R.id.advert_countdown));
            }
        });
        // peekNextStartedActivity looks without consuming, so null here proves the splash stayed
        // during the countdown; started then waits for it to leave.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        assertEquals(LoginActivity.class.getName(), started(splash).getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // a 720x1280 phone
    public void signInWithConsentReachesTheMainScreenWithTheUsersBabies() throws Exception {
        // the parent's baby is already on the server
        signIn(Robolectric.buildActivity(LoginActivity.class).get());
        // Created through the program's own task so the baby exists on the server before sign-in;
        // success is recorded in an array because the anonymous listener can only capture final
        // locals.
        CreateBabyInfoRequest baby = new CreateBabyInfoRequest();
        baby.setNickName("Leo");
        final boolean[] created = new boolean[1];
        new CreateBabyInfoTask(baby, new IResponseListener() {
            public void onTaskSuccess(BaseResponse response) {
                created[0] = true;
            }

            // An error leaves created[0] false, so the wait below never sees the baby as created.
            public void onTaskError(String requestId, int code, String message) {
            }
        }).excute(MiStudyApplication.getApplication());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return created[0];
            }
        });
        // Clearing the cached babies means the later nickname check can only pass if sign-in
        // loaded the list.
        UserCache.getInstance().clearBabyInfo();

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // the terms text starts at its row's top, not pushed down (and cut) by the checkbox's baseline
        layout(login.getWindow().getDecorView());
        // 0 means the terms text sits at the top of its parent row.
        assertEquals(0, login.findViewById(R.id.user_agreement_text).getTop());
        // The login screen opens the privacy dialog first; its positive button accepts it, and the
        // checkbox is ticked as consent to the terms.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
        ((CheckBox) login.findViewById(R.id.user_agreement_check)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();

        assertEquals(MainActivity.class.getName(), started(login).getComponent().getClassName());
        // The nickname set on the request comes back in the user's baby list after sign-in.
        assertEquals("Leo", UserCache.getInstance().getBabyList().get(0).getNickname());

        // the next start goes straight to the main screen
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The stored sign-in now sends the splash straight to MainActivity.
        assertEquals(MainActivity.class.getName(), started(splash).getComponent().getClassName());
    }

    @Test
    public void refusedSignInStaysOnTheSignInScreen() throws Exception {
        // the server refuses an auth code that names no account
        System.setProperty("xiaomi.account.user_id", "");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The privacy dialog is accepted and the box ticked as in the successful case, so only the
        // server's refusal differs.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
        ((CheckBox) login.findViewById(R.id.user_agreement_check)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();

        // No event marks the refusal, so the loop gives the request 150 rounds of 20 ms sleep plus
        // main-looper idling, about three seconds, for a reply to arrive.
        for (int i = 0; i < 150; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // No started activity and an unfinished screen show the refusal kept the user on
        // LoginActivity.
        assertNull(shadowOf(login).peekNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    /** The activity the screen starts within ten seconds. */
    private static Intent started(final Activity from) throws Exception {
        // Peeks without consuming so the poll can repeat; getNextStartedActivity then removes the
        // intent, so a later call sees the next one.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(from).getNextStartedActivity();
    }
}
