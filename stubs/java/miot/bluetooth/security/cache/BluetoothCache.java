/* Stand-in for the device SDK's Bluetooth cache: the properties kept for each Bluetooth device, by MAC address. */
package miot.bluetooth.security.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BluetoothCache {

    private static final Map<String, Object> properties = new ConcurrentHashMap<>();

    public static String getPropBeaconKey(String mac) {
        return (String) properties.get(mac + ".beaconKey");
    }

    public static String getPropDid(String mac) {
        return (String) properties.get(mac + ".did");
    }

    public static byte[] getPropTokenBytes(String mac) {
        return (byte[]) properties.get(mac + ".token");
    }

    public static void setPropBoundStatus(String mac, int status) {
        properties.put(mac + ".boundStatus", status);
    }
}
