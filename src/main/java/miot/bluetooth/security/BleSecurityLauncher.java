/*
 * Runs a security connection flow for one Bluetooth device. start asks the subclass for a
 * connector and connects it. On code 0 it merges the connector's data into the shared mBundle and
 * passes that to onPostConnect; any other code goes straight to dispatchResult. dispatchResult
 * adds the cached token, did and beacon key for this MAC, reports once to the stored response,
 * then drops it and disconnects on failure. The binder methods all forward to a BleDeviceBinder
 * built on mLauncher.
 */
package miot.bluetooth.security;

import android.os.Bundle;
import android.text.TextUtils;

import com.inuker.bluetooth.library.connect.response.BleReadResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.utils.BluetoothLog;
import com.inuker.bluetooth.library.utils.ByteUtils;
import com.lanvirel.bluetooth.BleBindResponse;
import com.lanvirel.bluetooth.BleSecurityConnectResponse;
import com.lanvirel.bluetooth.MiotBleDeviceConfig;

import miot.bluetooth.security.cache.BluetoothCache;

/**
 * 蓝牙设备安全启动器
 */
public abstract class BleSecurityLauncher implements IBleDeviceBinder {

    protected String mDeviceMac;
    protected int mProductId;
    protected byte[] mToken;

    protected Bundle mBundle;
    protected BleSecurityConnector mConnector;
    protected BleSecurityConnectResponse mResponse;
    protected BleDeviceBinder mBleDeviceBinder;

    /**
     * The getters read the fields each time they are called, so the binder always sees this
     * launcher's current MAC, product id and token rather than copies taken at construction.
     */
    protected IBleDeviceLauncher mLauncher = new IBleDeviceLauncher() {
        @Override
        public String getDeviceMac() {
            return mDeviceMac;
        }

        @Override
        public int getDeviceProductId() {
            return mProductId;
        }

        @Override
        public byte[] getDeviceToken() {
            return mToken;
        }
    };

    /**
     * 初始化
     */
    public BleSecurityLauncher(String mac, int productId) {
        // mToken starts null here and stays null unless a subclass assigns it.
        this(mac, productId, null);
    }

    /**
     * 初始化
     */
    public BleSecurityLauncher(String mac, int productId, byte[] token) {
        this.mDeviceMac = mac;
        this.mProductId = productId;
        this.mToken = token;
        this.mBundle = new Bundle();
        this.mBleDeviceBinder = new BleDeviceBinder(mLauncher);
    }

    /**
     * 是否需要绑定到服务器
     */
    public boolean shouldBindToServer() {
        // This is false before start and after cancel because mConnector is null then; otherwise
        // it also needs the connector's bind ability and a non-zero configured bind style.
        boolean result = (mConnector != null && mConnector.checkBindAbility() && MiotBleDeviceConfig.bindStyle() != 0);
        BluetoothLog.d("shouldBindToServer: " + result);
        return result;
    }

    /**
     * 启动
     */
    public void start(BleSecurityConnectResponse response) {
        BluetoothLog.d(String.format("%s start ...", getClass().getSimpleName()));
        this.mResponse = response;

        //初始化 mConnector
        mConnector = getSecurityConnector();
        // The exception is thrown from start itself, after mResponse has already been stored, so
        // the caller gets it before any callback runs.
        if (mConnector == null)
            throw new IllegalArgumentException("Ble security connector should not be null");

        mConnector.connect(new BleSecurityConnectResponse() {
            @Override
            public void onResponse(int code, Bundle data) {
                // Data is merged into mBundle with putAll instead of replacing it, so earlier keys
                // survive unless the connector returns the same key.
                if (code == 0) {//connector 成功，执行后续
                    if (data != null)
                        mBundle.putAll(data);

                    onPostConnect(code, mBundle);
                } else {//connector 失败，终止后续操作
                    dispatchResult(code);
                }
            }
        });
    }

    protected void refreshRemoteBinded(int code) {
        // Example: code 0 stores bound status 2 for this MAC in the cache, and code 3 stores 0.
        int boundStatus = code == 0 ? 2 : 0;
        BluetoothCache.setPropBoundStatus(mDeviceMac, boundStatus);
    }

    /**
     * 取消
     */
    public void cancel() {
        // Each field is nulled after it is cancelled, so a second call to cancel does nothing.
        if (mConnector != null) {
            mConnector.cancel();
            mConnector = null;
        }

        if (mBleDeviceBinder != null) {
            mBleDeviceBinder.cancel();
            mBleDeviceBinder = null;
        }
    }

    protected void dispatchResult(int code) {
        BluetoothLog.d(getClass().getSimpleName() + "dispatchResult  --- code" + code);
        if (mResponse != null) {
            // The cache is read at dispatch time, so it picks up values stored during the flow. An
            // empty or missing entry leaves any earlier bundle key untouched.
            byte[] currentToken = BluetoothCache.getPropTokenBytes(mDeviceMac);
            if (!ByteUtils.isEmpty(currentToken))
                mBundle.putByteArray("key_token", currentToken);

            String currentDid = BluetoothCache.getPropDid(mDeviceMac);
            // The did is put as bytes in the platform default charset, while the beacon key stays
            // a String.
            if (!TextUtils.isEmpty(currentDid))
                mBundle.putByteArray("key_did", currentDid.getBytes());

            String beaconKey = BluetoothCache.getPropBeaconKey(mDeviceMac);
            if (!TextUtils.isEmpty(beaconKey))
                mBundle.putString("key_beaconkey", beaconKey);

            mResponse.onResponse(code, mBundle);
        }
        // This is cleared even when no response was set, so a later dispatch reports nothing until
        // start is called again.
        this.mResponse = null;
        // Only failures disconnect; on success the connection stays open for whoever handles the
        // result.
        if (code != 0 && mConnector != null) {
            mConnector.disconnect();
        }
    }

    /**
     * 获取连接器
     */
    protected abstract BleSecurityConnector getSecurityConnector();

    /**
     * 在连接成功后执行
     */
    protected abstract void onPostConnect(int code, Bundle data);

    /**
     * The binder operations below forward to mBleDeviceBinder, which reads device identity through
     * mLauncher.
     */
    @Override
    public void readSNFromDevice(BleReadResponse response) {
        mBleDeviceBinder.readSNFromDevice(response);
    }

    @Override
    public void writeSNToDevice(byte[] data, BleWriteResponse response) {
        mBleDeviceBinder.writeSNToDevice(data, response);
    }

    @Override
    public void readBeaconKeyFromDevice(BleReadResponse response) {
        mBleDeviceBinder.readBeaconKeyFromDevice(response);
    }

    @Override
    public int getBindStyle() {
        return mBleDeviceBinder.getBindStyle();
    }

    @Override
    public void bindDeviceToServer(final BleBindResponse response) {
        mBleDeviceBinder.bindDeviceToServer(response);
    }
}
