/*
 * Tests MainActivity's tab bar and its starting extras with no server, since every request goes to
 * a local port where nothing answers. It covers a notification's position extra choosing the
 * device tab, switching tabs that hides fragments rather than replacing them, a fragment whose
 * view is destroyed and rebuilt, a single visible tab after recreation, and the "reset" extra
 * leading to the login screen when no sign-in is stored. Fragment transactions are applied by
 * idling the main looper after each click.
 */
package com.evrenor.mistudy.view.main.activity;

import static com.evrenor.mistudy.JobsTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.RadioGroup;

import com.evrenor.mistudy.R;
import com.evrenor.mistudy.model.constants.RuntimeConfig;
import com.evrenor.mistudy.view.entry.activity.LoginActivity;
import com.evrenor.mistudy.view.my.activity.MyAppSettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The main screen's tab bar and the extras its starters pass: a notification's tab position, and
 * the reset that the application asks for after it has cleared its caches.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        // Nothing answers here: the tabs' requests fail at once on this machine.
        RuntimeConfig.USER_BASE_URL = "http://127.0.0.1:9";
    }

    /**
     * The plain starting intent for the main screen; each test adds its own action or extras to
     * it.
     */
    private static Intent start() {
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
    }

    @Test
    public void aNotificationOpensTheTabOfItsPositionAndTheTabBarSwitchesKeepingEachFragment() {
        // Position 0 is the device tab, as the assertions below confirm.
        Intent intent = start().setAction("com.evrenor.mistudy.Notify").putExtra("position", 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        RadioGroup tabs = main.findViewById(R.id.rg_main_tab);
        assertEquals(R.id.rb_main_device, tabs.getCheckedRadioButtonId());
        Fragment device = main.getSupportFragmentManager().findFragmentById(R.id.fl_main_container);
        assertNotNull(device);
        assertTrue(device.isVisible());

        main.findViewById(R.id.rb_main_mall).performClick();
        // The tab change commits a fragment transaction, and idling the looper makes it run before
        // the checks.
        ShadowLooper.idleMainLooper();
        assertEquals(R.id.rb_main_mall, tabs.getCheckedRadioButtonId());
        // Switching tabs hides the device fragment and keeps it alive, so the same instance can be
        // shown again.
        assertTrue(device.isHidden());

        // onNewIntent is called directly, as when a notification arrives while the screen is
        // already open.
        main.onNewIntent(start().setAction("com.evrenor.mistudy.Notify").putExtra("position", 0));
        ShadowLooper.idleMainLooper();
        assertEquals(R.id.rb_main_device, tabs.getCheckedRadioButtonId());
        assertFalse(device.isHidden());
        // The same instance is still first in the manager's list, so the notification reused it
        // instead of creating a second one.
        assertSame(device, main.getSupportFragmentManager().getFragments().get(0));
    }

    @Test
    public void aTabWhoseViewIsDestroyedAndRebuiltStillAnswersTaps() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, start()).setup().get();
        main.findViewById(R.id.rb_main_my).performClick();
        ShadowLooper.idleMainLooper();
        FragmentManager manager = main.getSupportFragmentManager();
        // "tab2" is the tag the "my" fragment has after its tab is opened.
        Fragment my = manager.findFragmentByTag("tab2");
        // Detach destroys the fragment's view and attach builds a new one;
        // executePendingTransactions applies each step at once.
        manager.beginTransaction().detach(my).commit();
        manager.executePendingTransactions();
        manager.beginTransaction().attach(my).commit();
        manager.executePendingTransactions();

        // The click goes to the rebuilt view's button, so it only works if the listeners are set
        // on the new view.
        click(my.getView().findViewById(R.id.btn_settings));
        assertEquals(MyAppSettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // its view is let go of a second time without failing
        manager.beginTransaction().detach(my).commit();
        manager.executePendingTransactions();
    }

    @Test
    public void aScreenRecreatedAfterRotationShowsOneTab() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, start()).setup();
        // recreate() runs the restore path of a configuration change; counting the fragments in
        // the container that are not hidden catches a tab added twice.
        controller.recreate();
        ShadowLooper.idleMainLooper();
        int shown = 0;
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.fl_main_container && !fragment.isHidden()) {
                shown++;
            }
        }
        assertEquals(1, shown);
    }

    @Test
    public void aResetWithoutAStoredSignInGoesToTheLoginScreen() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, start().putExtra("reset", true))
                .setup().get();
        // The device service opens on a background thread, then the result comes back here.
        for (int i = 0; i < 50 && !main.isFinishing(); i++) {
            // At most 50 rounds of 20 ms sleep plus looper idling, about one second in all, to let
            // the background thread's result arrive.
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(main.isFinishing());
        // The login screen is started through the application, so its queue is read rather than
        // the activity's.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
