/* Stand-in for the device SDK's Bluetooth device binder: the simulation has no Bluetooth device, so every request fails. */
package miot.bluetooth.security;

import com.inuker.bluetooth.library.connect.response.BleReadResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.lanvirel.bluetooth.BleBindResponse;
import com.lanvirel.bluetooth.MiotBleDeviceConfig;

public class BleDeviceBinder implements IBleDeviceBinder {

    private final IBleDeviceLauncher launcher;

    public BleDeviceBinder(IBleDeviceLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void readSNFromDevice(BleReadResponse response) {
        response.onResponse(BleSecurityConnector.CODE_NO_DEVICE, null);
    }

    @Override
    public void writeSNToDevice(byte[] data, BleWriteResponse response) {
        response.onResponse(BleSecurityConnector.CODE_NO_DEVICE);
    }

    @Override
    public void readBeaconKeyFromDevice(BleReadResponse response) {
        response.onResponse(BleSecurityConnector.CODE_NO_DEVICE, null);
    }

    @Override
    public int getBindStyle() {
        return MiotBleDeviceConfig.bindStyle();
    }

    @Override
    public void bindDeviceToServer(BleBindResponse response) {
        response.onResponse(BleSecurityConnector.CODE_NO_DEVICE);
    }

    public void cancel() {
    }
}
