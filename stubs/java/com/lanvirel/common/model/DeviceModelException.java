/* Stand-in for the device SDK's DeviceModelException: a device model that cannot be built. */
package com.lanvirel.common.model;

public class DeviceModelException extends Exception {

    public DeviceModelException(String message) {
        super(message);
    }
}
