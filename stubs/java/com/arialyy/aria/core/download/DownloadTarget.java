// Stand-in for the Aria 3.x download library's DownloadTarget (com.arialyy.aria.core.download):
// the commands for the download of one URL.
package com.arialyy.aria.core.download;

import com.arialyy.aria.core.AriaManager;
import com.arialyy.aria.core.inf.AbsNormalEntity;

public class DownloadTarget {

    private final AriaManager manager;
    private final String url;
    private String downloadPath;

    DownloadTarget(AriaManager manager, String url) {
        this.manager = manager;
        this.url = url;
    }

    /** Sets the file that the download is written to. */
    public DownloadTarget setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
        return this;
    }

    /** Starts the download, or goes on with the one already kept for this URL. */
    public void start() {
        DownloadTask task = manager.getTask(url);
        if (task == null) {
            if (downloadPath == null) {
                throw new IllegalStateException("no download path set for " + url);
            }
            task = new DownloadTask(manager, new DownloadEntity(url, downloadPath));
            manager.putTask(task);
            task.start(false);
            return;
        }
        if (downloadPath != null) {
            task.getEntity().setDownloadPath(downloadPath);
        }
        task.start(task.getEntity().getState() != AbsNormalEntity.STATE_COMPLETE);
    }

    public void resume() {
        DownloadTask task = manager.getTask(url);
        if (task != null) {
            task.start(true);
        }
    }

    public void stop() {
        DownloadTask task = manager.getTask(url);
        if (task != null) {
            task.stop();
        }
    }

    public void cancel(boolean removeFile) {
        DownloadTask task = manager.getTask(url);
        if (task != null) {
            task.cancel(removeFile);
        }
    }
}
