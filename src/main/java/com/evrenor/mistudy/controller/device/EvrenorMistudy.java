/*
 * Binds a device to the wrapper only when its type name is the expected one and it exposes the
 * service URN, handing that Service to the public service field. The Parcelable path reads the
 * Device back and runs the same binding step, so a wrapper rebuilt from a Parcel ends in the same
 * state as one made by create.
 */
package com.evrenor.mistudy.controller.device;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.lanvirel.common.abstractdevice.AbstractDevice;
import com.lanvirel.common.device.Device;
import com.lanvirel.common.device.Service;

/**
 * Typed wrapper over a MIoT Device whose type name is "EvrenorMistudy"; the only state carried
 * across a Parcel is the wrapped Device, and the service binding is rebuilt from it on unparcel.
 */
public class EvrenorMistudy extends AbstractDevice {

    private static final String TAG = "EvrenorMistudy";
    private static final String DEVICE_TYPE = "EvrenorMistudy";

    public static final String SERVICE_EvrenorMistudyService = "urn:schemas-mi-com:service:Evrenor:MistudyService:2";

    /**
     * Made at construction with a back reference to this wrapper, before any device is set; it
     * becomes usable only after init gives it the Service.
     */
    public EvrenorMistudyService mEvrenorMistudyService = new EvrenorMistudyService(this);

    private EvrenorMistudy() {
    }

    private EvrenorMistudy(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Returns null rather than throwing in two cases: the type name is not DEVICE_TYPE, or init
     * fails because the device lacks the service URN.
     */
    public static synchronized EvrenorMistudy create(Device device) {
        Log.d(TAG, "create");
        EvrenorMistudy EvrenorMistudy = null;

        String type = device.getType().getName();
        if (type.equals(DEVICE_TYPE)) {
            EvrenorMistudy = new EvrenorMistudy();
            if (!EvrenorMistudy.init(device)) EvrenorMistudy = null;
        }

        return EvrenorMistudy;
    }

    /**
     * Neither the service binding nor setDevice happens unless both the device and its service are
     * present, so a false result leaves no device set.
     */
    private boolean init(Device device) {
        boolean result = false;

        if ((device != null)) {
            Service service = device.getService(SERVICE_EvrenorMistudyService);
            if (service != null) {
                mEvrenorMistudyService.setService(service);
                setDevice(device);
                result = true;
            }
        }

        return result;
    }

    /*
     * Parcelable implementation
     */

    public void readFromParcel(Parcel in) {
        Device device = in.readParcelable(Device.class.getClassLoader());

        // On failure only a debug log records it; createFromParcel still returns the wrapper.
        boolean result = init(device);
        if (!result) Log.d(TAG, "init from device failed!");
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // Only the Device is written, matching readFromParcel, which reads exactly one Parcelable;
        // both sides must change together.
        dest.writeParcelable(getDevice(), flags);
    }

    public static final Parcelable.Creator<EvrenorMistudy> CREATOR = new Parcelable.Creator<EvrenorMistudy>() {
        public EvrenorMistudy createFromParcel(Parcel in) {
            return new EvrenorMistudy(in);
        }

        public EvrenorMistudy[] newArray(int size) {
            return new EvrenorMistudy[size];
        }
    };
}
