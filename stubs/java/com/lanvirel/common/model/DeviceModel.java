/* Stand-in for the device SDK's DeviceModel: a device model and the app's class that types its devices. */
package com.lanvirel.common.model;

import com.lanvirel.common.abstractdevice.AbstractDevice;
import com.lanvirel.common.device.Device;

import java.lang.reflect.Method;

public class DeviceModel {

    private final String model;
    private final Method create;

    DeviceModel(String model, Method create) {
        this.model = model;
        this.create = create;
    }

    public String getModel() {
        return model;
    }

    /**
     * Types the device through the class's static create(Device); null where that refuses it.
     */
    public AbstractDevice createDevice(Device device) {
        try {
            return (AbstractDevice) create.invoke(null, device);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
