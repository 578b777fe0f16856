/*
 * Drives the AR screen, its pack download manager, the feature library sync and the screenshot
 * share end to end inside Robolectric. The screen is fed the JSON strings that UnityCallBack
 * receives, and what it sends back is read from the static UnityPlayer.sentMessages list as arrays
 * of object, method and argument. Background work such as syncs, downloads and unpacking is
 * awaited with waitFor, which polls a condition while running the main looper; taps go through
 * click, which runs the looper after each one. Static state that outlives a test (the sent
 * messages, the server address, the preferences and the global database) is reset in setUp before
 * every test.
 */
package com.evrenor.mistudy.view.ar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrenor.mistudy.R;
import com.evrenor.mistudy.controller.application.MiStudyApplication;
import com.evrenor.mistudy.controller.utils.PathUtils;
import com.evrenor.mistudy.controller.utils.SyncUtils;
import com.evrenor.mistudy.model.bean.ARResourceBean;
import com.evrenor.mistudy.model.constants.RuntimeConfig;
import com.evrenor.mistudy.model.database.global.ARResourceDao;
import com.evrenor.mistudy.model.database.global.GlobalDatabaseHelper;
import com.evrenor.mistudy.stubs.server.AppServer;
import com.renvelia.androidbase.utils.SPUtils;
import com.evrenor.mistudy.view.ar.activity.ARDownloadManagerActivity;
import com.evrenor.mistudy.view.ar.activity.UnityPlayerActivity;
import com.evrenor.mistudy.view.widget.ar.ARShareVideoDialog;
import com.evrenor.mistudy.view.widget.ar.ARShotShareDialog;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The AR screen on the Unity player stand-in, its downloads from the server replacement through
 * the Aria stand-in, and its WeChat share. The app's classes are instrumented, which makes them
 * public: EventBus calls the public methods of anonymous subscribers, which ART allows and the
 * JVM refuses otherwise.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.evrenor.mistudy")
public class ARJobsTest {

    /**
     * The application Robolectric built for the current test, read again in setUp each time.
     */
    private MiStudyApplication app;

    @Before
    public void setUp() throws Exception {
        // The server starts for each test and its base address replaces the user base URL, so
        // every request the app makes during the test goes to it.
        RuntimeConfig.USER_BASE_URL = AppServer.start();
        app = (MiStudyApplication) RuntimeEnvironment.getApplication();
        // sentMessages is static and keeps entries from earlier tests, which would throw off
        // last() and the empty check at the end of the first test.
        UnityPlayer.sentMessages.clear();
        // A phone has its external storage mounted: the album is there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Robolectric boots a new application for each test, in one process: the preferences
        // follow it.
        SPUtils.initPreferences(app);
        // Likewise the global database: each test starts on its own.
        GlobalDatabaseHelper.getInstance().release();
    }

    @Test
    public void theARScreenStartsThePlayerAndSendsItsMessages() throws Exception {
        // setup() runs create, start and resume, so the first messages have already been sent when
        // get() returns.
        UnityPlayerActivity ar = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // The first entry starts the gesture guide.
        assertSent("StartGuide", "1");

        // Unity reports that it started: the data sets are loaded, then the splash goes.
        ar.UnityCallBack("{\"Method\":\"StartComplete\"}");
        // Runs what the callback left on the main looper before the messages and views are
        // checked.
        ShadowLooper.idleMainLooper();
        // last() holds object, method and argument, and the argument sent with LoadDataSet must
        // name the dinosaur data set.
        assertEquals("LoadDataSet", last()[1]);
        assertTrue(last()[2].contains("mitu_dinosaur"));
        // Record stays disabled until Unity reports that the data sets are loaded.
        assertFalse(ar.findViewById(R.id.btn_record).isEnabled());
        ar.UnityCallBack("{\"Method\":\"LoadDataSet\"}");
        ShadowLooper.idleMainLooper();
        assertTrue(ar.findViewById(R.id.btn_record).isEnabled());
        // The splash is removed from the view tree, not just hidden, so the lookup finds nothing.
        assertNull(ar.findViewById(R.id.iv_splash));

        // A short tap on record asks Unity for a screenshot; the long press below records video
        // instead.
        click(ar.findViewById(R.id.btn_record));
        assertSent("ScreenShot", "");
        click(ar.findViewById(R.id.btn_nail));
        assertSent("SetOffCardState", "true");

        // A long press records while the finger is down; the recording then plays in its dialog.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        View record = ar.findViewById(R.id.btn_record);
        assertTrue(record.performLongClick());
        assertSent("StartScreenCap", "");
        // Lifting the finger, an ACTION_UP event dispatched to the button, stops the capture.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertSent("StopScreenCap", "");
        // The path Unity reports must point at a real file: the dialog plays it, and closing the
        // dialog deletes it.
        File video = new File(app.getFilesDir(), "cap.mp4");
        assertTrue(video.createNewFile());
        ar.UnityCallBack("{\"Method\":\"StopScreenCap\",\"VideoPath\":\"" + video.getAbsolutePath() + "\"}");
        ShadowLooper.idleMainLooper();
        ARShareVideoDialog videoDialog = (ARShareVideoDialog) ShadowDialog.getLatestDialog();
        assertTrue(videoDialog.isShowing());
        // The player is the first child of the content view; it is deactivated while the video
        // dialog is up and activated again when the dialog closes.
        UnityPlayer player = (UnityPlayer) ((ViewGroup) ar.findViewById(android.R.id.content)).getChildAt(0);
        assertFalse(player.isActivated());
        click(videoDialog.findViewById(R.id.dialog_shot_close_iv));
        assertTrue(player.isActivated());
        assertFalse(video.exists());

        // Unity shows the guide step by step; its skip ends the guide in Unity and is not shown again.
        ar.UnityCallBack("{\"Method\":\"GuideStep\",\"Status\":0}");
        ShadowLooper.idleMainLooper();
        assertTrue(ar.findViewById(R.id.guide_page_skip).isShown());
        click(ar.findViewById(R.id.guide_page_skip));
        assertSent("StartGuide", "0");
        // Messages are cleared before a second entry, so the empty check sees only what the new
        // activity sent: after the skip it sends no StartGuide and keeps the guide hidden.
        UnityPlayer.sentMessages.clear();
        ar = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        assertTrue(UnityPlayer.sentMessages.isEmpty());
        assertFalse(ar.findViewById(R.id.guide_page_skip).isShown());
    }

    @Test
    public void aListedARPackDownloadsIntoTheDownloadedListAndIsDeleted() throws Exception {
        ARDownloadManagerActivity manager = openDownloadManager();
        // The Dinosaur row is found by its title after the list is laid out, and its download
        // button starts that pack.
        click(row(downloadingList(manager), "Dinosaur").findViewById(R.id.btn_download));
        // Not on Wi-Fi: the app asks first.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive));

        final RecyclerView downloaded = (RecyclerView) manager.findViewById(R.id.rv_ar_downloaded);
        // The download runs off the main thread, and the downloaded tab's adapter reaches one item
        // once it completes.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return downloaded.getAdapter().getItemCount() == 1;
            }
        });
        // query(true) lists the downloaded packs; the record keeps the pack's folder name and the
        // number of bytes downloaded.
        ARResourceBean dinosaur = ARResourceDao.query(true).get(0);
        assertEquals("dinosaur", dinosaur.getArPath());
        assertEquals(2076, dinosaur.getDownloadedSize());
        // Unpacking finishes after the row has moved, so the unpacked asset bundle is awaited on
        // its own.
        final File unpacked = new File(PathUtils.getAssetsBundleDir(app), "dinosaur/dinosaur.assetbundle");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return unpacked.isFile();
            }
        });
        // The archive in the download cache, located from the pack's URL, is removed once it has
        // been unpacked.
        assertFalse(new File(PathUtils.getDownloadCacheDir(app, dinosaur.getArUrl())).exists());

        // Tab 0 is the downloaded list, and the looper run lets the switch take effect before the
        // row is looked up.
        manager.switchTab(0);
        ShadowLooper.idleMainLooper();
        View row = row(downloaded, "Dinosaur");
        // Entry 3 of the download status strings is the text a finished pack shows.
        assertEquals(app.getResources().getStringArray(R.array.download)[3], ((TextView) row.findViewById(R.id.tv_status)).getText().toString());
        click(row.findViewById(R.id.btn_delete));
        // Deleting asks for confirmation, and the positive button carries it out.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive));

        // After the delete the row is gone, no pack counts as downloaded, all three are listed as
        // not downloaded again, and the unpacked bundle is gone from disk.
        assertEquals(0, downloaded.getAdapter().getItemCount());
        assertTrue(ARResourceDao.query(true).isEmpty());
        assertEquals(3, ARResourceDao.query(false).size());
        assertFalse(unpacked.exists());
    }

    @Test
    public void aPackMissingOnTheServerShowsAsPausedAtNothing() throws Exception {
        ARDownloadManagerActivity manager = openDownloadManager();
        final RecyclerView list = downloadingList(manager);
        // The server holds no archive for Whale, so this download fails.
        click(row(list, "Whale").findViewById(R.id.btn_download));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive));

        // The row settles on entry 2 of the status strings followed by " 0%"; waitFor polls for it
        // because the failure arrives from the background.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                String paused = app.getResources().getStringArray(R.array.download)[2] + " 0%";
                return paused.equals(((TextView) row(list, "Whale").findViewById(R.id.tv_status)).getText().toString());
            }
        });
        // A failed pack still offers delete, keeps a downloaded size of 0 under its archive URL,
        // and stays among the three undownloaded packs.
        assertEquals(View.VISIBLE, row(list, "Whale").findViewById(R.id.btn_delete).getVisibility());
        assertEquals(0, ARResourceDao.query(RuntimeConfig.USER_BASE_URL + "/files/ar-whale.zip").getDownloadedSize());
        assertEquals(3, ARResourceDao.query(false).size());
    }

    @Test
    public void aScreenshotIsSharedToWeChatAsAnImage() throws Exception {
        // Collects every request passed to sendReq so the asserts can read what was sent.
        final List<BaseReq> sent = new ArrayList<>();
        // wxApi is a private static field of the application set through reflection, so the proxy
        // stays in place for the rest of the process unless a test sets it again.
        Field wxApi = MiStudyApplication.class.getDeclaredField("wxApi");
        wxApi.setAccessible(true);
        // WeChat itself is not on the machine: this plays the installed app that takes the request.
        wxApi.set(null, Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{IWXAPI.class}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                // Any other method answers null, which works only for methods returning an object
                // or void; for a primitive return type the proxy call throws NullPointerException.
                switch (method.getName()) {
                    case "isWXAppInstalled":
                        return true;
                    case "getWXAppSupportAPI":
                        // The largest int satisfies any minimum API level the app compares it
                        // with.
                        return Integer.MAX_VALUE;
                    case "sendReq":
                        sent.add((BaseReq) args[0]);
                        return true;
                    default:
                        return null;
                }
            }
        }));
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        File shot = new File(app.getFilesDir(), "shot.png");
        // A 540 by 960 ARGB bitmap written as PNG gives the screen a screenshot it can decode.
        Bitmap image = Bitmap.createBitmap(540, 960, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(shot)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        UnityPlayerActivity ar = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // A screenshot result naming the file opens the share dialog.
        ar.UnityCallBack("{\"Method\":\"ScreenShot\",\"Status\":0,\"ImagePath\":\"" + shot.getAbsolutePath() + "\"}");
        ShadowLooper.idleMainLooper();
        ARShotShareDialog dialog = (ARShotShareDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // A file at the share media path derived from the shot's path exists as soon as the dialog
        // shows.
        assertTrue(new File(PathUtils.getShareMediaFileName(shot.getAbsolutePath())).isFile());
        // The player waits while the dialog is up.
        assertFalse(((UnityPlayer) ((ViewGroup) ar.findViewById(android.R.id.content)).getChildAt(0)).isActivated());

        // The friends entry sends exactly one request, aimed at the chat scene WXSceneSession.
        click(dialog.findViewById(R.id.share_to_wechat_friends_tv));
        assertEquals(1, sent.size());
        SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertTrue(req.message.mediaObject instanceof WXImageObject);
        assertNotNull(req.message.thumbData);
        // The thumbnail must stay within 32 * 1024 = 32768 bytes, and checkArgs must accept the
        // whole request.
        assertTrue(req.message.thumbData.length <= 32 * 1024);
        assertTrue(req.checkArgs());
    }

    @Test
    public void aScreenshotThatCannotBeReadIsNotShared() throws Exception {
        Field wxApi = MiStudyApplication.class.getDeclaredField("wxApi");
        wxApi.setAccessible(true);
        final List<BaseReq> sent = new ArrayList<>();
        wxApi.set(null, Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{IWXAPI.class}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                if ("sendReq".equals(method.getName())) {
                    sent.add((BaseReq) args[0]);
                }
                // sendReq is only recorded; every call answers TRUE except the API level, which
                // answers the largest int.
                return "getWXAppSupportAPI".equals(method.getName()) ? (Object) Integer.MAX_VALUE : Boolean.TRUE;
            }
        }));
        // The player wrote a file, but not a whole image, which decodes to null as on a device.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        File shot = new File(app.getFilesDir(), "shot.png");
        // Four bytes make no whole image, so decoding the shot in the share path yields null.
        Files.write(shot.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});

        UnityPlayerActivity ar = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        ar.UnityCallBack("{\"Method\":\"ScreenShot\",\"Status\":0,\"ImagePath\":\"" + shot.getAbsolutePath() + "\"}");
        ShadowLooper.idleMainLooper();
        ARShotShareDialog dialog = (ARShotShareDialog) ShadowDialog.getLatestDialog();
        // The dialog still opens, but the share tap sends nothing when the image cannot be read.
        assertTrue(dialog.isShowing());
        click(dialog.findViewById(R.id.share_to_wechat_friends_tv));
        assertTrue(sent.isEmpty());
    }

    @Test
    public void aNewerFeatureLibraryIsDownloadedIntoTheDataSets() throws Exception {
        // syncARFeature works in the background, and the stored version code reaching 151 marks
        // the end of the sync.
        SyncUtils.syncARFeature();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return SPUtils.getInt("ar_feature_version_code", 0) == 151;
            }
        });
        File dataSets = new File(PathUtils.getDataSetsDir(app));
        assertTrue(new File(dataSets, "mitu_dinosaur.dat").isFile());
        // The unpacked library stays in the data sets, while the downloaded archive named after
        // that version is gone.
        assertFalse(new File(dataSets, "ar-lib-151.zip").exists());
    }

    /** The AR resources synced from the server, then the AR screen's pack button and "More AR". */
    private ARDownloadManagerActivity openDownloadManager() throws Exception {
        // Waits until the sync has stored three AR resources before opening any screen, so the
        // lists below hold all three.
        SyncUtils.syncARResource();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ARResourceDao.query(false).size() == 3;
            }
        });
        UnityPlayerActivity ar = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        click(ar.findViewById(R.id.btn_source_manager));
        // The pack button starts the manager through an intent, and the manager is built from that
        // same intent so it starts as the AR screen asked.
        Intent intent = shadowOf(ar).getNextStartedActivity();
        assertEquals(ARDownloadManagerActivity.class.getName(), intent.getComponent().getClassName());
        ARDownloadManagerActivity manager = Robolectric.buildActivity(ARDownloadManagerActivity.class, intent).setup().get();
        // More AR opens the list of packs offered for download, the list that downloadingList
        // reads.
        click(manager.findViewById(R.id.btn_more_ar));
        return manager;
    }

    private static RecyclerView downloadingList(ARDownloadManagerActivity manager) throws Exception {
        final RecyclerView list = (RecyclerView) manager.findViewById(R.id.rv_ar_downloading);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The list is ready once it holds three attached rows, one for each synced
                // resource.
                return list.getChildCount() == 3;
            }
        });
        return list;
    }

    private static View row(RecyclerView list, String title) {
        // A RecyclerView attaches rows only on layout, so the list is measured and laid out at
        // exactly 1080 by 1920 before its children are searched; a row that does not fit in that
        // height is not found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(R.id.card_item_name)).getText().toString())) {
                return row;
            }
        }
        // The error names the missing title, so a failure shows which row the list lacked.
        throw new AssertionError("no row " + title);
    }

    private static String[] last() {
        // The newest message sent to the player; with nothing sent, this throws
        // IndexOutOfBoundsException.
        return UnityPlayer.sentMessages.get(UnityPlayer.sentMessages.size() - 1);
    }

    private static void assertSent(String method, String argument) {
        // Only the last message is compared, so an earlier message must be checked before anything
        // else is sent.
        assertArrayEquals(new String[]{"InteractObject", method, argument}, last());
    }

    /** Clicks as a tap does; ButterKnife's binder takes the next click only once the main looper has run. */
    private static void click(View view) {
        // performClick returns true only when a click listener ran, so a view with no listener
        // fails here.
        assertTrue(view.performClick());
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper, its clock included, until the condition holds (30 s at most). */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // The condition is tried first, so one that already holds returns at once; otherwise each
        // round checks the 30000 ms deadline, runs the main looper with its clock advanced by 100
        // ms, and sleeps 5 ms of real time for background threads.
        for (long end = System.currentTimeMillis() + 30000; !condition.call(); Thread.sleep(5)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }
}
