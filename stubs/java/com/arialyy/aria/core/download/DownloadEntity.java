// Stand-in for the Aria 3.x download library's DownloadEntity (com.arialyy.aria.core.download):
// a download's URL, file and progress.
package com.arialyy.aria.core.download;

import com.arialyy.aria.core.inf.AbsNormalEntity;

/**
 * Carries no file size, speed or percent, which Aria's DownloadEntity has.
 */
public class DownloadEntity extends AbsNormalEntity {

    private final String url;
    private volatile String downloadPath;
    private volatile long currentProgress;

    DownloadEntity(String url, String downloadPath) {
        this.url = url;
        this.downloadPath = downloadPath;
    }

    public String getUrl() {
        return url;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public long getCurrentProgress() {
        return currentProgress;
    }

    void setCurrentProgress(long currentProgress) {
        this.currentProgress = currentProgress;
    }
}
