/* Stand-in for the device SDK's AppConfiguration: the app id and key handed to MiotManager. */
package com.lanvirel.common.config;

public class AppConfiguration {

    private long appId;
    private String appKey;

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
}
