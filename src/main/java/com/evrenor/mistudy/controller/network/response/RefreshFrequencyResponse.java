/*
 * Response that carries the refresh interval as a bare int data field, which reads 0 until it is
 * set.
 */
package com.evrenor.mistudy.controller.network.response;

/**
 * 设备状态刷新频率的应答
 */
public class RefreshFrequencyResponse extends BaseAppResponse {

    /** seconds between two refreshes */
    private int data;

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }
}
