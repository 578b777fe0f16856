/*
 * Base Activity that registers with the default EventBus for the whole of its life, builds its
 * view through a fixed sequence of subclass hooks, and serves as the result listener for the tasks
 * it starts. excuteTask shows the optional waiting dialog and passes this activity to the task,
 * whose results come back through the IResponseListener methods. Subclasses assign waitingDlg
 * themselves and override the callbacks they need.
 */
package com.renvelia.androidbase.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.renvelia.androidbase.event.ExitAppEvent;
import com.renvelia.androidbase.http.BaseResponse;
import com.renvelia.androidbase.http.BaseTask;
import com.renvelia.androidbase.http.IResponseListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Activity基类：加载布局后依次调用onViewInit、initView、initListener、initData；
 * 提供等待框和任务执行；收到退出应用事件时关闭
 */
public abstract class BaseActivity extends AppCompatActivity implements IResponseListener {

    /**
     * getSimpleName of the runtime class, so each subclass logs under its own name.
     */
    protected final String LOG_TAG = getClass().getSimpleName();

    protected Context context;

    protected Dialog waitingDlg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Registration here pairs with unregister in onDestroy; an activity left registered would
        // stay reachable from the bus after it is destroyed.
        EventBus.getDefault().register(this);
        int layoutResId = getLayoutResId();
        // A layout id of 0 skips setContentView, leaving the subclass to set its content in the
        // hooks below.
        if (layoutResId != 0) {
            setContentView(layoutResId);
        }
        // The hooks run in this order, after the layout exists, so initView can find views and
        // initListener and initData can use them.
        onViewInit();
        initView();
        initListener();
        initData();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Delivered on the main thread, so every registered BaseActivity finishes when an ExitAppEvent
     * is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExitAppEvent(ExitAppEvent event) {
        finish();
    }

    protected abstract int getLayoutResId();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    /**
     * 布局加载后、initView之前调用
     */
    public void onViewInit() {
    }

    /**
     * 加载中视图的容器ID，0表示没有
     */
    protected int getLoadingContainerId() {
        return 0;
    }

    public void showWaitingDlg(boolean cancelable) {
        // Nothing happens until a subclass assigns waitingDlg, and the dialog is not shown once
        // the activity is finishing, because its window is going away.
        if (waitingDlg != null && !isFinishing()) {
            waitingDlg.setCancelable(cancelable);
            waitingDlg.show();
        }
    }

    public void dismissWaitingDlg() {
        // Dismissing only while showing makes repeated calls harmless.
        if (waitingDlg != null && waitingDlg.isShowing()) {
            waitingDlg.dismiss();
        }
    }

    /**
     * 显示等待框并执行任务，结果回调到本界面的onTaskSuccess/onTaskError
     */
    protected void excuteTask(BaseTask task, boolean cancelable) {
        // Nothing here dismisses the dialog; the default onTaskSuccess and onTaskError are empty,
        // so overriding callbacks have to call dismissWaitingDlg.
        showWaitingDlg(cancelable);
        task.excute(this);
    }

    public boolean isTaskMath(BaseTask task, BaseResponse response) {
        // A null task never matches; otherwise matching is left to the task itself.
        return task != null && task.match(response);
    }

    public boolean isTaskMath(BaseTask task, String requestId) {
        return task != null && task.match(requestId);
    }

    @Override
    public void onTaskSuccess(BaseResponse response) {
    }

    @Override
    public void onTaskError(String requestId, int code, String message) {
    }
}
