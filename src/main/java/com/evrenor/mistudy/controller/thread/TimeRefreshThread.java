/*
 * Daemon thread that posts a refresh event at a fixed interval, reading the interval afresh before
 * every sleep.
 */
package com.evrenor.mistudy.controller.thread;

import com.evrenor.mistudy.model.event.SyncEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Posts SyncEvent.FREQUENCY_REFRESH_DATA every refresh frequency (in seconds, as the server gives
 * it) until interrupted.
 */
public class TimeRefreshThread extends Thread {

    private volatile int refreshFrequency;

    public TimeRefreshThread() {
        // As a daemon, the thread never keeps the process alive.
        setDaemon(true);
    }

    public void setRefreshFrequency(int refreshFrequency) {
        this.refreshFrequency = refreshFrequency;
    }

    @Override
    public void run() {
        // The frequency must be set above 0 before start, or run ends at once; setting it to 0
        // later stops the loop after the current sleep.
        while (!isInterrupted() && refreshFrequency > 0) {
            try {
                // For example, 30 seconds sleeps 30000 ms; an interrupt during the sleep ends the
                // thread without posting.
                Thread.sleep(refreshFrequency * 1000L);
            } catch (InterruptedException e) {
                return;
            }
            EventBus.getDefault().post(SyncEvent.FREQUENCY_REFRESH_DATA);
        }
    }
}
