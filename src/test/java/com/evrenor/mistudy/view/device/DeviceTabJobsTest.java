/*
 * Tests the device tab of the main screen and the screens it opens: the bound device's name, its
 * baby's packages and play counts, the star celebration, the empty state with its bind button, the
 * study report's computed figures, the path from a package to its cards, and the rule list. Most
 * tests bind the simulated device and a baby through bindDeviceAndOpenTab and then open a new
 * MainActivity, so the tab loads with the binding already in place. All loading is asynchronous,
 * so each check first polls with waitFor until adapter counts or shown texts reach their expected
 * values. @Before gives every test a fresh server account.
 */
package com.evrenor.mistudy.view.device;

import static com.evrenor.mistudy.JobsTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evrenor.mistudy.R;
import com.evrenor.mistudy.controller.application.MiStudyApplication;
import com.evrenor.mistudy.model.bean.BabyPackageBean;
import com.evrenor.mistudy.model.bean.BabyPackageDetailBean;
import com.evrenor.mistudy.model.bean.BabyScoreBean;
import com.evrenor.mistudy.model.bean.ContentCardLevelBean;
import com.evrenor.mistudy.model.cache.UserCache;
import com.evrenor.mistudy.model.database.user.BabyPackageDao;
import com.evrenor.mistudy.model.database.user.BabyPackageScoreDao;
import com.evrenor.mistudy.view.bind.BindDeviceActivity;
import com.evrenor.mistudy.view.device.activity.CardDetailActivity;
import com.evrenor.mistudy.view.device.activity.PackageDetailActivity;
import com.evrenor.mistudy.view.device.activity.RuleDescriptionActivity;
import com.evrenor.mistudy.view.device.activity.StudyReportActivity;
import com.evrenor.mistudy.view.device.adapter.CardContentAdapter;
import com.evrenor.mistudy.view.device.adapter.StudyReportSwingChatAdapter;
import com.evrenor.mistudy.view.main.activity.MainActivity;
import com.evrenor.mistudy.view.widget.cardgallery.CardGallery;
import com.evrenor.mistudy.view.widget.starsdynamic.StarsDynamicDialog;
import com.lanvirel.api.LearningDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.Callable;

/**
 * The device tab and the screens it opens, against the server replacement and the device SDK
 * stand-in in stubs/. The simulated device (LearningDevice.DID) has the server's study records.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceTabJobsTest {

    private MiStudyApplication app;

    @Before
    public void startServer() throws Exception {
        // Runs before every test, so bindings and babies made in one test never reach another.
        startServerForNewAccount();
        app = (MiStudyApplication) RuntimeEnvironment.getApplication();
    }

    @Test
    public void theDeviceTabShowsTheBoundDeviceAndItsBabysPackages() throws Exception {
        final MainActivity tab = bindDeviceAndOpenTab();
        // The empty layout is hidden once a device is bound; withoutADeviceTheTabAsksToBindOne
        // checks the opposite case.
        assertEquals(View.GONE, tab.findViewById(R.id.rl_empty).getVisibility());
        // The title shows the device name reported by the device SDK's LearningDevice.
        assertEquals(LearningDevice.get().getName(), text(tab, R.id.tv_center_text));
        final RecyclerView packages = tab.findViewById(R.id.rv_package);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The server's records give this baby two packages; the count is polled because
                // the list fills after a network answer.
                return packages.getAdapter().getItemCount() == 2;
            }
        });
        // 7 plays in all, 4800 s of study: (80 min + 30) / 60 = 1 hour.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Only the swing figure is waited for; the learn figure is asserted right after
                // without a wait, so this test expects both to be filled together.
                return "7".equals(text(tab.findViewById(R.id.rdv_swing), R.id.tv_data));
            }
        });
        assertEquals("1", text(tab.findViewById(R.id.rdv_learn), R.id.tv_data));
    }

    @Test
    public void starsWonSinceTheLastVisitAreCelebrated() throws Exception {
        final MainActivity first = bindDeviceAndOpenTab();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The packages must have loaded before the local database is read, because
                // BabyPackageDao.query below needs them stored for this baby.
                return ((RecyclerView) first.findViewById(R.id.rv_package)).getAdapter().getItemCount() == 2;
            }
        });
        // At the last visit the first package had no star yet at its current level.
        long babyId = UserCache.getInstance().getBabyId(LearningDevice.DID);
        // The first stored package for the baby; only its score at the current level is zeroed, so
        // the next load finds more stars on the server than are stored here.
        BabyPackageBean known = BabyPackageDao.query(babyId).get(0);
        for (BabyScoreBean score : known.getScore()) {
            if (score.getLevel() == known.getCurrentLevel()) {
                score.setStarCount(0);
                // Each changed score is written back for this baby and package, which is the
                // record the next main screen compares against.
                BabyPackageScoreDao.insertOrUpdate(babyId, known.getPacketId(), score);
            }
        }
        // Checked first, so the dialog found below can only have come from the second main screen.
        assertFalse(ShadowDialog.getLatestDialog() instanceof StarsDynamicDialog);
        // A second main screen loads the server's scores again and finds the star difference.
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof StarsDynamicDialog;
            }
        });
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void withoutADeviceTheTabAsksToBindOne() throws Exception {
        // Signs in from a bare Activity without binding anything, so the account has no device.
        signIn(Robolectric.buildActivity(Activity.class).setup().get());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The decor view is searched because the tab's views sit inside a fragment, not in the
        // activity's own layout.
        View tab = main.getWindow().getDecorView();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.rl_empty).getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.bind_device_ll).getVisibility());
        assertEquals(main.getString(R.string.my_devices_empty), text(tab, R.id.tv_center_text));
        assertEquals(main.getString(R.string.device_empty_prompt), text(tab, R.id.tv_empty));
        click(tab.findViewById(R.id.btn_bind_device));
        // The bind button starts the bind screen from the main activity itself.
        Intent bind = shadowOf(main).getNextStartedActivity();
        assertEquals(BindDeviceActivity.class.getName(), bind.getComponent().getClassName());
    }

    @Test
    public void theStudyReportShowsTheBabysComputedCounts() throws Exception {
        MainActivity tab = bindDeviceAndOpenTab();
        click(tab.findViewById(R.id.rl_report));
        final StudyReportActivity report = next(tab, StudyReportActivity.class);
        final RecyclerView favorites = report.findViewById(R.id.irv_favorite);
        final RecyclerView questions = report.findViewById(R.id.irv_question);
        final StudyReportSwingChatAdapter swing = (StudyReportSwingChatAdapter) ((RecyclerView) report.findViewById(R.id.hrv_swing)).getAdapter();
        // All four figures are waited for in one condition, so no assertion below runs on a partly
        // loaded report.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return favorites.getAdapter().getItemCount() == 2 && questions.getAdapter().getItemCount() == 1
                        && swing.getItemCount() == 4
                        && "7".equals(text(report.findViewById(R.id.rdv_swing), R.id.tv_data));
            }
        });
        // The empty-favourites view stays hidden once favourites exist.
        assertEquals(View.GONE, report.findViewById(R.id.empty_favorite).getVisibility());
        // The week's chart has the four days of the plays, up to yesterday: 80 minutes, 20 a day.
        long today = System.currentTimeMillis() / 86400000L;
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        // UTC must match the day count above; a local zone could shift a formatted day near
        // midnight.
        day.setTimeZone(TimeZone.getTimeZone("UTC"));
        for (int i = 0; i < 4; i++) {
            assertEquals(day.format(new Date((today - 4 + i) * 86400000L)), swing.getItem(i).getData());
        }
        // 80 minutes in all over the chart's 4 days gives 80 / 4 = 20 minutes a day.
        assertEquals(String.format(report.getString(R.string.device_study_report_swing_time), 80, 20),
                text(report, R.id.tv_study_time));
        // The other device with records studied less, so this baby is ahead of all of them.
        assertEquals(String.format(report.getString(R.string.device_study_report_compare_prompt), 100),
                text(report, R.id.tv_evaluate));
    }

    @Test
    public void aPackageOpensItsCards() throws Exception {
        MainActivity tab = bindDeviceAndOpenTab();
        final RecyclerView packages = tab.findViewById(R.id.rv_package);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return packages.getAdapter().getItemCount() == 2;
            }
        });
        // The list is laid out, so that it has child views to click.
        layout(packages);
        click(packages.getChildAt(0).findViewById(R.id.root));
        final PackageDetailActivity detail = next(tab, PackageDetailActivity.class);
        // The first row is package 1, passed to the detail screen as "package_id".
        assertEquals(1, detail.getIntent().getIntExtra("package_id", -1));
        final RecyclerView cards = detail.findViewById(R.id.rv_card);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // This package holds three cards, loaded asynchronously.
                return cards.getAdapter().getItemCount() == 3;
            }
        });
        layout(cards);
        click(cards.getChildAt(1).findViewById(R.id.root));
        CardDetailActivity card = next(detail, CardDetailActivity.class);
        CardGallery gallery = card.findViewById(R.id.cg_card);
        // The card screen opens its gallery at the tapped card, index 1.
        assertEquals(1, gallery.getCurrentItem());
        // the second card shows its own title and plays
        BabyPackageDetailBean pack = card.getIntent().getParcelableExtra("package_detail");
        assertEquals(pack.getPacketName() + "-" + pack.getCardList().get(1).getCardName(), text(card, R.id.tv_center_text));
        final RecyclerView plays = card.findViewById(R.id.rv_content);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The adapter is checked for null because the card list may not have one yet when
                // the screen first shows.
                return plays.getAdapter() != null && plays.getAdapter().getItemCount() > 0;
            }
        });
        // the first card is a content card: its level row shows the level and how often it was played
        gallery.setCurrentItem(0);
        // The wait ends when the list shows the first card's content, which is known by a
        // ContentCardLevelBean in row 0.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return plays.getAdapter().getItemCount() > 0
                        && ((CardContentAdapter) plays.getAdapter()).getItem(0) instanceof ContentCardLevelBean;
            }
        });
        layout(plays);
        ContentCardLevelBean level = (ContentCardLevelBean) ((CardContentAdapter) plays.getAdapter()).getItem(0);
        assertEquals(level.getLevelName(), text(plays.getChildAt(0), R.id.tv_content_type));
        // The play count comes from the server's records for this level.
        assertEquals("2次", text(plays.getChildAt(0), R.id.tv_swing_count));
    }

    @Test
    public void thePackageScreenOpensTheListedRules() throws Exception {
        // Signs in without binding and opens package 1 at level 1 directly, since the rule list
        // needs no device.
        signIn(Robolectric.buildActivity(Activity.class).setup().get());
        Intent intent = new Intent(app, PackageDetailActivity.class).putExtra("package_id", 1).putExtra("level", 1);
        PackageDetailActivity detail = Robolectric.buildActivity(PackageDetailActivity.class, intent).setup().get();
        click(detail.findViewById(R.id.iv_right_btn));
        RuleDescriptionActivity rules = next(detail, RuleDescriptionActivity.class);
        RecyclerView list = rules.findViewById(R.id.rv_rule);
        layout(list);
        // One row for each entry of the rule_description array, so all of them must fit into the
        // laid-out list.
        assertEquals(rules.getResources().getStringArray(R.array.rule_description).length, list.getChildCount());
        assertEquals(rules.getResources().getStringArray(R.array.rule_description)[0],
                text(list.getChildAt(0), R.id.card_item_name));
    }

    /** Binds the simulated device and a baby, then opens the main screen on the device tab. */
    private MainActivity bindDeviceAndOpenTab() throws Exception {
        // Binding is done from a plain Activity, and a fresh main screen is built afterwards so
        // that it starts with the device already bound.
        bindDeviceAndBaby(Robolectric.buildActivity(Activity.class).setup().get());
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }
}
