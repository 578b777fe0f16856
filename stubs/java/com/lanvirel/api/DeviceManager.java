/* Stand-in for the device SDK's DeviceManager: scans for, lists, owns, renames, shares and upgrades the simulated learning device. */
package com.lanvirel.api;

import com.lanvirel.common.abstractdevice.AbstractDevice;
import com.lanvirel.common.device.Device;
import com.lanvirel.common.device.DiscoveryType;
import com.lanvirel.common.device.firmware.MiotFirmware;
import com.lanvirel.common.exception.MiotException;
import com.lanvirel.common.people.People;
import com.lanvirel.common.share.ShareStatus;
import com.lanvirel.common.share.SharedRequest;

import java.util.ArrayList;
import java.util.List;

public class DeviceManager {

    public interface DeviceHandler {
        void onSucceed(List<AbstractDevice> devices);

        void onFailed(int errorCode, String description);
    }

    public interface QueryFirmwareHandler {
        void onSucceed(MiotFirmware firmware);

        void onFailed(int errorCode, String description);
    }

    static void complete(CompletionHandler handler, int code) {
        if (code == 0) {
            handler.onSucceed();
        } else {
            handler.onFailed(code, LearningDevice.describe(code));
        }
    }

    private static LearningDevice device() {
        return LearningDevice.get();
    }

    /**
     * Answers once, after the scan time: the device is found while nobody owns it.
     */
    public void startScan(final List<DiscoveryType> types, final DeviceHandler handler) throws MiotException {
        device().postScan(new Runnable() {
            @Override
            public void run() {
                boolean found = types.contains(DiscoveryType.MIOT_WIFI) && device().isUnowned();
                handler.onSucceed(found ? MiotManager.getInstance().typedDevices() : new ArrayList<AbstractDevice>());
            }
        });
    }

    public void stopScan() throws MiotException {
        device().stopScan();
    }

    /**
     * The devices the signed-in person owns or has accepted as shared.
     */
    public void getRemoteDeviceList(final DeviceHandler handler) throws MiotException {
        device().post(new Runnable() {
            @Override
            public void run() {
                if (device().getSignedIn() == null) {
                    handler.onFailed(LearningDevice.ERROR_NOT_SIGNED_IN, LearningDevice.describe(LearningDevice.ERROR_NOT_SIGNED_IN));
                } else {
                    handler.onSucceed(device().isControlledBySignedIn()
                            ? MiotManager.getInstance().typedDevices() : new ArrayList<AbstractDevice>());
                }
            }
        });
    }

    public void takeOwnership(AbstractDevice device, final CompletionHandler handler) throws MiotException {
        device().post(new Runnable() {
            @Override
            public void run() {
                complete(handler, device().takeOwnership());
            }
        });
    }

    public void disclaimOwnership(AbstractDevice device, final CompletionHandler handler) throws MiotException {
        device().post(new Runnable() {
            @Override
            public void run() {
                complete(handler, device().disclaimOwnership());
            }
        });
    }

    public void renameDevice(AbstractDevice device, final String name, final CompletionHandler handler) throws MiotException {
        device().post(new Runnable() {
            @Override
            public void run() {
                complete(handler, device().rename(name));
            }
        });
    }

    public void shareDevice(AbstractDevice device, final String userId, final CompletionHandler handler) throws MiotException {
        device().post(new Runnable() {
            @Override
            public void run() {
                complete(handler, device().share(userId));
            }
        });
    }

    public void cancelShare(AbstractDevice device, final String userId, final CompletionHandler handler) throws MiotException {
        device().post(new Runnable() {
            @Override
            public void run() {
                complete(handler, device().cancelShare(userId));
            }
        });
    }

    /**
     * The accounts the owner shared the device with.
     */
    public void querySharedUsers(AbstractDevice device, final CommonHandler<List<People>> handler) throws MiotException {
        device().post(new Runnable() {
            @Override
            public void run() {
                ArrayList<People> users = device().sharedUsers();
                if (users == null) {
                    handler.onFailed(LearningDevice.ERROR_DENIED, LearningDevice.describe(LearningDevice.ERROR_DENIED));
                } else {
                    handler.onSucceed(users);
                }
            }
        });
    }

    /**
     * The share offered to the signed-in person, if any.
     */
    public void querySharedRequests(final CommonHandler<List<SharedRequest>> handler) throws MiotException {
        device().post(new Runnable() {
            @Override
            public void run() {
                ArrayList<SharedRequest> requests = new ArrayList<>();
                ShareStatus status = device().shareOfSignedIn();
                if (status != null) {
                    requests.add(new SharedRequest(new Device(LearningDevice.DID), status));
                }
                handler.onSucceed(requests);
            }
        });
    }

    public void replySharedRequest(final SharedRequest request, final CompletionHandler handler) throws MiotException {
        device().post(new Runnable() {
            @Override
            public void run() {
                complete(handler, device().replyShare(request.getShareStatus()));
            }
        });
    }

    public void queryFirmwareInfo(final AbstractDevice device, final QueryFirmwareHandler handler) throws MiotException {
        device().post(new Runnable() {
            @Override
            public void run() {
                if (!device().isControlledBySignedIn()) {
                    handler.onFailed(LearningDevice.ERROR_DENIED, LearningDevice.describe(LearningDevice.ERROR_DENIED));
                    return;
                }
                MiotFirmware firmware = new MiotFirmware(device().getVersion(), LearningDevice.LATEST_VERSION);
                device.setMiotFirmware(firmware);
                handler.onSucceed(firmware);
            }
        });
    }

    public void queryFirmwareUpgradeInfo(AbstractDevice device, QueryFirmwareHandler handler) throws MiotException {
        queryFirmwareInfo(device, handler);
    }

    /**
     * Succeeds as the upgrade starts; its progress and states come as otaProgress and otaState changes.
     */
    public void startUpgradeFirmware(AbstractDevice device, final CompletionHandler handler) throws MiotException {
        device().post(new Runnable() {
            @Override
            public void run() {
                complete(handler, device().startUpgrade());
            }
        });
    }
}
