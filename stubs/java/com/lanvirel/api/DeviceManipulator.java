/* Stand-in for the device SDK's DeviceManipulator: reads, subscribes to and commands the simulated learning device's service. */
package com.lanvirel.api;

import com.lanvirel.common.device.invocation.ActionInfo;
import com.lanvirel.common.device.invocation.PropertyInfo;
import com.lanvirel.common.exception.MiotException;

public class DeviceManipulator {

    public interface CompletionHandler {
        void onSucceed();

        void onFailed(int errorCode, String description);
    }

    public interface InvokeCompletionHandler {
        void onSucceed(ActionInfo action);

        void onFailed(int errorCode, String description);
    }

    public interface ReadPropertyCompletionHandler {
        void onSucceed(PropertyInfo propertyInfo);

        void onFailed(int errorCode, String description);
    }

    public interface PropertyChangedListener {
        void onPropertyChanged(PropertyInfo propertyInfo, String propertyName);
    }

    private static void complete(int code, CompletionHandler handler) {
        if (code == 0) {
            handler.onSucceed();
        } else {
            handler.onFailed(code, LearningDevice.describe(code));
        }
    }

    /**
     * The simulated device answers alike over the LAN and the cloud, so the switch changes nothing.
     */
    public void enableLanCtrl(boolean enable) throws MiotException {
    }

    public void invoke(final ActionInfo action, final InvokeCompletionHandler handler) throws MiotException {
        LearningDevice.get().post(new Runnable() {
            @Override
            public void run() {
                int code = LearningDevice.get().invoke(action);
                if (code == 0) {
                    handler.onSucceed(action);
                } else {
                    handler.onFailed(code, LearningDevice.describe(code));
                }
            }
        });
    }

    /**
     * Answers the same PropertyInfo with the device's value of each property in it.
     */
    public void readProperty(final PropertyInfo propertyInfo, final ReadPropertyCompletionHandler handler) throws MiotException {
        LearningDevice.get().post(new Runnable() {
            @Override
            public void run() {
                int code = LearningDevice.get().read(propertyInfo);
                if (code == 0) {
                    handler.onSucceed(propertyInfo);
                } else {
                    handler.onFailed(code, LearningDevice.describe(code));
                }
            }
        });
    }

    /**
     * Each property has one listener: a new subscription to a property takes the place of the old one.
     */
    public void addPropertyChangedListener(final PropertyInfo propertyInfo, final CompletionHandler handler,
                                           final PropertyChangedListener listener) throws MiotException {
        LearningDevice.get().post(new Runnable() {
            @Override
            public void run() {
                complete(LearningDevice.get().subscribe(propertyInfo, listener), handler);
            }
        });
    }

    public void removePropertyChangedListener(final PropertyInfo propertyInfo, final CompletionHandler handler) throws MiotException {
        LearningDevice.get().post(new Runnable() {
            @Override
            public void run() {
                LearningDevice.get().unsubscribe(propertyInfo);
                handler.onSucceed();
            }
        });
    }
}
