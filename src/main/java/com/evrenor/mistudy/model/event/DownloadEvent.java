/*
 * Filled through its two setters before it is posted. failed defaults to false, so an event counts
 * as a progress step unless setFailed(true) is called on it.
 */
package com.evrenor.mistudy.model.event;

import com.evrenor.mistudy.controller.manager.download.DownloadInfo;

/**
 * Posted by the DownloadManager on each step of an AR resource download: the download with its
 * progress, and whether it failed.
 */
public class DownloadEvent {

    private DownloadInfo downloadInfo;
    private boolean failed;

    public void setDownloadInfo(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    public void setFailed(boolean failed) {
        this.failed = failed;
    }
}
