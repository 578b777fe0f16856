/* Stand-in for the device SDK's DiscoveryType: the ways a scan looks for devices. */
package com.lanvirel.common.device;

public enum DiscoveryType {
    MIOT_WIFI
}
