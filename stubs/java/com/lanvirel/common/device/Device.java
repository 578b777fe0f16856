/* Stand-in for the device SDK's Device: a handle on the one simulated learning device (com.lanvirel.api.LearningDevice), whose name and owner it reads live. */
package com.lanvirel.common.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanvirel.api.LearningDevice;
import com.lanvirel.common.people.People;

public class Device implements Parcelable {

    private final String deviceId;

    public Device(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getAddress() {
        return LearningDevice.MAC;
    }

    public String getName() {
        return LearningDevice.get().getName();
    }

    public DeviceType getType() {
        return LearningDevice.TYPE;
    }

    /**
     * Null for a service type the device does not have.
     */
    public Service getService(String type) {
        return LearningDevice.SERVICE.getType().equals(type) ? LearningDevice.SERVICE : null;
    }

    /**
     * Null while nobody owns the device.
     */
    public OwnerInfo getOwnerInfo() {
        People owner = LearningDevice.get().getOwner();
        return owner == null ? null : new OwnerInfo(owner.getUserName(), owner.getIcon());
    }

    public static class OwnerInfo {

        private final String userName;
        private final String icon;

        OwnerInfo(String userName, String icon) {
            this.userName = userName;
            this.icon = icon;
        }

        public String getUserName() {
            return userName;
        }

        public String getIcon() {
            return icon;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceId);
    }

    public static final Creator<Device> CREATOR = new Creator<Device>() {
        @Override
        public Device createFromParcel(Parcel in) {
            return new Device(in.readString());
        }

        @Override
        public Device[] newArray(int size) {
            return new Device[size];
        }
    };
}
