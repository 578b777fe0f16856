// Stand-in for the Aria 3.x download library's DownloadTask (com.arialyy.aria.core.download):
// one download, run on a worker thread through OkHttp. A resumed download asks for the rest of the
// file with a Range header and starts over when the server sends the whole file.
package com.arialyy.aria.core.download;

import com.arialyy.aria.core.AriaManager;
import com.arialyy.aria.core.inf.AbsNormalEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadTask {

    private static final long RUNNING_INTERVAL_MS = 1000;

    private final AriaManager manager;
    private final DownloadEntity entity;
    private volatile boolean running;
    private volatile boolean stopRequested;
    private volatile boolean cancelled;
    private volatile Call call;
    /** Bytes of the file so far, kept by the worker thread. */
    private volatile long written;

    DownloadTask(AriaManager manager, DownloadEntity entity) {
        this.manager = manager;
        this.entity = entity;
    }

    public String getKey() {
        return entity.getUrl();
    }

    public DownloadEntity getEntity() {
        return entity;
    }

    public DownloadEntity getDownloadEntity() {
        return entity;
    }

    synchronized void start(final boolean resume) {
        if (running || cancelled) {
            return;
        }
        running = true;
        stopRequested = false;
        entity.setState(AbsNormalEntity.STATE_PRE);
        manager.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                download(resume);
            }
        });
    }

    synchronized void stop() {
        if (!running) {
            return;
        }
        stopRequested = true;
        Call current = call;
        if (current != null) {
            current.cancel();
        }
    }

    synchronized void cancel(boolean removeFile) {
        cancelled = true;
        Call current = call;
        if (current != null) {
            current.cancel();
        }
        manager.removeTask(getKey());
        if (removeFile && entity.getDownloadPath() != null) {
            new File(entity.getDownloadPath()).delete();
        }
        entity.setCurrentProgress(0);
        entity.setState(AbsNormalEntity.STATE_CANCEL);
        manager.dispatch(AriaManager.EVENT_CANCEL, this, null);
    }

    /**
     * Reads the whole file over one connection, where Aria can split a download across several
     * threads.
     */
    private void download(boolean resume) {
        File file = new File(entity.getDownloadPath());
        long offset = resume && file.isFile() ? file.length() : 0;
        written = offset;
        Request.Builder builder = new Request.Builder().url(entity.getUrl());
        if (offset > 0) {
            builder.addHeader("Range", "bytes=" + offset + "-");
        }
        call = manager.getClient().newCall(builder.build());
        if (stopRequested || cancelled) {
            call.cancel();
        }
        try (Response response = call.execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + entity.getUrl());
            }
            boolean append = offset > 0 && response.code() == 206;
            if (offset > 0 && !append) {
                offset = 0;
                manager.dispatch(AriaManager.EVENT_NO_SUPPORT_BREAK_POINT, this, null);
            }
            written = offset;
            report(AriaManager.EVENT_PRE, AbsNormalEntity.STATE_POST_PRE);
            report(resume ? AriaManager.EVENT_RESUME : AriaManager.EVENT_START, AbsNormalEntity.STATE_RUNNING);

            File parent = file.getParentFile();
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                throw new IOException("cannot create " + parent);
            }
            try (InputStream in = response.body().byteStream();
                 OutputStream out = new FileOutputStream(file, append)) {
                byte[] buffer = new byte[8192];
                long lastReport = System.currentTimeMillis();
                int n;
                while (!stopRequested && !cancelled && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    written += n;
                    long now = System.currentTimeMillis();
                    if (now - lastReport >= RUNNING_INTERVAL_MS) {
                        lastReport = now;
                        report(AriaManager.EVENT_RUNNING, AbsNormalEntity.STATE_RUNNING);
                    }
                }
            }
            finish(AbsNormalEntity.STATE_COMPLETE, AriaManager.EVENT_COMPLETE);
        } catch (IOException e) {
            manager.log("download of " + entity.getUrl() + " ended: " + e);
            // A failure ends the task at once; Aria retries a failed download a configured number
            // of times first.
            finish(AbsNormalEntity.STATE_FAIL, AriaManager.EVENT_FAIL);
        }
    }

    /** Ends a run: a stop or cancel asked for meanwhile decides the outcome over the run's own. */
    private synchronized void finish(int state, int event) {
        running = false;
        call = null;
        if (cancelled) {
            return;
        }
        if (stopRequested) {
            state = AbsNormalEntity.STATE_STOP;
            event = AriaManager.EVENT_STOP;
        }
        report(event, state);
    }

    /**
     * Hands an event to the listeners with the state and progress it has: they are set on the
     * entity on the main thread, just before the listeners run, so that a listener reads one
     * consistent entity while the download goes on (unless the task was cancelled meanwhile).
     */
    private void report(int event, final int state) {
        final long progress = written;
        manager.dispatch(event, this, new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    entity.setState(state);
                    entity.setCurrentProgress(progress);
                }
            }
        });
    }
}
