/* Stand-in for the device SDK's MiotFirmware: the firmware version a device runs and the latest one offered for it. */
package com.lanvirel.common.device.firmware;

import android.os.Parcel;
import android.os.Parcelable;

public class MiotFirmware implements Parcelable {

    private final String currentVersion;
    private final String latestVersion;

    public MiotFirmware(String currentVersion, String latestVersion) {
        this.currentVersion = currentVersion;
        this.latestVersion = latestVersion;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public String getLatestVersion() {
        return latestVersion;
    }

    public boolean isLatestVersion() {
        return currentVersion.equals(latestVersion);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(currentVersion);
        dest.writeString(latestVersion);
    }

    public static final Creator<MiotFirmware> CREATOR = new Creator<MiotFirmware>() {
        @Override
        public MiotFirmware createFromParcel(Parcel in) {
            return new MiotFirmware(in.readString(), in.readString());
        }

        @Override
        public MiotFirmware[] newArray(int size) {
            return new MiotFirmware[size];
        }
    };
}
