/*
 * Switches three tab fragments in one container under a RadioGroup, and handles intents that ask
 * for a tab or a reload. initData and onNewIntent both go through handleIntent. selectTab checks
 * the radio button, and showTab hides the other fragments and shows or adds the chosen one while
 * tracking currentPosition. reload reopens the service and, when that succeeds and a login is
 * saved, fetches the user. The login listener then refreshes each BaseFragment tab or sends the
 * user to LoginActivity.
 */
package com.evrenor.mistudy.view.main.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.renvelia.androidbase.view.BaseFragment;
import com.evrenor.mistudy.R;
import com.evrenor.mistudy.controller.manager.LoginManager;
import com.evrenor.mistudy.controller.xiaomi.MiotOpenTask;
import com.evrenor.mistudy.view.base.BaseAppActivity;
import com.evrenor.mistudy.view.device.fragment.DeviceFragment;
import com.evrenor.mistudy.view.entry.activity.LoginActivity;
import com.evrenor.mistudy.view.mall.fragment.MallFragment;
import com.evrenor.mistudy.view.my.fragment.MyFragment;

/**
 * 主页面：底部标签栏切换设备、发现、我的三个标签页。
 * Action com.evrenor.mistudy.Notify with extra "position" selects a tab; extra "reset" (the
 * application has cleared its caches and closed the device service) opens the service again and
 * reloads the signed-in user, or goes to the login screen.
 */
public class MainActivity extends BaseAppActivity {

    /**
     * The order sets the tab positions: index i in TAB_IDS, in fragments and in the tag "tab" + i
     * all refer to the same tab.
     */
    private static final int[] TAB_IDS = {R.id.rb_main_device, R.id.rb_main_mall, R.id.rb_main_my};

    private final Fragment[] fragments = new Fragment[TAB_IDS.length];

    private RadioGroup rgMainTab;

    /**
     * -1 means no tab has been shown yet, which makes handleIntent choose tab 0 on a plain launch.
     */
    private int currentPosition = -1;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_main;
    }

    @Override
    protected boolean isFragmentActivity() {
        return true;
    }

    @Override
    protected void initView() {
        rgMainTab = findViewById(R.id.rg_main_tab);
    }

    @Override
    protected void initData() {
        handleIntent(getIntent());
    }

    @Override
    protected void initListener() {
        rgMainTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < TAB_IDS.length; i++) {
                    if (TAB_IDS[i] == checkedId) {
                        showTab(i);
                    }
                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so that later getIntent calls return the newest intent.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // The reload starts first, and a tab is still chosen in the same call.
        if (intent.getBooleanExtra("reset", false)) {
            reload();
        }
        // A Notify intent always selects its tab, whose position must be 0 to 2 because selectTab
        // indexes TAB_IDS with it. Other intents keep the current tab.
        if ("com.evrenor.mistudy.Notify".equals(intent.getAction())) {
            selectTab(intent.getIntExtra("position", 0));
        } else if (currentPosition < 0) {
            selectTab(0);
        }
    }

    /**
     * A new fragment for the tab at position: 0 device, 1 mall, 2 my.
     */
    private Fragment newTabFragment(int position) {
        switch (position) {
            case 0:
                return new DeviceFragment();
            case 1:
                return new MallFragment();
            case 2:
                return new MyFragment();
            default:
                // For a null result, showTab adds nothing but still records the position.
                return null;
        }
    }

    private void selectTab(int position) {
        // If the listener is set and the check changes, the listener calls showTab first, and the
        // second call returns at the position test. If the button was already checked, no change
        // fires and the direct call does the work.
        rgMainTab.check(TAB_IDS[position]);
        showTab(position);
    }

    /**
     * Fragments are made on first use and then only hidden and shown, so each keeps its view.
     */
    private void showTab(int position) {
        // Re-selecting the shown tab does nothing.
        if (position == currentPosition) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (fragments[i] == null) {
                // After the activity is recreated the array is empty, but the FragmentManager has
                // restored the fragments. Finding them again by tag avoids adding duplicates.
                fragments[i] = getSupportFragmentManager().findFragmentByTag("tab" + i);
            }
            // Every other existing fragment is hidden, not only the previous one.
            if (i != position && fragments[i] != null) {
                transaction.hide(fragments[i]);
            }
        }
        if (fragments[position] != null) {
            transaction.show(fragments[position]);
        } else {
            fragments[position] = newTabFragment(position);
            if (fragments[position] != null) {
                // The tag added here is what the lookup above relies on after a restore.
                transaction.add(R.id.fl_main_container, fragments[position], "tab" + position);
            }
        }
        // commitAllowingStateLoss lets a switch after onSaveInstanceState go through instead of
        // throwing. The change may be lost if the state was already saved.
        transaction.commitAllowingStateLoss();
        currentPosition = position;
    }

    private void reload() {
        new MiotOpenTask(new MiotOpenTask.Handler() {
            @Override
            public void onResult(int errCode) {
                // The result can arrive after the activity has started finishing.
                if (isFinishing()) {
                    return;
                }
                LoginManager loginManager = new LoginManager(MainActivity.this, loginListener);
                // Only errCode 0 together with a saved login goes on to getUserInfo. Any other
                // code, or no saved login, opens the login screen.
                if (errCode == 0 && loginManager.checkLogin()) {
                    loginManager.getUserInfo();
                } else {
                    toLogin();
                }
            }
        }).execute();
    }

    /**
     * A field initializer runs at construction, so this listener exists before reload can use it,
     * even though it is declared later.
     */
    private final LoginManager.OnLoginListener loginListener = new LoginManager.OnLoginListener() {
        @Override
        public void onLogin(final boolean success) {
            // Runs on the UI thread because the fragments and the activity are touched here,
            // whichever thread calls onLogin.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    if (!success) {
                        toLogin();
                        return;
                    }
                    // Tabs not yet created are null and skipped by the instanceof test.
                    for (Fragment fragment : fragments) {
                        if (fragment instanceof BaseFragment) {
                            ((BaseFragment) fragment).refresh();
                        }
                    }
                }
            });
        }
    };

    private void toLogin() {
        // finish removes this screen, so going back from login does not return to it.
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }
}
