/*
 * Base RxJava observer for download updates; it keeps the latest DownloadInfo for subclasses and
 * disposes its subscription once the stream ends either way.
 */
package com.evrenor.mistudy.controller.manager.download;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 下载进度的观察者：保存最近一次的下载信息，结束时释放订阅
 */
public abstract class DownloadObserver implements Observer<DownloadInfo> {

    /** 最近一次收到的下载信息 */
    protected DownloadInfo downloadInfo;

    private Disposable disposable;

    @Override
    public void onSubscribe(Disposable d) {
        disposable = d;
    }

    @Override
    public void onNext(DownloadInfo value) {
        // Each update replaces the previous one, so only the latest is kept.
        downloadInfo = value;
    }

    @Override
    public void onError(Throwable e) {
        dispose();
    }

    @Override
    public void onComplete() {
        dispose();
    }

    private void dispose() {
        // The subscription is null if onSubscribe never ran, and one that is already disposed is
        // skipped.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
