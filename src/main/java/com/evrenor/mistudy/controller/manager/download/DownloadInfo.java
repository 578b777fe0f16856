/*
 * Holds one download's state: a fixed url, plus a file name, title, md5, total and progress that
 * whoever drives the download sets. clone gives observers a snapshot while the original keeps
 * changing.
 */
package com.evrenor.mistudy.controller.manager.download;

/**
 * 一个下载任务的信息：地址、本地文件、总大小与已下载大小
 */
public class DownloadInfo implements Cloneable {

    /**
     * Final, so a record stays tied to one url; every other field may change after construction.
     */
    private final String url;
    private String fileName;
    private String title;
    private String md5;
    private long total;
    private long progress;

    public DownloadInfo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    /**
     * 当前进度的副本，交给观察者后不受后续下载影响
     */
    @Override
    public DownloadInfo clone() {
        try {
            // A field-by-field copy is enough here, because every field is a primitive or an
            // immutable String.
            return (DownloadInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            // This cannot be reached, because the class implements Cloneable.
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        // md5 is left out of the text.
        return "DownloadInfo{url=" + url + ", fileName=" + fileName + ", title=" + title
                + ", total=" + total + ", progress=" + progress + "}";
    }
}
