/*
 * Broadcast receiver that turns connectivity broadcasts into a SyncEvent on the default EventBus.
 */
package com.evrenor.mistudy.controller.manager.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evrenor.mistudy.model.event.SyncEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Tells the screens that the network connection changed; they read the new state themselves.
 */
public class NetworkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action delivered to this receiver is ignored.
        if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
            EventBus.getDefault().post(SyncEvent.NETWORK_STATE_CHANGED);
        }
    }
}
