/*
 * The constants carry no data, so a subscriber compares the posted value to decide what to reload.
 */
package com.evrenor.mistudy.model.event;

/**
 * Posted on the EventBus when cached data has changed and the screens showing it are to refresh.
 */
public enum SyncEvent {
    AR_RESOURCE,
    BABY_INFO,
    DEVICE_COUNT,
    FREQUENCY_REFRESH_DATA,
    INVITATION,
    NETWORK_STATE_CHANGED,
    REFRESH_DEVICE,
    SWITCH_DEVICE,
    UNREAD_MESSAGE
}
