/*
 * Supplies a device's MAC address, product id and token to binders.
 */
package miot.bluetooth.security;

/**
 * 启动器
 */
public interface IBleDeviceLauncher {

    String getDeviceMac();

    int getDeviceProductId();

    byte[] getDeviceToken();
}
