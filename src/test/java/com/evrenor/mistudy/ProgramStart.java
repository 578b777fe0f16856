/*
 * Walks through the app's start as a user sees it, printing rather than asserting. It launches the
 * splash twice in one run and follows each launch through at most MAX_SCREENS screens. For each
 * screen it runs the main looper so loading can finish, then prints every visible non-empty text
 * in the window. A newly shown dialog is printed once, and the walk then waits for the next
 * activity to start. The static printed field is shared by both launches, so a dialog printed
 * during the first is not printed again.
 */
package com.evrenor.mistudy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrenor.mistudy.model.constants.RuntimeConfig;
import com.evrenor.mistudy.stubs.server.AppServer;
import com.evrenor.mistudy.view.entry.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The README's start command (not one of the tests): starts the server replacement, boots the
 * application under Robolectric, launches the launcher activity and follows the screens it goes to,
 * printing what each shows.
 * mvn -B test -Dtest=ProgramStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramStart {

    private static final int MAX_SCREENS = 5;

    /** The last dialog printed: a dialog is printed over the screen that shows it, once. */
    private static Dialog printed;

    @Test
    public void start() throws Exception {
        // The server URL is set before any activity exists, so the splash's first requests already
        // go to it.
        String server = AppServer.start();
        RuntimeConfig.USER_BASE_URL = server;
        System.out.println("server replacement: " + server);

        System.out.println("== first start");
        follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
        // a phone's next start: the splash shows the adverts the first start stored
        System.out.println("== second start");
        // Runs in the same process and storage as the first start, so whatever the first start
        // stored is still there.
        follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
    }

    private static void follow(Activity screen) throws InterruptedException {
        // Stops after MAX_SCREENS screens or as soon as next finds nothing started, whichever
        // comes first.
        for (int i = 0; i < MAX_SCREENS && screen != null; i++) {
            settle();
            System.out.println("== " + screen.getClass().getSimpleName());
            print(screen.getWindow().getDecorView());
            Dialog dialog = ShadowDialog.getLatestDialog();
            // isShowing skips dismissed dialogs, and the identity check keeps the latest dialog
            // from being printed again over each following screen.
            if (dialog != null && dialog.isShowing() && dialog != printed) {
                printed = dialog;
                System.out.println("  -- dialog over it:");
                print(dialog.getWindow().getDecorView());
            }
            screen = next(screen);
        }
    }

    /** Half a second for the screen to load what it shows (the splash's advert image). */
    private static void settle() throws InterruptedException {
        // Ten rounds of 20 ms real sleep and 50 ms of looper clock: 200 ms of wall time, 500 ms of
        // looper time.
        for (int tick = 0; tick < 10; tick++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }

    /** The next screen the current one starts within ten seconds, or null. */
    private static Activity next(Activity current) throws InterruptedException {
        for (int tick = 0; tick < 100; tick++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            // Asks the application's shadow, so an activity started from any context is found, not
            // only one started from current.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null) {
                return (Activity) Robolectric.buildActivity(classOf(started), started).setup().get();
            }
        }
        // After 100 rounds with nothing started (2 s of real sleep, 10 s of looper clock), the
        // chain of screens ends.
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // A started class missing from the class path is rethrown unchecked, which stops the
            // walk.
            throw new IllegalStateException(e);
        }
    }

    private static void print(View view) {
        // An invisible or gone view hides its whole subtree, so the subtree is skipped.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Texts are printed depth first in child order, so the output follows the order of the
        // layout.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
