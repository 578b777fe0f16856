/* Stand-in for the device SDK's DeviceModelFactory: the stand-in knows one model, the simulated learning device, in place of the model file. */
package com.lanvirel.common.model;

import android.content.Context;

import com.lanvirel.api.LearningDevice;
import com.lanvirel.common.abstractdevice.AbstractDevice;
import com.lanvirel.common.device.Device;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class DeviceModelFactory {

    /**
     * The class must type a Device through a static create(Device) that returns an AbstractDevice.
     */
    public static DeviceModel createDeviceModel(Context context, String model, String modelFile,
                                                Class<? extends AbstractDevice> deviceClass) throws DeviceModelException {
        if (!LearningDevice.MODEL.equals(model)) {
            throw new DeviceModelException("unknown device model " + model + " (" + modelFile + ")");
        }
        try {
            Method create = deviceClass.getMethod("create", Device.class);
            if (Modifier.isStatic(create.getModifiers()) && AbstractDevice.class.isAssignableFrom(create.getReturnType())) {
                return new DeviceModel(model, create);
            }
        } catch (NoSuchMethodException e) {
            // reported below
        }
        throw new DeviceModelException(deviceClass.getName() + " has no static create(Device)");
    }
}
