/* Stand-in for the device SDK's SharedRequest: a device shared with the signed-in person, and that person's answer. */
package com.lanvirel.common.share;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanvirel.common.device.Device;

public class SharedRequest implements Parcelable {

    private final Device sharedDevice;
    private ShareStatus shareStatus;

    public SharedRequest(Device sharedDevice, ShareStatus shareStatus) {
        this.sharedDevice = sharedDevice;
        this.shareStatus = shareStatus;
    }

    public Device getSharedDevice() {
        return sharedDevice;
    }

    public ShareStatus getShareStatus() {
        return shareStatus;
    }

    public void setShareStatus(ShareStatus shareStatus) {
        this.shareStatus = shareStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(sharedDevice, flags);
        dest.writeString(shareStatus.name());
    }

    public static final Creator<SharedRequest> CREATOR = new Creator<SharedRequest>() {
        @Override
        public SharedRequest createFromParcel(Parcel in) {
            Device device = in.readParcelable(Device.class.getClassLoader());
            return new SharedRequest(device, ShareStatus.valueOf(in.readString()));
        }

        @Override
        public SharedRequest[] newArray(int size) {
            return new SharedRequest[size];
        }
    };
}
