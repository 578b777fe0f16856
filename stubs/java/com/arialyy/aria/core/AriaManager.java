// Stand-in for the Aria 3.x download library's manager (com.arialyy.aria.core.AriaManager): keeps
// the download tasks of this process by URL and the registered listeners, runs the downloads on
// worker threads with OkHttp, and hands each task event to the listeners on the main thread.
package com.arialyy.aria.core;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.arialyy.aria.core.download.DownloadTask;
import com.arialyy.aria.core.scheduler.AbsSchedulerListener;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;

public class AriaManager {

    public static final int EVENT_WAIT = 0;
    public static final int EVENT_PRE = 1;
    public static final int EVENT_START = 2;
    public static final int EVENT_RESUME = 3;
    public static final int EVENT_RUNNING = 4;
    public static final int EVENT_STOP = 5;
    public static final int EVENT_CANCEL = 6;
    public static final int EVENT_FAIL = 7;
    public static final int EVENT_COMPLETE = 8;
    public static final int EVENT_NO_SUPPORT_BREAK_POINT = 9;

    private static final String TAG = "Aria";
    private static final AriaManager instance = new AriaManager();

    /**
     * Kept in memory only, so the tasks are gone when the process ends; Aria stores its download
     * entities in a database and finds unfinished ones again after a restart.
     */
    private final Map<String, DownloadTask> tasks = new LinkedHashMap<>();
    private final Map<Object, AbsSchedulerListener<DownloadTask, ?>> listeners = new IdentityHashMap<>();
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Each download gets its own thread at once, with no cap and no waiting queue, whereas Aria's
     * config limits how many downloads run and makes the rest wait.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int logLevel = Log.DEBUG;

    static AriaManager getInstance() {
        return instance;
    }

    public void setLogLevel(int level) {
        logLevel = level;
    }

    public void log(String message) {
        if (logLevel <= Log.DEBUG) {
            Log.d(TAG, message);
        }
    }

    public OkHttpClient getClient() {
        return client;
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    public synchronized DownloadTask getTask(String url) {
        return tasks.get(url);
    }

    public synchronized void putTask(DownloadTask task) {
        tasks.put(task.getKey(), task);
    }

    public synchronized void removeTask(String url) {
        tasks.remove(url);
    }

    public synchronized List<DownloadTask> getTasks() {
        return new ArrayList<>(tasks.values());
    }

    public synchronized void addListener(Object obj, AbsSchedulerListener<DownloadTask, ?> listener) {
        listeners.put(obj, listener);
    }

    public synchronized void removeListener(Object obj) {
        listeners.remove(obj);
    }

    /**
     * Hands an event of the task to every registered listener, on the main thread; update, if
     * given, runs there first (it brings the task's entity up to the event).
     */
    public void dispatch(final int event, final DownloadTask task, final Runnable update) {
        log("task " + task.getKey() + " event " + event);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (update != null) {
                    update.run();
                }
                List<AbsSchedulerListener<DownloadTask, ?>> targets;
                synchronized (AriaManager.this) {
                    targets = new ArrayList<>(listeners.values());
                }
                for (AbsSchedulerListener<DownloadTask, ?> listener : targets) {
                    switch (event) {
                        case EVENT_WAIT: listener.onWait(task); break;
                        case EVENT_PRE: listener.onTaskPre(task); break;
                        case EVENT_START: listener.onTaskStart(task); break;
                        case EVENT_RESUME: listener.onTaskResume(task); break;
                        case EVENT_RUNNING: listener.onTaskRunning(task); break;
                        case EVENT_STOP: listener.onTaskStop(task); break;
                        case EVENT_CANCEL: listener.onTaskCancel(task); break;
                        case EVENT_FAIL: listener.onTaskFail(task); break;
                        case EVENT_COMPLETE: listener.onTaskComplete(task); break;
                        case EVENT_NO_SUPPORT_BREAK_POINT: listener.onNoSupportBreakPoint(task); break;
                        default: break;
                    }
                }
            }
        });
    }
}
