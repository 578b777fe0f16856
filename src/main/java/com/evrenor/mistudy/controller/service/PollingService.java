/*
 * Background service that repeats a message query on a Handler. Each start cancels any pending run
 * and polls at once. Every run fires the query and schedules itself again, so polls keep coming
 * until the service is destroyed. A successful query only posts SyncEvent.UNREAD_MESSAGE.
 */
package com.evrenor.mistudy.controller.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.renvelia.androidbase.http.BaseResponse;
import com.renvelia.androidbase.http.IResponseListener;
import com.evrenor.mistudy.controller.network.request.QueryMessageInfoRequest;
import com.evrenor.mistudy.controller.network.task.QueryMessageInfoTask;
import com.evrenor.mistudy.model.event.SyncEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Polls the server for system messages while it runs (action com.evrenor.mistudy.Polling); new
 * messages are stored by the task and announced with SyncEvent.UNREAD_MESSAGE.
 */
public class PollingService extends Service {

    /**
     * 300000 ms, or five minutes, counted from the start of one run to the start of the next.
     */
    private static final long POLLING_PERIOD = 5 * 60 * 1000;

    /**
     * The Handler is bound to the looper of the thread that creates the service, normally the main
     * thread.
     */
    private final Handler handler = new Handler();

    private final Runnable polling = new Runnable() {
        @Override
        public void run() {
            QueryMessageInfoRequest request = new QueryMessageInfoRequest();
            // message type of system messages
            request.setType(3);
            new QueryMessageInfoTask(request, new IResponseListener() {
                @Override
                public void onTaskSuccess(BaseResponse response) {
                    EventBus.getDefault().post(SyncEvent.UNREAD_MESSAGE);
                }

                @Override
                public void onTaskError(String requestId, int code, String message) {
                }
            }).excute(PollingService.this);
            // The next run is scheduled whatever the task's outcome, so a failed query does not
            // stop polling.
            handler.postDelayed(this, POLLING_PERIOD);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Without this, each repeated start would add another self-rescheduling chain, and polls
        // would come more often.
        handler.removeCallbacks(polling);
        handler.post(polling);
        // Asks the system to recreate the service after it is killed, which restarts the polling.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Removes the pending run, so no new poll starts after the service stops.
        handler.removeCallbacks(polling);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
