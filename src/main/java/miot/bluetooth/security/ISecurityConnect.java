/*
 * Contract to open a security connection, reporting through a callback, and close it.
 */
package miot.bluetooth.security;

import com.lanvirel.bluetooth.BleSecurityConnectResponse;

public interface ISecurityConnect {

    /**
     * 连接
     */
    void connect(final BleSecurityConnectResponse response);

    /**
     * 断开连接
     */
    void disconnect();
}
