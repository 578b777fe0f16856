package com.lanvirel.api.bluetooth;

/**
 * bluetooth device firmware update info container
 */
public class BtFirmwareUpdateInfo {
    /**
     * firmware version
     */
    public String version;

    /**
     * firmware download URL
     */
    public String url;

    /**
     * firmware change log
     */
    public String changeLog;

    /**
     * Fields may be null, which prints as "null" inside the quotes, so the output shows which
     * values are missing.
     */
    @Override
    public String toString() {
        return "BtFirmwareUpdateInfo{" +
                "version='" + version + '\'' +
                ", url='" + url + '\'' +
                ", changeLog='" + changeLog + '\'' +
                '}';
    }
}
