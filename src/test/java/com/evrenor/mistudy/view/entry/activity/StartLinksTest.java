/*
 * Checks the splash and web-page navigation with no server answering, so only adverts a test
 * inserts into LoadInfoDao are shown. Each test builds one activity, triggers a tap or a span, and
 * reads the resulting intent from the application's shadow through nextStarted. The download test
 * registers a resolver for a view intent and turns on activity checking, so the start only
 * succeeds if that intent resolves.
 */
package com.evrenor.mistudy.view.entry.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.evrenor.mistudy.R;
import com.evrenor.mistudy.model.bean.AdvertisementBean;
import com.evrenor.mistudy.model.constants.RuntimeConfig;
import com.evrenor.mistudy.model.database.global.LoadInfoDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The start's ways on from the splash and into web pages: the splash advert's countdown and a tap
 * on it, the agreement links of the privacy dialog, and the privacy page's download link.
 */
@RunWith(RobolectricTestRunner.class)
public class StartLinksTest {

    @Before
    public void setUp() {
        // Nothing answers here: the splash's advert refresh fails at once on this machine.
        RuntimeConfig.USER_BASE_URL = "http://127.0.0.1:9";
    }

    @After
    public void tearDown() {
        // The database helper outlives the test in this class loader, so the advert goes again.
        LoadInfoDao.clear();
    }

    private static Intent nextStarted() {
        // Reads from the application's shadow and consumes the intent, so each call returns the
        // next start in order.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void aTapOnTheSplashAdvertOpensItsPage() {
        AdvertisementBean advert = new AdvertisementBean();
        advert.setImgUrl("http://127.0.0.1:9/advert.png");
        advert.setDetail("http://127.0.0.1:9/advert.html");
        // Effective from 0 to Long.MAX_VALUE keeps the advert valid at any current time, so the
        // splash picks it.
        advert.setEffectiveAt(0);
        advert.setExpireAt(Long.MAX_VALUE);
        LoadInfoDao.insertOrUpdate(advert);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 200 ms of main-looper time lets the splash show the stored advert before it is tapped.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        splash.findViewById(R.id.iv_splash).performClick();

        Intent page = nextStarted();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1:9/advert.html", page.getStringExtra("h5_url"));
        // advert_page 1 marks the page as opened from the advert; the default 0 makes a missing
        // extra fail.
        assertEquals(1, page.getIntExtra("advert_page", 0));
        // The splash finishes itself as it opens the advert's page.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void anAdvertWhoseImageFailsToLoadCountsDownToTheNextScreen() throws Exception {
        AdvertisementBean advert = new AdvertisementBean();
        advert.setImgUrl("http://127.0.0.1:9/advert.png");
        // Only the image address and expiry are set, and nothing answers at the image address, so
        // the image load fails.
        advert.setExpireAt(Long.MAX_VALUE);
        LoadInfoDao.insertOrUpdate(advert);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The image's failure comes back from Glide's threads.
        for (int i = 0; i < 100 && shadowOf(splash).peekNextStartedActivity() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // After the failed image the splash carries on to the login screen, as on a fresh start.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void thePrivacyPagesDownloadOpensABrowserOtherThanTheStockOne() {
        // The phone has a browser, but not the stock one.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("http://media.learnhub.example/study/study_privacy_pdf.pdf"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "org.example.browser.Browser";
        // The resolver is registered for exactly this view intent, so the package manager sees one
        // browser whose package is not the stock one.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(view, browser);
        // With checkActivities on, starting an intent that nothing resolves throws, so a recorded
        // start proves the view intent found the registered browser.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        Intent privacy = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("h5_url", "http://127.0.0.1:9/privacy.html").putExtra("show_download", true);
        WebActivity page = Robolectric.buildActivity(WebActivity.class, privacy).setup().get();
        // clickRightText handles the title bar's right text, which show_download turns into the
        // download link.
        page.clickRightText(page.findViewById(R.id.tv_right_text));

        Intent opened = nextStarted();
        assertNotNull(opened);
        // No component means the intent is implicit and left to the resolver rather than aimed at
        // one browser class.
        assertNull(opened.getComponent());
        // The opened data is the same URI the resolver was registered for.
        assertEquals(view.getData(), opened.getData());
    }

    @Test
    public void thePrivacyDialogsLinksOpenTheirPages() {
        // The login screen opens the privacy dialog when it is created, and getLatestDialog takes
        // it.
        Robolectric.buildActivity(LoginActivity.class).setup();
        Dialog privacy = ShadowDialog.getLatestDialog();
        TextView content = privacy.findViewById(R.id.privacy_content);
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // The content carries five clickable spans; index 1 is the one checked below.
        assertEquals(5, links.length);

        links[1].onClick(content);
        Intent page = nextStarted();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://media.vendor.example/app/app_privacy.html?v=sdfa", page.getStringExtra("h5_url"));
        // show_download true makes the opened page offer its download link.
        assertTrue(page.getBooleanExtra("show_download", false));
        // The dialog stays open behind the page, so the user returns to it.
        assertTrue(privacy.isShowing());
    }
}
