/*
 * Runs a Unity player as the whole screen and lays native Android controls over it: a bottom bar
 * bound with ButterKnife, back, AR-course and camera-switch buttons, a splash with a loading
 * animation, a gesture guide page and a "no character" notice. The activity registers itself with
 * the UnityUtils singleton as its callback, so results such as start complete, data sets loaded,
 * target found, screenshot, recording and guide step come back through the callback methods and
 * are moved onto the UI thread before touching views. ARConfigDao stores first-enter and
 * first-guide flags that pick the splash prompt and decide whether the guide runs. Screenshots and
 * recordings are copied to a shared media file once storage permission is held, and each
 * permission answer is reported through PrivacyTask. Lifecycle, memory, focus and input events are
 * forwarded to the player.
 */
package com.evrenor.mistudy.view.ar.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renvelia.androidbase.http.BaseResponse;
import com.renvelia.androidbase.http.IResponseListener;
import com.renvelia.androidbase.utils.DisplayUtils;
import com.renvelia.androidbase.utils.FileUtils;
import com.renvelia.androidbase.utils.LogCat;
import com.renvelia.androidbase.utils.SPUtils;
import com.evrenor.mistudy.R;
import com.evrenor.mistudy.controller.application.MiStudyApplication;
import com.evrenor.mistudy.controller.network.request.PrivacyRequest;
import com.evrenor.mistudy.controller.network.task.PrivacyTask;
import com.evrenor.mistudy.controller.utils.ObjectUtils;
import com.evrenor.mistudy.controller.utils.PackageUtils;
import com.evrenor.mistudy.controller.utils.PathUtils;
import com.evrenor.mistudy.controller.utils.ToastUtils;
import com.evrenor.mistudy.controller.utils.UnityUtils;
import com.evrenor.mistudy.model.bean.ARConfigBean;
import com.evrenor.mistudy.model.bean.ARResourceBean;
import com.evrenor.mistudy.model.bean.UnityModel;
import com.evrenor.mistudy.model.database.global.ARConfigDao;
import com.evrenor.mistudy.model.database.global.ARResourceDao;
import com.evrenor.mistudy.model.event.SyncEvent;
import com.evrenor.mistudy.view.ar.unity.CustomUnityPlayer;
import com.evrenor.mistudy.view.widget.CustomMessageDialog;
import com.evrenor.mistudy.view.widget.ar.ARCourseDialog;
import com.evrenor.mistudy.view.widget.ar.ARRecordButton;
import com.evrenor.mistudy.view.widget.ar.ARShareListener;
import com.evrenor.mistudy.view.widget.ar.ARShareVideoDialog;
import com.evrenor.mistudy.view.widget.ar.ARShotShareDialog;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements UnityUtils.UnityCallBack so the UnityUtils singleton can deliver player results to
 * this activity; onCreate registers it before anything else is set up.
 */
public class UnityPlayerActivity extends Activity implements UnityUtils.UnityCallBack {
    private static final String LOG_TAG = "UnityPlayerActivity";
    /**
     * Request codes that onRequestPermissionsResult switches on to tell the storage request from
     * the microphone request, so the two values must stay distinct.
     */
    private static final int REQUEST_PERMISSION = 3;
    private static final int RECORD_AUDIO_PERMISSION = 4;

    /**
     * ButterKnife fields from the bottom bar layout; they are null until ButterKnife.bind runs in
     * onCreate, which happens only after the bar has been attached to the player.
     */
    @BindView(R.id.btn_nail)
    ImageButton btnNail;
    @BindView(R.id.btn_slide_out)
    ImageButton btnSlideOut;
    @BindView(R.id.btn_record)
    ARRecordButton btnRecord;
    @BindView(R.id.btn_source_manager)
    ImageButton btnSourceManager;
    @BindView(R.id.tv_prompt)
    TextView tvPrompt;

    /**
     * Built in code in onCreate and added straight to the player, so ButterKnife does not bind
     * these.
     */
    ImageButton btnBack;
    ImageButton btnSwitchCamera;
    ImageButton btnSlidIn;
    ImageView ivSplash;
    private ImageButton mARTeachBtn;
    private ARCourseDialog mArCourseDialog;

    View bottomLayout;
    View splash;
    /**
     * Inflated on first use in lackOfLead and reused afterwards; noCharacterViewShown records
     * whether it is attached, and while it is, onResume returns without resuming the player.
     */
    View noCharacterView = null;
    boolean noCharacterViewShown = false;
    /**
     * Shared by cameraClose, downAssetBundle and lackOfLead; each of them returns early while it
     * is showing, so only one of those prompts is visible at a time.
     */
    CustomMessageDialog messageDialog = null;
    /**
     * Set to null by their own cancel listeners; onPause dismisses them, and dismissal does not
     * fire the cancel listener, so the references stay set after a pause.
     */
    ARShotShareDialog shareShotDialog = null;
    ARShareVideoDialog shareVideoDialog = null;
    private CustomMessageDialog mPermissionMessageDialog;
    private CustomMessageDialog mAudioPermissionMessageDialog;

    /**
     * nailed is toggled by the nail button and by the stop-motion guide image and is sent to Unity
     * through setOffCardState; slideOut tells the shared animation listener which direction has
     * just finished.
     */
    boolean nailed = false;
    boolean slideOut = false;

    /* 录屏开始时间 */
    long recordStartTime = 0L;

    /**
     * Path of a captured file kept while a storage permission request is pending;
     * onRequestPermissionsResult saves it when the grant comes back.
     */
    String savingFileName;
    Animation slideOutAnim;
    Animation slideInAnim;

    /**
     * Created only when onCreate runs without saved state; every overlay view is added as a child
     * of this player.
     */
    protected UnityPlayer mUnityPlayer;
    private ImageView mSingleClick;
    private ImageView mZoom;
    private ImageView mDrag;
    private ImageView mStopMotion;
    private ImageView mDragAround;
    private View mGuidePage;
    /**
     * The five guide images in one list so setViewVisibility can hide every image except the one
     * being shown.
     */
    private List<View> mGuidePageViews;
    private TextView mSkipAll;
    private TextView mEnterWaitting;
    private TextView mLoadingPrompt;

    /**
     * Set by checkResourceState; lackOfLead uses mIsDownloaded to choose between the no-character
     * notice and the download prompt, and passes mDataSetName to the download manager.
     */
    private boolean mIsDownloaded = false;
    private String mDataSetName = "";
    private boolean mFirstEnter = true;

    /**
     * True once a stored config has firstGuide equal to 1, which is written when the guide is
     * skipped or reaches its last step.
     */
    private boolean mNotShowGuidePage;
    /**
     * JSON array of six entries, each with dataSetName, id and an empty url; startComplete passes
     * it to loadDataSet unchanged.
     */
    private String mDataSetJson = "[{\"dataSetName\":\"MiTu_KnowYourSelf\",\"id\":1,\"url\":\"\"},{\"dataSetName\":\"MiTu_Sea\",\"id\":3,\"url\":\"\"},"
                    + "{\"dataSetName\":\"mitu_dinosaur\",\"id\":5,\"url\":\"\"},{\"dataSetName\":\"mitu_animal\",\"id\":8,\"url\":\"\"},"
                    + "{\"dataSetName\":\"mitu_farm\",\"id\":10,\"url\":\"\"},{\"dataSetName\":\"mitu_birds\",\"id\":11,\"url\":\"\"}]";

    // Setup activity layout
    @Override
    protected void onCreate (Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // Registered before the saved-state check, so callbacks are routed to this instance even
        // on the restore path.
        UnityUtils.getInstance().setUnityCallBack(this);

        // restore the application status if process was killed.
        if (savedInstanceState != null) {
            // After the process was killed, the application state is reset and none of the setup
            // below runs.
            MiStudyApplication.getApplication().reset();
            return;
        }

        // Both utilities receive this activity; onDestroy passes null to ToastUtils.init so it no
        // longer refers to a finished activity.
        ToastUtils.init(this);
        SPUtils.initPreferences(this);

        // Uses a 32-bit window format with no alpha channel for the player's surface.
        getWindow().setFormat(PixelFormat.RGBX_8888);

        // The player is the entire content view, so every control below is layered on top of it as
        // a child.
        mUnityPlayer = new CustomUnityPlayer (this);
        setContentView(mUnityPlayer);

        // Gives the player focus so key events reach it through the forwarding overrides below.
        mUnityPlayer.requestFocus();

        //底部操作栏
        bottomLayout = LayoutInflater.from(this).inflate(R.layout.ar_bottom_bar, null);
        // The bar must be attached before ButterKnife.bind, because the bind looks its views up
        // inside the activity's view hierarchy.
        mUnityPlayer.addViewToPlayer(bottomLayout, false);
        // The guide page is inflated and added first; initGuidePageData then decides from the
        // stored config whether Unity is asked to start the guide.
        initGuidePageView();
        initGuidePageData();

        ButterKnife.bind(this);

        //设置底部高度
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)bottomLayout.getLayoutParams();
        // The params are read back after addViewToPlayer and cast to FrameLayout.LayoutParams;
        // here the bar gets a fixed 133 dp height and is pinned to the bottom edge.
        params.height = DisplayUtils.dip2px(this, 133);
        params.gravity = Gravity.BOTTOM;
        bottomLayout.setLayoutParams(params);

        btnRecord.setListener(arRecordListener);
        // Recording stays disabled until loadDataSetsCompleted reports that the data sets are
        // ready.
        btnRecord.setEnabled(false);

        // The nail button starts disabled and dimmed to 30% opacity until foundTarget reports a
        // non-zero status.
        btnNail.setEnabled(false);
        btnNail.setAlpha(0.3f);

        //返回按钮
        btnBack = new ImageButton(this);
        mUnityPlayer.addViewToPlayer(btnBack, false);
        // The back button uses the same pattern: add to the player, then adjust the FrameLayout
        // params it was given. It sits 7 dp down and 14 dp in from the top-left corner.
        FrameLayout.LayoutParams backParams = (FrameLayout.LayoutParams)btnBack.getLayoutParams();
        backParams.topMargin = DisplayUtils.dip2px(this, 7);
        backParams.leftMargin = DisplayUtils.dip2px(this, 14);
        backParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
        backParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        btnBack.setLayoutParams(backParams);
        btnBack.setBackground(null);
        btnBack.setImageResource(R.drawable.icon_returna);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //AR课程
        mARTeachBtn = new ImageButton(this);
        mUnityPlayer.addViewToPlayer(mARTeachBtn, false);
        FrameLayout.LayoutParams params_ar_teach = (FrameLayout.LayoutParams) mARTeachBtn.getLayoutParams();
        params_ar_teach.topMargin = DisplayUtils.dip2px(this, 7);
        // A 60 dp right margin places this button to the left of the camera-switch button, which
        // shares the 7 dp top margin but sits 14 dp from the right edge.
        params_ar_teach.rightMargin = DisplayUtils.dip2px(this, 60);
        params_ar_teach.gravity = Gravity.RIGHT;
        params_ar_teach.width = FrameLayout.LayoutParams.WRAP_CONTENT;
        params_ar_teach.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        mARTeachBtn.setLayoutParams(params_ar_teach);
        mARTeachBtn.setBackground(null);
        mARTeachBtn.setImageResource(R.drawable.ar_teach_button);
        mARTeachBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The course dialog is created once and reused; the isShowing check stops a second
                // tap from calling show again on a visible dialog.
                if (mArCourseDialog == null) {
                    mArCourseDialog = new ARCourseDialog(UnityPlayerActivity.this);
                }
                if (!mArCourseDialog.isShowing()) {
                    mArCourseDialog.show();
                }
            }
        });
        //换摄像头按钮
        btnSwitchCamera = new ImageButton(this);
        mUnityPlayer.addViewToPlayer(btnSwitchCamera, false);
        FrameLayout.LayoutParams switchCameraParams = (FrameLayout.LayoutParams)btnSwitchCamera.getLayoutParams();
        switchCameraParams.topMargin = DisplayUtils.dip2px(this, 7);
        switchCameraParams.rightMargin = DisplayUtils.dip2px(this, 14);
        switchCameraParams.gravity = Gravity.RIGHT;
        switchCameraParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
        switchCameraParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        btnSwitchCamera.setLayoutParams(switchCameraParams);
        btnSwitchCamera.setBackground(null);
        btnSwitchCamera.setImageResource(R.drawable.icon_huanw);
        btnSwitchCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //切换摄像头
                UnityUtils.getInstance().switchCamera();
            }
        });

        //弹入按钮
        int switchPadding = DisplayUtils.dip2px(this, 10);
        // Starts INVISIBLE and only appears when the slide-out animation ends; tapping it brings
        // the bottom bar back.
        btnSlidIn = new ImageButton(this);
        mUnityPlayer.addViewToPlayer(btnSlidIn, false);
        FrameLayout.LayoutParams slideInParams = (FrameLayout.LayoutParams)btnSlidIn.getLayoutParams();
        slideInParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        slideInParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
        slideInParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        btnSlidIn.setLayoutParams(slideInParams);
        btnSlidIn.setPadding(switchPadding, switchPadding, switchPadding, switchPadding);
        btnSlidIn.setBackground(null);
        btnSlidIn.setVisibility(View.INVISIBLE);
        btnSlidIn.setImageResource(R.drawable.icon_shangjt);
        btnSlidIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // slideOut is cleared before the animation starts so onAnimationEnd leaves the bar
                // visible afterwards.
                slideOut = false;
                btnSlidIn.setVisibility(View.INVISIBLE);
                bottomLayout.startAnimation(slideInAnim);
            }
        });

        //开屏图
        splash = LayoutInflater.from (this).inflate(R.layout.ar_splash, null);
        ivSplash = (ImageView) splash.findViewById(R.id.iv_splash);
        mEnterWaitting = (TextView) splash.findViewById(R.id.ar_enter_waitting);
        mLoadingPrompt = (TextView) splash.findViewById(R.id.ar_loading_prompt);
        // The stored config decides the splash text: on the first entry the loading prompt is
        // shown and the waiting text hidden, later entries show the waiting text instead, and
        // firstEnter is saved as 1 so the next launch counts as a later entry.
        ARConfigBean arConfigBean = ARConfigDao.query();

        // With no stored config, this counts as the first entry and a new bean with firstEnter set
        // to 1 is inserted.
        if (ObjectUtils.isEmpty(arConfigBean)) {
            mFirstEnter = true;
            if (mFirstEnter) {
                mEnterWaitting.setVisibility(View.GONE);
                mLoadingPrompt.setVisibility(View.VISIBLE);
                ARConfigBean bean = new ARConfigBean();
                bean.setFirstEnter(1);
                ARConfigDao.insertOrUpdate(bean);
            }else {
                mEnterWaitting.setVisibility(View.VISIBLE);
                mLoadingPrompt.setVisibility(View.GONE);
            }
        }else {
            // A stored firstEnter of 0 means the first entry has not happened yet; the bean is
            // updated to 1, the table is cleared and the bean is written back.
            mFirstEnter = arConfigBean.getFirstEnter() == 0;
            if (mFirstEnter) {
                mEnterWaitting.setVisibility(View.GONE);
                mLoadingPrompt.setVisibility(View.VISIBLE);
                arConfigBean.setFirstEnter(1);
                ARConfigDao.clear();
                ARConfigDao.insertOrUpdate(arConfigBean);
            }else {
                mEnterWaitting.setVisibility(View.VISIBLE);
                mLoadingPrompt.setVisibility(View.GONE);
            }
        }
        // The frame animation keeps running until loadDataSetsCompleted stops it and removes the
        // splash; the cast assumes the drawable resource is an animation list.
        mUnityPlayer.addViewToPlayer(splash, false);
        ivSplash.setImageResource(R.drawable.ar_loading_animation);
        ((AnimationDrawable) ivSplash.getDrawable()).start();

        // Both animations share one listener, which reads slideOut to tell whether the bar is
        // leaving or returning.
        slideOutAnim = AnimationUtils.loadAnimation(this, R.anim.slide_out_to_bottom);
        slideOutAnim.setAnimationListener(animationListener);

        slideInAnim = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom);
        slideInAnim.setAnimationListener(animationListener);

        LogCat.d(LOG_TAG, "Enter to onCreate method.");
        // eventListener unregisters itself after its first AR_RESOURCE event; onDestroy
        // unregisters it only if it is still registered.
        EventBus.getDefault().register(eventListener);
    }

    /**
     * Inflates the guide page, collects its five images in display order, adds the page over the
     * player and wires the stop-motion image and the skip button.
     */
    private void initGuidePageView() {
        mGuidePage = LayoutInflater.from(this).inflate(R.layout.layout_dialog_guide_page, null);
        mStopMotion = (ImageView) mGuidePage.findViewById(R.id.guide_page_stop_motion);
        mSingleClick = (ImageView) mGuidePage.findViewById(R.id.guide_page_click);
        mDragAround = (ImageView) mGuidePage.findViewById(R.id.guide_page_drag_around);
        mZoom = (ImageView) mGuidePage.findViewById(R.id.guide_page_zoom);
        mDrag = (ImageView) mGuidePage.findViewById(R.id.guide_page_drag_two_fingers);
        mSkipAll = (TextView) mGuidePage.findViewById(R.id.guide_page_skip);
        mGuidePageViews = new ArrayList<>();
        mGuidePageViews.add(mStopMotion);
        mGuidePageViews.add(mSingleClick);
        mGuidePageViews.add(mDragAround);
        mGuidePageViews.add(mZoom);
        mGuidePageViews.add(mDrag);
        // mUnityPlayer is already set when onCreate calls this, so the guide page is added here on
        // that path.
        if (null != mUnityPlayer) {
            mUnityPlayer.addView(mGuidePage);
        }

        // Tapping the stop-motion image does the same as the nail button, toggling nailed and
        // telling Unity, and also moves the guide on to the single-click image.
        mStopMotion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setViewVisibility(mSingleClick, true);
                nailed = !nailed;
                btnNail.setSelected(nailed);
                UnityUtils.getInstance().setOffCardState(nailed);
                btnNail.setVisibility(View.VISIBLE);
            }
        });

        mSkipAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping saves firstGuide as 1 so initGuidePageData will not start the guide
                // again, then removes the guide page, calls startGuide with "0" and shows the nail
                // button.
                ARConfigBean arConfigBean = ARConfigDao.query();
                if (ObjectUtils.isEmpty(arConfigBean)) {
                    arConfigBean = new ARConfigBean();
                    arConfigBean.setFirstGuide(1);
                    ARConfigDao.insertOrUpdate(arConfigBean);
                } else {
                    arConfigBean.setFirstGuide(1);
                }
                // Runs in both cases, so a newly inserted bean is written once, the table is
                // cleared, and the bean is written again.
                ARConfigDao.clear();
                ARConfigDao.insertOrUpdate(arConfigBean);
                if (null != mUnityPlayer) {
                    mUnityPlayer.removeView(mGuidePage);
                    UnityUtils.getInstance().startGuide("0");
                    btnNail.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Starts the Unity guide with "1" unless a stored config has firstGuide equal to 1; with no
     * config the guide always starts.
     */
    private void initGuidePageData() {
        ARConfigBean arConfigBean = ARConfigDao.query();
        if (ObjectUtils.isEmpty(arConfigBean)) {
            mNotShowGuidePage = false;
        }else {
            mNotShowGuidePage = 1 == arConfigBean.getFirstGuide();
        }
        if (!mNotShowGuidePage) {
            UnityUtils.getInstance().startGuide("1");
        }
    }

    /**
     * Logs the raw JSON and hands it unchanged to UnityUtils.from.
     */
    public void UnityCallBack(String json) {
        LogCat.i(LOG_TAG, "json:" + json);
        UnityUtils.getInstance().from(json);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only replaces the stored intent so later getIntent calls return the newest one; nothing
        // else reacts to it.
        setIntent(intent);
    }

    @Override protected void onDestroy ()
    {
        // Teardown releases the record button, drops the event subscription and the ToastUtils
        // context, and quits the player before super.onDestroy.
        if (btnRecord != null) {
            btnRecord.release();
        }

        if (EventBus.getDefault().isRegistered(eventListener)) {
            EventBus.getDefault().unregister(eventListener);
        }

        ToastUtils.init(null);

        if (null != mUnityPlayer) {
            mUnityPlayer.quit();
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Video playback in the share dialog is paused before the player, and afterwards all four
        // dialogs are dismissed.
        if (shareVideoDialog != null && shareVideoDialog.isShowing()) {
            shareVideoDialog.pause();
        }

        if (mUnityPlayer.isActivated()) {
            mUnityPlayer.pause();
        }

        // Dismissing does not invoke the OnCancelListener set in the show methods, so the player
        // resume there does not run on this path.
        if (shareVideoDialog != null) shareVideoDialog.dismiss();
        if (shareShotDialog != null) shareShotDialog.dismiss();
        if (messageDialog != null) messageDialog.dismiss();
        if (mArCourseDialog != null) mArCourseDialog.dismiss();
        super.onPause();
    }
    
    @Override
    protected void onResume() {
        super.onResume();

        // While a share dialog or the no-character notice is showing, the player stays paused and
        // the resource check is skipped; the video dialog only seeks.
        if (shareVideoDialog != null && shareVideoDialog.isShowing()) {
            shareVideoDialog.seek();
            return;
        }

        if (shareShotDialog != null && shareShotDialog.isShowing()) {
            return;
        }

        if (noCharacterViewShown) return;

        LogCat.d(LOG_TAG, "Enter to onResume");
        mUnityPlayer.resume();
        // Re-read on every resume so flags change after a visit to the download manager.
        checkResourceState();
    }

    /**
     * Scans the titles from two ARResourceDao queries for the know-yourself string: a match in the
     * first sets mIsDownloaded, a match in the second copies that bean's arPath into mDataSetName.
     * A non-empty list with no match leaves the previous value in place.
     */
    private void checkResourceState() {
        List<ARResourceBean> list = ARResourceDao.query(true);
        LogCat.d(LOG_TAG, "Enter to checkResourceState." + list.toString());
        if (null == list || list.size() < 1) {
            mIsDownloaded = false;
        }
        for (ARResourceBean bean : list) {
            // trim runs before the emptiness check, so each bean needs a non-null title.
            String title = bean.getTitle().trim();
            if (!TextUtils.isEmpty(title) && title.contains(getResources().getString(R.string.konw_yourself))) {
                mIsDownloaded = true;
            }
        }
        list = ARResourceDao.query(false);
        if (null == list || list.size() < 1) {
            mDataSetName = "";
        }
        for (ARResourceBean bean : list) {
            String title = bean.getTitle().trim();
            if (!TextUtils.isEmpty(title) && title.contains(getResources().getString(R.string.konw_yourself))) {
                // Later matches overwrite earlier ones, so the last matching bean's path is the
                // one kept.
                mDataSetName = bean.getArPath();
            }
        }
    }

    @Override public void onLowMemory ()
    {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }

    @Override public void onTrimMemory (int level)
    {
        super.onTrimMemory(level);
        // Of the trim levels, only TRIM_MEMORY_RUNNING_CRITICAL is forwarded to the player as a
        // low-memory signal.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL)
            mUnityPlayer.lowMemory();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }
    
    // Notify Unity of the focus change.
    @Override public void onWindowFocusChanged (boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }
    
    // Force injection of multiple key events by overriding dispatchKeyEvent().
    @Override public boolean dispatchKeyEvent (KeyEvent event)
    {
        // Every other key action goes through normal dispatch, which ends in the onKeyDown and
        // onKeyUp overrides below, and those also hand the event to the player.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);

        return super.dispatchKeyEvent(event);
    }

    // Pass any events not handled by (unfocused) views straight to UnityPlayer
    @Override public boolean onKeyUp(int keyCode, KeyEvent event){ return mUnityPlayer.injectEvent(event); }
    @Override public boolean onKeyDown(int keyCode, KeyEvent event)  { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onTouchEvent(MotionEvent event)         { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onGenericMotionEvent(MotionEvent event) { return mUnityPlayer.injectEvent(event); }

    /**
     * Once Unity reports that it has started, the data set JSON is sent for loading on the UI
     * thread, unless the activity is already finishing.
     */
    @Override
    public void startComplete(UnityModel model) {
        LogCat.d(LOG_TAG, "Enter to startComplete");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) return;

                //加载数据集
                UnityUtils.getInstance().loadDataSet(mDataSetJson);
            }
        });
    }

    @Override
    public void clickedBackKey(UnityModel model) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    /**
     * The final loading step: recording is enabled, the splash animation is stopped and the splash
     * is taken off the player.
     */
    @Override
    public void loadDataSetsCompleted(UnityModel model) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) return;

                btnRecord.setEnabled(true);

                //释放开屏图
                ((AnimationDrawable) ivSplash.getDrawable()).stop();
                mUnityPlayer.removeViewFromPlayer(splash);
            }
        });
    }

    /**
     * The guide flag is read from the DAO on the calling thread, before posting. Status 0 disables
     * and dims the nail button and hides the stop-motion hint. Any other status enables it, shows
     * it only if the guide is finished or the view is already nailed, and closes the no-character
     * notice.
     */
    @Override
    public void foundTarget(UnityModel model) {
        if (model == null) return;
        final int status = model.getStatus();

        ARConfigBean arConfigBean = ARConfigDao.query();
        if (ObjectUtils.isEmpty(arConfigBean)) {
            mNotShowGuidePage = false;
        }else {
            mNotShowGuidePage = 1 == arConfigBean.getFirstGuide();
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) return;

                if (status == 0) {
                    btnNail.setEnabled(false);
                    btnNail.setAlpha(0.3f);
                    btnNail.setVisibility(View.VISIBLE);
                    setViewVisibility(mStopMotion, false);
                }else {
                    btnNail.setEnabled(true);
                    btnNail.setAlpha(1.0f);
                    if (mNotShowGuidePage || nailed) {
                        btnNail.setVisibility(View.VISIBLE);
                    }else {
                        btnNail.setVisibility(View.GONE);
                    }
                    if (noCharacterViewShown) {
                        hideNoCharacterView();
                    }
                }
            }
        });
    }

    /**
     * Prompts when Unity reports that the camera closed: the negative button restarts the tracker
     * and the positive button finishes the activity. Touches outside the dialog do not close it.
     */
    @Override
    public void cameraClose(UnityModel model) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) return;
                if (messageDialog != null && messageDialog.isShowing()) return;

                messageDialog = new CustomMessageDialog(UnityPlayerActivity.this, new CustomMessageDialog.OnDialogClickListener() {
                    @Override
                    public void onNegative() {
                        UnityUtils.getInstance().startTracker();
                    }

                    @Override
                    public void onPositive() {
                        finish();
                    }
                });
                messageDialog.setTitle(R.string.ar_scan_dialog_camera_close_title);
                messageDialog.setMessage(R.string.ar_scan_dialog_camera_close_message);
                messageDialog.setNegativeText(R.string.cmd_continue);
                messageDialog.setPositiveText(R.string.cmd_rest);
                messageDialog.setCanceledOnTouchOutside(false);
                messageDialog.show();
            }
        });
    }

    /**
     * The model's targetJson field carries the screenshot path. A null model, a non-zero status or
     * a missing file shows a failure toast. Otherwise the file is saved now if storage permission
     * is held, or kept in savingFileName behind an explanation dialog, and the share dialog opens
     * either way.
     */
    @Override
    public void screenShot(UnityModel model) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) return;

                // Restores the touch-mode focus that onShot turned off while the capture was
                // running.
                btnRecord.setFocusableInTouchMode(true);
                String shotFilePath = model != null ? model.getTargetJson() : null;
                if (model == null || model.getStatus() != 0 || !FileUtils.isFileExist(shotFilePath)) {
                    ToastUtils.showMessage("抱歉，拍摄失败，请重试");
                    return;
                }
                if (hasPermission()) {
                    saveFile(shotFilePath);
                }else {
                    savingFileName = shotFilePath;
                    String message = String.format(getResources().getString(R.string.dialog_permission_message),
                            "访问手机存储权限");
                    showPermissionDialog(message);
                }

                showARShareShotDialog(shotFilePath);
            }
        });
    }

    /**
     * Same flow as screenShot for a recording, except that status 1 returns with no toast and a
     * missing permission is requested directly, without the explanation dialog.
     */
    @Override
    public void screenCap(UnityModel model) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) return;

                btnRecord.setFocusableInTouchMode(true);
                if (model == null || model.getStatus() == 1) return;

                String movieFilePath = model.getTargetJson();
                if (!FileUtils.isFileExist(movieFilePath)) {
                    ToastUtils.showMessage("抱歉，视频录制失败，请重试");
                    return;
                }

                if (hasPermission()) {
                    saveFile(movieFilePath);
                }else {
                    savingFileName = movieFilePath;
                    requestPermission();
                }

                showARShareVideoDialog(movieFilePath);
            }
        });
    }

    /**
     * Shown when Unity reports a missing model. Confirming reads dataSetName from the model's
     * targetJson; if that JSON does not parse, an empty name is passed. It then opens the download
     * manager with position 1.
     */
    @Override
    public void downAssetBundle(UnityModel model) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) return;
                if (messageDialog != null && messageDialog.isShowing()) return;

                messageDialog = new CustomMessageDialog(UnityPlayerActivity.this, new CustomMessageDialog.OnDialogClickListener() {
                    @Override
                    public void onNegative() {
                    }

                    @Override
                    public void onPositive() {
                        String dataSetName = "";
                        try {
                            JSONObject jsonObject = new JSONObject(model.getTargetJson());
                            dataSetName = jsonObject.optString("dataSetName");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Intent intent = new Intent(UnityPlayerActivity.this, ARDownloadManagerActivity.class);
                        intent.putExtra("position", 1);
                        intent.putExtra("data_set_name", dataSetName);
                        startActivity(intent);
                    }
                });
                messageDialog.setTitle(R.string.ar_scan_model_not_found_title);
                messageDialog.setMessage(R.string.ar_scan_model_not_found_message);
                messageDialog.setNegativeText(R.string.cmd_cancel);
                messageDialog.setPositiveText(R.string.cmd_download_ar);
                messageDialog.setCanceledOnTouchOutside(false);
                messageDialog.show();
            }
        });
    }

    /**
     * If the know-yourself resource is downloaded, the no-character notice is shown once at a
     * time, unless the user has opted out. Otherwise the download prompt opens with mDataSetName
     * from the last resource check.
     */
    @Override
    public void lackOfLead(UnityModel model) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mIsDownloaded) {
                    if (isARNoCharacterShown() && !noCharacterViewShown) {
                        if (noCharacterView == null) {
                            // Inflated and wired only the first time; later calls reattach the
                            // same view, with its listeners already set.
                            noCharacterView = LayoutInflater.from(UnityPlayerActivity.this).inflate(R.layout.ar_no_character, null);
                            CheckBox cbNoShown = (CheckBox) noCharacterView.findViewById(R.id.cb_no_shown);
                            cbNoShown.setChecked(false);
                            cbNoShown.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    // A checked box means "do not show again", so the stored
                                    // preference is the negation.
                                    setARNoCharacterShown(!isChecked);
                                }
                            });
                            noCharacterView.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    hideNoCharacterView();
                                }
                            });
                        }
                        mUnityPlayer.addViewToPlayer(noCharacterView, false);
                        noCharacterViewShown = true;
                    }
                }else {
                    if (messageDialog != null && messageDialog.isShowing()) return;

                    messageDialog = new CustomMessageDialog(UnityPlayerActivity.this, new CustomMessageDialog.OnDialogClickListener() {
                        @Override
                        public void onNegative() {
                        }

                        @Override
                        public void onPositive() {
                            Intent intent = new Intent(UnityPlayerActivity.this, ARDownloadManagerActivity.class);
                            intent.putExtra("position", 1);
                            intent.putExtra("data_set_name", mDataSetName);
                            startActivity(intent);
                        }
                    });
                    messageDialog.setTitle(R.string.ar_scan_model_not_found_title);
                    messageDialog.setMessage(R.string.ar_scan_model_not_found_message);
                    messageDialog.setNegativeText(R.string.cmd_cancel);
                    messageDialog.setPositiveText(R.string.cmd_download_ar);
                    messageDialog.setCanceledOnTouchOutside(false);
                    messageDialog.show();
                }
            }
        });
    }

    /**
     * Only logs the model, or "null model" when it is missing.
     */
    @Override
    public void callback(UnityModel model) {
        if (model != null) {
            LogCat.i(LOG_TAG, model.toString());
        }else {
            LogCat.i(LOG_TAG, "null model");
        }
    }

    /**
     * Maps each Unity guide status to an overlay state: -1 hides the whole guide page and shows
     * the nail button, 0 to 4 show the stop-motion, single-click, drag-around, zoom and two-finger
     * drag images in turn, and 5 ends the guide. Any other status only closes the no-character
     * notice.
     */
    @Override
    public void guideStep(UnityModel model) {
        if (model == null) return;

        final int status = model.getStatus();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) return;
                if (noCharacterViewShown) {
                    hideNoCharacterView();
                }

                switch (status) {
                    case -1:
                        setViewVisibility(null, false);
                        btnNail.setVisibility(View.VISIBLE);
                        break;
                    case 0:
                        setViewVisibility(mStopMotion, true);
                        break;
                    case 1:
                        setViewVisibility(mSingleClick, true);
                        break;
                    case 2:
                        setViewVisibility(mDragAround, true);
                        break;
                    case 3:
                        setViewVisibility(mZoom, true);
                        break;
                    case 4:
                        setViewVisibility(mDrag, true);
                        break;
                    case 5:
                        // The last step hides the drag image, saves firstGuide as 1 with the same
                        // clear-and-rewrite sequence as the skip button, shows the nail button and
                        // removes the guide page from the player.
                        setViewVisibility(mDrag, false);
                        ARConfigBean arConfigBean = ARConfigDao.query();
                        if (ObjectUtils.isEmpty(arConfigBean)) {
                            arConfigBean = new ARConfigBean();
                            arConfigBean.setFirstGuide(1);
                            ARConfigDao.insertOrUpdate(arConfigBean);
                        } else {
                            arConfigBean.setFirstGuide(1);
                        }
                        ARConfigDao.clear();
                        ARConfigDao.insertOrUpdate(arConfigBean);
                        btnNail.setVisibility(View.VISIBLE);
                        if (null != mUnityPlayer) {
                            mUnityPlayer.removeView(mGuidePage);
                        }
                        break;
                }

            }
        });
    }

    /**
     * A null view hides the whole guide page. With isAdd true, the page and the given view become
     * visible and the other four images go GONE; for example, passing mZoom and true leaves only
     * mZoom shown. With isAdd false, only that view is hidden and the page stays as it was.
     */
    private void setViewVisibility(View view, boolean isAdd) {
        if (view == null) {
            mGuidePage.setVisibility(View.GONE);
            return;
        }
        if (isAdd) {
            mGuidePage.setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);
            if (mGuidePageViews == null) return;
            for (View guidePageView : mGuidePageViews) {
                if (view != guidePageView) {
                    guidePageView.setVisibility(View.GONE);
                }
            }
        }else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles the nail state, mirrors it in the button's selected state and sends it to Unity.
     */
    @OnClick(R.id.btn_nail)
    public void onBtnNailClicked() {
        nailed = !nailed;
        btnNail.setSelected(nailed);
        UnityUtils.getInstance().setOffCardState(nailed);
    }



    /**
     * Opens the download manager without the position and data set extras used by the download
     * prompts.
     */
    @OnClick(R.id.btn_source_manager)
    public void onBtnSourceManagerClicked() {
        Intent intent = new Intent(this, ARDownloadManagerActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.tv_prompt)
    public void onTvPromptClicked() {
        tvPrompt.setVisibility(View.INVISIBLE);
    }

    @OnClick(R.id.btn_slide_out)
    public void onBtnSlideOutClicked() {
        // The flag is set before the animation starts so the shared listener hides the bar when it
        // ends.
        slideOut = true;
        bottomLayout.startAnimation(slideOutAnim);
    }

    /**
     * onAnimationStart makes the bar visible, which a slide-in needs because the bar is INVISIBLE
     * after a slide-out. onAnimationEnd hides the bar and reveals the slide-in button only after a
     * slide-out.
     */
    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            bottomLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (slideOut) {
                bottomLayout.setVisibility(View.INVISIBLE);
                btnSlidIn.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    /**
     * 权限请求
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean hasPermission() {
        // Below API 23 storage permissions are granted at install time, so this returns true; from
        // API 23 on, both read and write must be granted.
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED));
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestPermission() {
        // There is no runtime request below API 23, so nothing is asked and
        // onRequestPermissionsResult is not called.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;

        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSION);
    }

    /**
     * 录音权限请求
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean hasAudioPermission() {
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestAudioPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;

        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO},
                RECORD_AUDIO_PERMISSION);
    }

    /**
     * Only the first result is checked, which is WRITE_EXTERNAL_STORAGE for the storage request
     * and RECORD_AUDIO for the audio request. Each outcome is reported with its own tag, for
     * example "sdcard_accept" or "audio_reject".
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // saveFile returns on an empty path, so a grant with no pending file saves
                    // nothing but is still reported.
                    saveFile(savingFileName);
                    syncPermissionStatus("sdcard_accept");
                } else {
                    ToastUtils.showMessage(R.string.permission_denied);
                    syncPermissionStatus("sdcard_reject");
                }
                break;
            case RECORD_AUDIO_PERMISSION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    syncPermissionStatus("audio_accept");
                } else {
                    ToastUtils.showMessage(R.string.permission_denied);
                    syncPermissionStatus("audio_reject");
                }
                break;
        }
    }

    /**
     * Sends the permission outcome through PrivacyTask with Build.ID as both uid and did, the app
     * version code as a string, and the tag in the agreement version field; the listener does
     * nothing with success or error.
     */
    private void syncPermissionStatus(String field) {
        PrivacyRequest request = new PrivacyRequest();
        request.setUid(Build.ID);
        request.setDid(Build.ID);
        request.setMiuiVer(PackageUtils.getVersionCode (this) + "");
        request.setAgreementVer(field);
        PrivacyTask task = new PrivacyTask(request, new IResponseListener() {
            @Override
            public void onTaskSuccess(BaseResponse response) {

            }

            @Override
            public void onTaskError(String requestId, int stateCode, String message) {

            }
        });
        task.excute(this);
    }


    /**
     * Backed by the "show_ar_no_character" preference, which defaults to true until the notice's
     * checkbox is ticked.
     */
    private boolean isARNoCharacterShown() {
        return SPUtils.getBoolean("show_ar_no_character", true);
    }

    private void setARNoCharacterShown(boolean show) {
        SPUtils.putBoolean("show_ar_no_character", show);
    }

    /**
     * Since && binds tighter than ||, this returns when either share dialog is showing, so only
     * one share dialog is open at a time. The player is paused while it is shown, and cancelling
     * resumes the player and clears the field.
     */
    private void showARShareVideoDialog(String fileName) {
        if (shareVideoDialog != null  && shareVideoDialog.isShowing() || (shareShotDialog != null && shareShotDialog.isShowing())) return;

        shareVideoDialog = new ARShareVideoDialog(this);
        shareVideoDialog.setVideoFileName(fileName);
        shareVideoDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mUnityPlayer.resume();
                shareVideoDialog = null;
            }
        });
        mUnityPlayer.pause();
        shareVideoDialog.show();
    }

    /**
     * Clears the flag first so onResume will resume the player again, then detaches the notice.
     */
    private void hideNoCharacterView() {
        noCharacterViewShown = false;
        mUnityPlayer.removeViewFromPlayer(noCharacterView);
    }

    /**
     * The dialog is created once and its texts are set again on every call; confirming starts the
     * storage permission request.
     */
    private void showPermissionDialog(String message) {
        if (mPermissionMessageDialog == null) {
            mPermissionMessageDialog = new CustomMessageDialog(UnityPlayerActivity.this, new CustomMessageDialog.OnDialogClickListener() {

                @Override
                public void onPositive() {
                    requestPermission();
                }

                @Override
                public void onNegative() {
                }
            });
        }
        mPermissionMessageDialog.setPositiveText(R.string.permit);
        mPermissionMessageDialog.setNegativeText(R.string.cmd_cancel);
        mPermissionMessageDialog.setMessage(message);
        mPermissionMessageDialog.setPositiveTextColor(R.color.theme_color);
        mPermissionMessageDialog.show();
    }

    /**
     * Same pattern as showPermissionDialog, for the microphone; confirming calls
     * requestAudioPermission.
     */
    private void showAudioPermissionDialog(String message) {
        if (mAudioPermissionMessageDialog == null) {
            mAudioPermissionMessageDialog = new CustomMessageDialog(UnityPlayerActivity.this, new CustomMessageDialog.OnDialogClickListener() {

                @Override
                public void onPositive() {
                    requestAudioPermission();
                }

                @Override
                public void onNegative() {
                }
            });
        }
        mAudioPermissionMessageDialog.setPositiveText(R.string.permit);
        mAudioPermissionMessageDialog.setNegativeText(R.string.cmd_cancel);
        mAudioPermissionMessageDialog.setMessage(message);
        mAudioPermissionMessageDialog.setPositiveTextColor(R.color.theme_color);
        mAudioPermissionMessageDialog.show();
    }

    /**
     * Mirror of showARShareVideoDialog for a screenshot: it opens only when neither share dialog
     * is showing, pauses the player while shown, and on cancel resumes the player and clears the
     * field.
     */
    private void showARShareShotDialog(String fileName) {
        if ((shareVideoDialog != null && shareVideoDialog.isShowing() || (shareShotDialog != null && shareShotDialog.isShowing()))) return;

        shareShotDialog = new ARShotShareDialog(UnityPlayerActivity.this);
        shareShotDialog.setShotFileName(fileName);
        shareShotDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mUnityPlayer.resume();
                shareShotDialog = null;
            }
        });

        mUnityPlayer.pause();
        shareShotDialog.show();
    }

    /**
     * Copies the captured file to the name PathUtils derives for shared media, asks the media
     * scanner to index the copy so gallery apps can list it, then shows the saved-to-album toast.
     */
    private void saveFile(String shotFilePath) {
        if (TextUtils.isEmpty(shotFilePath)) return;

        String shareMediaFileName = PathUtils.getShareMediaFileName(shotFilePath);
        LogCat.i(LOG_TAG, "save media file name %s", shareMediaFileName);
        FileUtils.copyFile(shotFilePath, shareMediaFileName);
        MediaScannerConnection.scanFile(this, new String[] { shareMediaFileName }, null, null);

        saveSuccess();
    }

    private void saveSuccess() {
        ToastUtils.showMessage(getString(R.string.saved_to_album));
    }


    /**
     * 录屏
     */
    private ARRecordButton.OnARRecordListener arRecordListener = new ARRecordButton.OnARRecordListener() {
        // Touch-mode focus on the record button is turned off until the screenShot callback turns
        // it back on.
        @Override
        public void onShot() {
            LogCat.i(LOG_TAG, "Capture screen");
            btnRecord.setFocusableInTouchMode(false);
            UnityUtils.getInstance().screenShots();
        }

        // Returns true only when recording has started and its start time is stored. Without
        // microphone permission, it shows the explanation dialog and returns false instead of
        // recording.
        @Override
        public boolean onRecord() {
            LogCat.i(LOG_TAG, "Record screen");

            if (hasAudioPermission()) {
                UnityUtils.getInstance().recStart();
                recordStartTime = System.currentTimeMillis();
                return true;
            }else {
                String message = String.format(getResources().getString(R.string.dialog_permission_message),
                        "访问麦克风权限");
                showAudioPermissionDialog(message);
            }

            return false;
        }

        // Asks Unity to stop recording and always returns true; the file comes back later through
        // screenCap.
        @Override
        public boolean onRecordStop() {
            LogCat.i(LOG_TAG, "Stop record screen");

            UnityUtils.getInstance().recStop();
            return true;
        }
    };

    /**
     * An anonymous object subscribed on the main thread. On the first AR_RESOURCE sync event it
     * re-runs the resource check and then unregisters itself, so later events are ignored.
     */
    private Object eventListener = new Object() {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(SyncEvent event) {
            if (event == SyncEvent.AR_RESOURCE) {
                checkResourceState();
                EventBus.getDefault().unregister(this);
            }
        }
    };

    /**
     * Saving from a share dialog follows the same rule as the capture callbacks: save now if
     * storage permission is held, otherwise keep the path and request permission directly.
     */
    private ARShareListener shareListener = new ARShareListener() {

        @Override
        public void onSave(String shotFilePath) {
            if (hasPermission()) {
                saveFile(shotFilePath);
            }else {
                savingFileName = shotFilePath;
                requestPermission();
            }
        }

    };

}
