/* Stand-in for the device SDK's device connector: connects a scanned device to the cloud under the signed-in person. */
package com.lanvirel.api;

import com.lanvirel.common.abstractdevice.AbstractDevice;
import com.lanvirel.common.exception.MiotException;

public class DeviceConnector {

    public void connectToCloud(AbstractDevice device, final CompletionHandler handler) throws MiotException {
        LearningDevice.get().post(new Runnable() {
            @Override
            public void run() {
                DeviceManager.complete(handler, LearningDevice.get().takeOwnership());
            }
        });
    }
}
