/* Stand-in for the device SDK's AbstractDevice: the base of a typed device (a device model's class), bound to its Device. */
package com.lanvirel.common.abstractdevice;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanvirel.api.LearningDevice;
import com.lanvirel.common.device.Device;
import com.lanvirel.common.device.firmware.MiotFirmware;

public abstract class AbstractDevice implements Parcelable {

    private Device device;
    private MiotFirmware miotFirmware;

    public void setDevice(Device device) {
        this.device = device;
    }

    public Device getDevice() {
        return device;
    }

    public String getDeviceId() {
        return device.getDeviceId();
    }

    public String getName() {
        return device.getName();
    }

    public String getAddress() {
        return device.getAddress();
    }

    /**
     * The firmware last queried for this device; null before any query.
     */
    public MiotFirmware getMiotFirmware() {
        return miotFirmware;
    }

    public void setMiotFirmware(MiotFirmware miotFirmware) {
        this.miotFirmware = miotFirmware;
    }

    /**
     * True while the signed-in person owns the device or has accepted it as shared.
     */
    public boolean isConnectionEstablished() {
        return LearningDevice.get().isControlledBySignedIn();
    }

    public abstract void readFromParcel(Parcel in);
}
