/* Stand-in for the device SDK's secure Bluetooth connector: the simulation has no Bluetooth device, so every connection fails. */
package miot.bluetooth.security;

import com.inuker.bluetooth.library.utils.BluetoothLog;
import com.lanvirel.bluetooth.BleSecurityConnectResponse;

public class BleSecurityConnector implements ISecurityConnect {

    public static final int CODE_NO_DEVICE = -1;

    private final String mac;

    public BleSecurityConnector(String mac) {
        this.mac = mac;
    }

    @Override
    public void connect(BleSecurityConnectResponse response) {
        BluetoothLog.d("no Bluetooth device " + mac);
        response.onResponse(CODE_NO_DEVICE, null);
    }

    @Override
    public void disconnect() {
    }

    public void cancel() {
    }

    /**
     * Only a connected device can be bound.
     */
    public boolean checkBindAbility() {
        return false;
    }
}
