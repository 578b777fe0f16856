/*
 * Drives the mall tab through Robolectric against the test server, whose catalogue fixes every
 * expected count. Each test gets a new account, opens MainActivity on the mall tab through the
 * Notify action, and polls with waitFor until the asynchronously filled lists reach their sizes.
 * Rows are checked either after layout gives a RecyclerView real children or by asking a ListView
 * adapter for a view directly. Screens opened from the tab are taken with next, so a later step
 * relies on the screen before it having loaded.
 */
package com.evrenor.mistudy.view.mall;

import static com.evrenor.mistudy.JobsTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evrenor.mistudy.R;
import com.evrenor.mistudy.controller.application.MiStudyApplication;
import com.evrenor.mistudy.model.constants.RuntimeConfig;
import com.evrenor.mistudy.model.database.global.DialogueRecordsDao;
import com.evrenor.mistudy.view.entry.activity.WebActivity;
import com.evrenor.mistudy.view.main.activity.MainActivity;
import com.evrenor.mistudy.view.mall.activity.DialogueRecordsActivity;
import com.evrenor.mistudy.view.mall.activity.SkillDetailActtivity;
import com.evrenor.mistudy.view.mall.activity.SkillItemActivity;
import com.evrenor.mistudy.view.mall.adapter.SkillsPackageAdapter;
import com.evrenor.mistudy.view.widget.pulltorefresh.PullToRefreshListView;
import com.lanvirel.api.LearningDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/**
 * The mall tab and the screens it opens, against the server replacement in stubs/ (its catalogue:
 * two banners of type 1 at position 1, two skills, two play examples, two card packages and a
 * device in regions 1 and 2; the device LearningDevice.DID
 * has two stored dialogues).
 */
@RunWith(RobolectricTestRunner.class)
public class MallTabJobsTest {

    /**
     * Application of the Robolectric runtime, set before each test and used as the Context for the
     * mall-tab intent.
     */
    private MiStudyApplication app;

    @Before
    public void startServer() throws Exception {
        startServerForNewAccount();
        // The cast works only while the manifest's application class is MiStudyApplication.
        app = (MiStudyApplication) RuntimeEnvironment.getApplication();
    }

    @Test
    public void theMallTabListsTheServersBannersSkillsExamplesAndProducts() throws Exception {
        final MainActivity main = openMallTab();
        // The banner's first child is its ViewPager, whose adapter gives the banner count.
        final ViewPager banner = (ViewPager) ((ViewGroup) main.findViewById(R.id.cb_banner)).getChildAt(0);
        final RecyclerView skills = main.findViewById(R.id.found_skills_hrv);
        final RecyclerView examples = main.findViewById(R.id.irv_card_package);
        final RecyclerView cards = main.findViewById(R.id.irv_mall_card_package);
        final RecyclerView devices = main.findViewById(R.id.hrv_mall_device_package);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // All five lists fill asynchronously, so their counts are polled together: two
                // banners, skills, examples and card packages, and one device.
                return banner.getAdapter().getCount() == 2 && skills.getAdapter().getItemCount() == 2
                        && examples.getAdapter().getItemCount() == 2 && cards.getAdapter().getItemCount() == 2
                        && devices.getAdapter().getItemCount() == 1;
            }
        });
        layout(cards);
        // Second card-package row; its price 69 goes through the mall_device_package_price format
        // before comparison.
        assertEquals("Animal songs", text(cards.getChildAt(1), R.id.card_item_name));
        assertEquals(main.getString(R.string.mall_device_package_price, "69"), text(cards.getChildAt(1), R.id.tv_price));
        // new_logo visible marks the second package as new.
        assertEquals(View.VISIBLE, cards.getChildAt(1).findViewById(R.id.new_logo).getVisibility());
        layout(skills);
        assertEquals("Stories", text(skills.getChildAt(0), R.id.skill_list_tv));
        layout(examples);
        assertEquals("Bedtime story", text(examples.getChildAt(0), R.id.hot_function_title));
        assertEquals("Tell me a story", text(examples.getChildAt(0), R.id.hot_function_content));
    }

    @Test
    public void pullingTheTabDownReloadsItsLists() throws Exception {
        MainActivity main = openMallTab();
        final RecyclerView skills = main.findViewById(R.id.found_skills_hrv);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return skills.getAdapter().getItemCount() == 2;
            }
        });
        ((SkillsPackageAdapter) skills.getAdapter()).getItems().clear();
        View zoomRoot = main.findViewById(R.id.zoomRoot);
        // zoomRoot needs real bounds before it can take touch events.
        layout(zoomRoot);
        long now = SystemClock.uptimeMillis();
        // y positions of a downward drag: down at 100, moves to 200 and 400, up at 400, a 300 px
        // pull.
        float[] path = {100, 200, 400};
        for (int i = 0; i <= path.length; i++) {
            // i = 0 gives the down, i = 1 and 2 the moves, i = 3 the up; Math.min reuses path[2]
            // for the up so the index stays in range.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == path.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Each event is 10 ms after the last with the same down time; x stays at 100.
            zoomRoot.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 10, action, 100, path[Math.min(i, path.length - 1)], 0));
        }
        // The count gets back to two only if the pull triggered a reload of the skills.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return skills.getAdapter().getItemCount() == 2;
            }
        });
    }

    @Test
    public void aSkillOpensItsExamplesAndAnExampleItsDetail() throws Exception {
        MainActivity main = openMallTab();
        final RecyclerView skills = main.findViewById(R.id.found_skills_hrv);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return skills.getAdapter().getItemCount() == 2;
            }
        });
        layout(skills);
        // skill_list_ll is the clickable part of a skill row; the first skill opens
        // SkillItemActivity.
        click(skills.getChildAt(0).findViewById(R.id.skill_list_ll));
        SkillItemActivity item = next(main, SkillItemActivity.class);
        // The item screen's title is the fixed found_demand string, not the skill's name.
        assertEquals(main.getString(R.string.found_demand), text(item.getWindow().getDecorView(), R.id.tv_center_text));
        // getRefreshableView gives the ListView inside the pull-to-refresh wrapper, whose adapter
        // counts the examples.
        final ListView list = ((PullToRefreshListView) item.findViewById(R.id.gameplay_introduce_list)).getRefreshableView();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 2;
            }
        });
        // getView builds the row straight from the adapter, so no layout is needed; position 1 is
        // the second example.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Animal story", text(row, R.id.hot_function_title));
        click(row.findViewById(R.id.hot_function_item_root));

        // The detail opens on the clicked example, so its title and description come from that
        // row.
        SkillDetailActtivity detail = next(item, SkillDetailActtivity.class);
        assertEquals("Animal story", text(detail.getWindow().getDecorView(), R.id.tv_center_text));
        assertEquals("A story about animals", text(detail.getWindow().getDecorView(), R.id.skill_detail_descrption));
        ListView contents = ((PullToRefreshListView) detail.findViewById(R.id.gameplay_introduce_list)).getRefreshableView();
        // the header, then the skill's one content
        assertEquals(2, contents.getAdapter().getCount());
        // Position 1 is the skill's only content, after the header row.
        View content = contents.getAdapter().getView(1, null, contents);
        // The content's title and text are joined in one view with a newline between them.
        assertEquals("Tell a story about a cat\nThe cat sat on the mat", text(content, R.id.hot_function_content));
    }

    @Test
    public void aPlayExampleOpensItsDetailFromTheStoredExamples() throws Exception {
        MainActivity main = openMallTab();
        final RecyclerView examples = main.findViewById(R.id.irv_card_package);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return examples.getAdapter().getItemCount() == 2;
            }
        });
        layout(examples);
        click(examples.getChildAt(0).findViewById(R.id.hot_function_item_root));
        SkillDetailActtivity detail = next(main, SkillDetailActtivity.class);
        // The example row starts the detail with find_sort 1; the default of -1 makes a missing
        // extra fail.
        assertEquals(1, detail.getIntent().getIntExtra("find_sort", -1));
        assertEquals("Bedtime story", text(detail.getWindow().getDecorView(), R.id.tv_center_text));
        ListView contents = ((PullToRefreshListView) detail.findViewById(R.id.gameplay_introduce_list)).getRefreshableView();
        // the header, then the example's two contents
        assertEquals(3, contents.getAdapter().getCount());
        // Position 2 is the example's second content after the header.
        assertEquals("Again", text(contents.getAdapter().getView(2, null, contents), R.id.hot_function_title));
    }

    @Test
    public void theDialogueRecordsShowTheBabysStoredDialogues() throws Exception {
        // Clears stored dialogues so the list holds only the two loaded for this device.
        DialogueRecordsDao.clear();
        MainActivity main = openMallTab();
        // The device is bound after the tab has opened, and the dialogue button is then used on
        // that same screen.
        bindDeviceAndBaby(main);
        click(main.findViewById(R.id.dialogue_records));
        DialogueRecordsActivity records = next(main, DialogueRecordsActivity.class);
        final ListView list = records.findViewById(R.id.dialogue_records_list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 2;
            }
        });
        // oldest first; the last row carries the synchronization time
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Tell me a story", text(first, R.id.dialogue_record_problem));
        assertEquals("Once upon a time there was a little rabbit.", text(first, R.id.dialogue_record_answer));
        // Only the last row shows the synchronization time, so the first keeps it hidden.
        assertEquals(View.GONE, first.findViewById(R.id.synchronization_time_ll).getVisibility());
        View last = list.getAdapter().getView(1, null, list);
        assertEquals("A cat has four legs.", text(last, R.id.dialogue_record_answer));
        assertEquals(View.VISIBLE, last.findViewById(R.id.synchronization_time_ll).getVisibility());
    }

    @Test
    public void aBannerWithAWebAddressOpensTheWebPage() throws Exception {
        MainActivity main = openMallTab();
        final ViewPager banner = (ViewPager) ((ViewGroup) main.findViewById(R.id.cb_banner)).getChildAt(0);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // getChildCount above zero also waits for the pager to create its page views,
                // since the click needs a child.
                return banner.getAdapter().getCount() == 2 && banner.getChildCount() > 0;
            }
        });
        click(banner.getChildAt(0));
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The banner's web address is relative, so the page receives it with the base URL in
        // front.
        assertEquals(RuntimeConfig.USER_BASE_URL + "/pages/counting.html", web.getStringExtra("h5_url"));
    }

    /** The main screen, opened on its mall tab (position 1) as a notification opens a tab. */
    private MainActivity openMallTab() {
        // Position 1 selects the mall tab.
        Intent intent = new Intent(app, MainActivity.class).setAction("com.evrenor.mistudy.Notify").putExtra("position", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Idles the main looper so the tab switch and its fragment transaction are done before the
        // tests look up views.
        ShadowLooper.idleMainLooper();
        return main;
    }
}
