package miot.bluetooth.security;

import com.inuker.bluetooth.library.connect.response.BleReadResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.lanvirel.bluetooth.BleBindResponse;

/**
 * 蓝牙装置绑定者
 */
public interface IBleDeviceBinder {

    /**
     * 读取特征值SN
     */
    void readSNFromDevice(BleReadResponse response);

    /**
     * 写入特征SN
     */
    void writeSNToDevice(byte[] data, BleWriteResponse response);

    /**
     * 读取特征值密钥
     */
    void readBeaconKeyFromDevice(BleReadResponse response);

    /**
     * 获取设备绑定风格
     */
    int getBindStyle();

    /**
     * 向服务器绑定
     */
    void bindDeviceToServer(BleBindResponse response);
}
