/*
 * Wraps a Device as a parcelable device object, accepted only when the device's class type and
 * subtype, joined, equal "XiaomiBluetooth". create checks the type, then init binds the device
 * through setDevice. writeToParcel stores only the bound Device, and CREATOR rebuilds an instance
 * by reading that one Device back through readFromParcel.
 */
package com.lanvirel.api;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.lanvirel.common.abstractdevice.AbstractDevice;
import com.lanvirel.common.device.Device;

public class XiaomiBluetooth extends AbstractDevice {

    private static final String TAG = "XiaomiBluetooth";
    private static final String DEVICE_TYPE = "XiaomiBluetooth";


    /**
     * Creates XiaomiBluetooth Object
     *
     * @return XiaomiBluetooth object if creating the object is successful, otherwise null.
     */
    public synchronized static XiaomiBluetooth create(Device device) {
        Log.d(TAG, "create");
        // The parts are joined with no separator, so class type "Xiaomi" plus subtype "Bluetooth"
        // matches. The device must be non-null, because getType is called on it here.
        String type = device.getType().getClassType() + device.getType().getSubType();
        if (type.equals(DEVICE_TYPE)) {
            XiaomiBluetooth xiaomibluetooth = new XiaomiBluetooth();
            if (xiaomibluetooth.init(device)) {
                return xiaomibluetooth;
            }
        }
        // Reached when the type does not match or init rejects the device.
        return null;
    }

    /**
     * Binds the given device; returns false if it is null
     */
    private boolean init(Device device) {
        if (device == null) {
            return false;
        }

        setDevice(device);

        return true;
    }

    private XiaomiBluetooth() {

    }

    private XiaomiBluetooth(Parcel in) {
        readFromParcel(in);
    }

    public static final Parcelable.Creator<XiaomiBluetooth> CREATOR = new Parcelable.Creator<XiaomiBluetooth>() {

        @Override
        public XiaomiBluetooth createFromParcel(Parcel source) {
            return new XiaomiBluetooth(source);
        }

        @Override
        public XiaomiBluetooth[] newArray(int size) {
            return new XiaomiBluetooth[size];
        }
    };

    @Override
    public void readFromParcel(Parcel in) {
        Parcelable parcelable = in.readParcelable(Device.class.getClassLoader());
        // If the parcel held no Device, the instance is still returned but has no device bound;
        // the failure is only logged.
        if (!init((Device) parcelable)) {
            Log.d(TAG, "init from device failed!");
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Device device = getDevice();
        // The Device is the only value written, matching the single readParcelable in
        // readFromParcel.
        dest.writeParcelable(device, flags);

    }

}
