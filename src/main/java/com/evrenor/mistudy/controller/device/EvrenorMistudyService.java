/*
 * Wraps one device service and turns each property read, the setLight action and the change
 * subscription into a request through the manager's device manipulator. Outcomes reach the caller
 * only through the handler it supplies, never as a return value. The Service comes from the
 * inherited getService, which the owning wrapper sets before it hands out this object, and every
 * request builds a PropertyInfo or ActionInfo from it. The getters and setLight first require the
 * owning device to report an established connection, throwing MiotException otherwise; the two
 * subscription methods check the handler and listener arguments instead.
 */
package com.evrenor.mistudy.controller.device;

import com.lanvirel.api.CompletionHandler;
import com.lanvirel.api.DeviceManipulator;
import com.lanvirel.api.MiotManager;
import com.lanvirel.common.abstractdevice.AbstractDevice;
import com.lanvirel.common.abstractdevice.AbstractService;
import com.lanvirel.common.device.invocation.ActionInfo;
import com.lanvirel.common.device.invocation.ActionInfoFactory;
import com.lanvirel.common.device.invocation.PropertyInfo;
import com.lanvirel.common.device.invocation.PropertyInfoFactory;
import com.lanvirel.common.exception.MiotException;
import com.lanvirel.common.property.Property;

/**
 * Keeps no cached values; each getter issues a fresh device read, and the only instance field is
 * the owning device.
 */
public class EvrenorMistudyService extends AbstractService {

    private static final String TAG = "EvrenorMistudyService";

    /**
     * Has six callbacks, one per key handled in the change listener's switch; diskUsed,
     * freeStorage and swVersion have no callback, so changes to them are never delivered even if
     * notifiable. otaProgress is the only value delivered as Integer; the rest are cast to String.
     */
    public interface PropertyNotificationListener {
        public void onRechargingChanged(String value);
        public void onBatteryChanged(String value);
        public void onVolumeChanged(String value);
        public void onLightChanged(String value);
        public void onOtaStateChanged(String value);
        public void onOtaProgressChanged(Integer value);
    }

    /**
     * Arguments come in the order the properties are added in getProperties, and any of them is
     * null when the device's value for that property was not valid.
     */
    public interface GetPropertiesCompletionHandler {
        void onSucceed(String diskUsed, String recharging, String freeStorage, String battery, String volume, String light, String swVersion);
        void onFailed(int errorCode, String errorString);
    }

    /**
     * The same two-method shape repeats for every single-property getter: onSucceed gets the value
     * cast to String, onFailed gets either the manipulator's code or 3004 when the returned value
     * is not valid.
     */
    public interface GetdiskUsedCompletionHandler {
        void onSucceed(String value);
        void onFailed(int errorCode, String errorString);
    }

    public interface GetrechargingCompletionHandler {
        void onSucceed(String value);
        void onFailed(int errorCode, String errorString);
    }

    public interface GetfreeStorageCompletionHandler {
        void onSucceed(String value);
        void onFailed(int errorCode, String errorString);
    }

    public interface GetbatteryCompletionHandler {
        void onSucceed(String value);
        void onFailed(int errorCode, String errorString);
    }

    public interface GetvolumeCompletionHandler {
        void onSucceed(String value);
        void onFailed(int errorCode, String errorString);
    }

    public interface GetlightCompletionHandler {
        void onSucceed(String value);
        void onFailed(int errorCode, String errorString);
    }

    public interface GetswVersionCompletionHandler {
        void onSucceed(String value);
        void onFailed(int errorCode, String errorString);
    }

    /**
     * Action and property names must match the service definition exactly, because they are looked
     * up by string on the Service and PropertyInfo and also serve as the switch labels in the
     * change listener.
     */
    public static final String ACTION_setLight = "setLight";

    public static final String PROPERTY_diskUsed = "diskUsed";
    public static final String PROPERTY_recharging = "recharging";
    public static final String PROPERTY_freeStorage = "freeStorage";
    public static final String PROPERTY_battery = "battery";
    public static final String PROPERTY_volume = "volume";
    public static final String PROPERTY_light = "light";
    public static final String PROPERTY_swVersion = "swVersion";
    /**
     * otaState and otaProgress have no getter and are not in the batch read; callers see them only
     * through subscribeNotifications.
     */
    public static final String PROPERTY_otaState = "otaState";
    public static final String PROPERTY_otaProgress = "otaProgress";

    /**
     * Set once in the constructor; used only for the connection check before each getter and
     * setLight.
     */
    private AbstractDevice mDevice = null;

    /**
     * Receives the wrapper while it is still being constructed and has no device, so nothing here
     * may touch the Service yet.
     */
    public EvrenorMistudyService(AbstractDevice device) {
        this.mDevice = device;
    }

    /**
     * Throws synchronously for a missing connection, an ActionInfo that could not be built, or a
     * rejected argument; in those cases no request is sent and handler is never called. Once
     * invoke is reached, the device's success or failure arrives only through handler.
     */
    public void setLight(String light, final CompletionHandler handler) throws MiotException {
        // Check the connection.
        if (mDevice.isConnectionEstablished() == false) {
            throw new MiotException("device not configurated connection");
        }

        // Create an action information.
        ActionInfo actionInfo = ActionInfoFactory.create(getService(), ACTION_setLight);
        // A null result means no ActionInfo could be built from the Service under ACTION_setLight,
        // so the method stops before any request.
        if (actionInfo == null) {
            throw new MiotException("actionInfo is null");
        }

        // Set the arguments.
        if (!actionInfo.setArgumentValue("light", light)) {
            // setArgumentValue returns false when the "light" argument does not accept the given
            // string, so a bad value never reaches the device.
            throw new MiotException("invalid value");
        }

        // Request to device.
        MiotManager.getDeviceManipulator().invoke(
                actionInfo,
                new DeviceManipulator.InvokeCompletionHandler() {
                    public void onSucceed(ActionInfo result) {
                        // The ActionInfo passed back by the manipulator is discarded; the caller
                        // learns only that the action succeeded.
                        handler.onSucceed();
                    }
                    public void onFailed(int errorCode, String errorString) {
                        handler.onFailed(errorCode, errorString);
                    }
                });
    }

    /*
     * Get properties.
     */
    public void getProperties(final GetPropertiesCompletionHandler handler) throws MiotException {
        // Check the connection.
        if (mDevice.isConnectionEstablished() == false) {
            throw new MiotException("device not configurated connection");
        }

        // Seven properties go into one PropertyInfo so a single read fetches them all; otaState
        // and otaProgress are left out.
        PropertyInfo propertyInfo = PropertyInfoFactory.create(getService());
        propertyInfo.addProperty(getService().getProperty(PROPERTY_diskUsed));
        propertyInfo.addProperty(getService().getProperty(PROPERTY_recharging));
        propertyInfo.addProperty(getService().getProperty(PROPERTY_freeStorage));
        propertyInfo.addProperty(getService().getProperty(PROPERTY_battery));
        propertyInfo.addProperty(getService().getProperty(PROPERTY_volume));
        propertyInfo.addProperty(getService().getProperty(PROPERTY_light));
        propertyInfo.addProperty(getService().getProperty(PROPERTY_swVersion));

        // One readProperty call for the whole batch: a manipulator failure fails all seven
        // together, while one invalid value only sets that argument to null.
        MiotManager.getDeviceManipulator().readProperty(
                propertyInfo,
                new DeviceManipulator.ReadPropertyCompletionHandler() {
                    @Override
                    public void onSucceed(PropertyInfo propertyInfo) {
                        Property property;

                        // Each value starts null and is replaced only when isValueValid is true.
                        // For example, if the device returns a valid battery value but an invalid
                        // volume value, the handler gets the battery string and null for volume,
                        // and onFailed is not called.
                        String valueDiskUsed = null;
                        property = propertyInfo.getProperty(PROPERTY_diskUsed);
                        if (property.isValueValid()) {
                            valueDiskUsed = (String) property.getValue();
                        }
                        String valueRecharging = null;
                        property = propertyInfo.getProperty(PROPERTY_recharging);
                        if (property.isValueValid()) {
                            valueRecharging = (String) property.getValue();
                        }
                        String valueFreeStorage = null;
                        property = propertyInfo.getProperty(PROPERTY_freeStorage);
                        if (property.isValueValid()) {
                            valueFreeStorage = (String) property.getValue();
                        }
                        String valueBattery = null;
                        property = propertyInfo.getProperty(PROPERTY_battery);
                        if (property.isValueValid()) {
                            valueBattery = (String) property.getValue();
                        }
                        String valueVolume = null;
                        property = propertyInfo.getProperty(PROPERTY_volume);
                        if (property.isValueValid()) {
                            valueVolume = (String) property.getValue();
                        }
                        String valueLight = null;
                        property = propertyInfo.getProperty(PROPERTY_light);
                        if (property.isValueValid()) {
                            valueLight = (String) property.getValue();
                        }
                        String valueSwVersion = null;
                        property = propertyInfo.getProperty(PROPERTY_swVersion);
                        if (property.isValueValid()) {
                            valueSwVersion = (String) property.getValue();
                        }

                        // Argument order must follow the interface signature; since all seven are
                        // String, swapping two would compile and pass one property's value under
                        // another's name.
                        handler.onSucceed(valueDiskUsed, valueRecharging, valueFreeStorage, valueBattery, valueVolume, valueLight, valueSwVersion);
                    }

                    @Override
                    public void onFailed(int errorCode, String errorString) {
                        handler.onFailed(errorCode, errorString);
                    }
                }
        );
    }
    /*
     * Get properties.
     */
    public void getdiskUsed(final GetdiskUsedCompletionHandler handler) throws MiotException {
        // Check the connection.
        if (mDevice.isConnectionEstablished() == false) {
            throw new MiotException("device not configurated connection");
        }

        // The PropertyInfo holds only diskUsed, so the device is asked for one value.
        PropertyInfo propertyInfo = PropertyInfoFactory.create(getService(), PROPERTY_diskUsed);

        MiotManager.getDeviceManipulator().readProperty(
                propertyInfo,
                new DeviceManipulator.ReadPropertyCompletionHandler() {
                    @Override
                    public void onSucceed(PropertyInfo propertyInfo) {
                        Property property = propertyInfo.getProperty(PROPERTY_diskUsed);
                        // Unlike the batch read, an invalid value becomes onFailed with code 3004
                        // and the raw value in the message, so onSucceed only ever carries a value
                        // that passed isValueValid.
                        if (property.isValueValid()) {
                            // The value is taken from propertyInfo by name, not from property, and
                            // cast to String, which relies on the definition giving diskUsed a
                            // String value.
                            handler.onSucceed((String) propertyInfo.getValue(PROPERTY_diskUsed));
                        } else {
                            handler.onFailed(3004, "device response valid: " + property.getValue());
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String errorString) {
                        // Manipulator errors pass through unchanged, so callers can get both the
                        // manipulator's codes and the local 3004.
                        handler.onFailed(errorCode, errorString);
                    }
                });
    }
    /*
     * Get properties.
     */
    public void getrecharging(final GetrechargingCompletionHandler handler) throws MiotException {
        // Check the connection.
        if (mDevice.isConnectionEstablished() == false) {
            throw new MiotException("device not configurated connection");
        }

        // Same single-property flow as getdiskUsed; the key in create, getProperty and getValue
        // must be the same constant, here PROPERTY_recharging.
        PropertyInfo propertyInfo = PropertyInfoFactory.create(getService(), PROPERTY_recharging);

        MiotManager.getDeviceManipulator().readProperty(
                propertyInfo,
                new DeviceManipulator.ReadPropertyCompletionHandler() {
                    @Override
                    public void onSucceed(PropertyInfo propertyInfo) {
                        Property property = propertyInfo.getProperty(PROPERTY_recharging);
                        if (property.isValueValid()) {
                            handler.onSucceed((String) propertyInfo.getValue(PROPERTY_recharging));
                        } else {
                            // An invalid recharging value is reported as code 3004 with the raw
                            // value appended to the message.
                            handler.onFailed(3004, "device response valid: " + property.getValue());
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String errorString) {
                        handler.onFailed(errorCode, errorString);
                    }
                });
    }
    /*
     * Get properties.
     */
    public void getfreeStorage(final GetfreeStorageCompletionHandler handler) throws MiotException {
        // Check the connection.
        if (mDevice.isConnectionEstablished() == false) {
            throw new MiotException("device not configurated connection");
        }

        // Same single-property flow as getdiskUsed, keyed by PROPERTY_freeStorage throughout.
        PropertyInfo propertyInfo = PropertyInfoFactory.create(getService(), PROPERTY_freeStorage);

        MiotManager.getDeviceManipulator().readProperty(
                propertyInfo,
                new DeviceManipulator.ReadPropertyCompletionHandler() {
                    @Override
                    public void onSucceed(PropertyInfo propertyInfo) {
                        Property property = propertyInfo.getProperty(PROPERTY_freeStorage);
                        if (property.isValueValid()) {
                            handler.onSucceed((String) propertyInfo.getValue(PROPERTY_freeStorage));
                        } else {
                            // As in the other getters, 3004 marks an answer whose value failed
                            // isValueValid, as distinct from a failed read, whose code comes from
                            // the manipulator.
                            handler.onFailed(3004, "device response valid: " + property.getValue());
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String errorString) {
                        handler.onFailed(errorCode, errorString);
                    }
                });
    }
    /*
     * Get properties.
     */
    public void getbattery(final GetbatteryCompletionHandler handler) throws MiotException {
        // Check the connection.
        if (mDevice.isConnectionEstablished() == false) {
            throw new MiotException("device not configurated connection");
        }

        // Same flow again, keyed by PROPERTY_battery; the value also arrives unrequested through
        // onBatteryChanged after a subscription.
        PropertyInfo propertyInfo = PropertyInfoFactory.create(getService(), PROPERTY_battery);

        MiotManager.getDeviceManipulator().readProperty(
                propertyInfo,
                new DeviceManipulator.ReadPropertyCompletionHandler() {
                    @Override
                    public void onSucceed(PropertyInfo propertyInfo) {
                        Property property = propertyInfo.getProperty(PROPERTY_battery);
                        if (property.isValueValid()) {
                            // The battery value is cast to String, matching the type the change
                            // listener uses for the same property.
                            handler.onSucceed((String) propertyInfo.getValue(PROPERTY_battery));
                        } else {
                            handler.onFailed(3004, "device response valid: " + property.getValue());
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String errorString) {
                        handler.onFailed(errorCode, errorString);
                    }
                });
    }
    /*
     * Get properties.
     */
    public void getvolume(final GetvolumeCompletionHandler handler) throws MiotException {
        // Check the connection.
        if (mDevice.isConnectionEstablished() == false) {
            throw new MiotException("device not configurated connection");
        }

        // Same flow, keyed by PROPERTY_volume, which is also among the subscribed keys.
        PropertyInfo propertyInfo = PropertyInfoFactory.create(getService(), PROPERTY_volume);

        MiotManager.getDeviceManipulator().readProperty(
                propertyInfo,
                new DeviceManipulator.ReadPropertyCompletionHandler() {
                    @Override
                    public void onSucceed(PropertyInfo propertyInfo) {
                        Property property = propertyInfo.getProperty(PROPERTY_volume);
                        if (property.isValueValid()) {
                            handler.onSucceed((String) propertyInfo.getValue(PROPERTY_volume));
                        } else {
                            handler.onFailed(3004, "device response valid: " + property.getValue());
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String errorString) {
                        handler.onFailed(errorCode, errorString);
                    }
                });
    }
    /*
     * Get properties.
     */
    public void getlight(final GetlightCompletionHandler handler) throws MiotException {
        // Check the connection.
        if (mDevice.isConnectionEstablished() == false) {
            throw new MiotException("device not configurated connection");
        }

        // Same flow, keyed by PROPERTY_light, the same property that setLight changes through its
        // action.
        PropertyInfo propertyInfo = PropertyInfoFactory.create(getService(), PROPERTY_light);

        MiotManager.getDeviceManipulator().readProperty(
                propertyInfo,
                new DeviceManipulator.ReadPropertyCompletionHandler() {
                    @Override
                    public void onSucceed(PropertyInfo propertyInfo) {
                        Property property = propertyInfo.getProperty(PROPERTY_light);
                        if (property.isValueValid()) {
                            handler.onSucceed((String) propertyInfo.getValue(PROPERTY_light));
                        } else {
                            handler.onFailed(3004, "device response valid: " + property.getValue());
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String errorString) {
                        handler.onFailed(errorCode, errorString);
                    }
                });
    }
    /*
     * Get properties.
     */
    public void getswVersion(final GetswVersionCompletionHandler handler) throws MiotException {
        // Check the connection.
        if (mDevice.isConnectionEstablished() == false) {
            throw new MiotException("device not configurated connection");
        }

        // Same flow, keyed by PROPERTY_swVersion; there is no change callback for this property.
        PropertyInfo propertyInfo = PropertyInfoFactory.create(getService(), PROPERTY_swVersion);

        MiotManager.getDeviceManipulator().readProperty(
                propertyInfo,
                new DeviceManipulator.ReadPropertyCompletionHandler() {
                    @Override
                    public void onSucceed(PropertyInfo propertyInfo) {
                        Property property = propertyInfo.getProperty(PROPERTY_swVersion);
                        if (property.isValueValid()) {
                            handler.onSucceed((String) propertyInfo.getValue(PROPERTY_swVersion));
                        } else {
                            handler.onFailed(3004, "device response valid: " + property.getValue());
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String errorString) {
                        handler.onFailed(errorCode, errorString);
                    }
                });
    }
    /*
     * Get notifications.
     */
    public void subscribeNotifications(final CompletionHandler handler, final PropertyNotificationListener listener) throws MiotException {
        // Check handlers.
        if (handler == null) {
            // Null checks run before any request and throw IllegalArgumentException rather than
            // MiotException; no connection check is made here, unlike the getters.
            throw new IllegalArgumentException("handler is null");
        }
        if (listener == null) {
            throw new IllegalArgumentException("listener is null");
        }

        PropertyInfo propertyInfo = PropertyInfoFactory.create(getService());
        // The subscribed set comes from every property whose definition is notifiable, not from
        // the six listener callbacks, so it can include keys the switch below ignores.
        for (Property property : getService().getProperties()) {
            if (property.getDefinition().isNotifiable()) {
                propertyInfo.addProperty(property);
            }
        }

        // One registration with two callbacks: the CompletionHandler reports once whether
        // registration worked, and the PropertyChangedListener then fires per change with the
        // changed key.
        MiotManager.getDeviceManipulator().addPropertyChangedListener(
                propertyInfo,
                new DeviceManipulator.CompletionHandler() {
                    @Override
                    public void onSucceed() {
                        handler.onSucceed();
                    }

                    @Override
                    public void onFailed(int errorCode, String errorString) {
                        handler.onFailed(errorCode, errorString);
                    }
                },
                new DeviceManipulator.PropertyChangedListener() {
                    @Override
                    public void onPropertyChanged(PropertyInfo propertyInfo, String key) {
                        // Keys without a case fall out of the switch with no call. A change whose
                        // value fails isValueValid is also dropped, so the listener never receives
                        // null.
                        switch (key) {
                            case PROPERTY_recharging:
                                String valueRecharging = null;
                                Property propertyRecharging = propertyInfo.getProperty(PROPERTY_recharging);
                                if (propertyRecharging.isValueValid()) {
                                    valueRecharging = (String) propertyInfo.getValue(PROPERTY_recharging);
                                    listener.onRechargingChanged(valueRecharging);
                                }
                                break;
                            case PROPERTY_battery:
                                String valueBattery = null;
                                Property propertyBattery = propertyInfo.getProperty(PROPERTY_battery);
                                if (propertyBattery.isValueValid()) {
                                    valueBattery = (String) propertyInfo.getValue(PROPERTY_battery);
                                    listener.onBatteryChanged(valueBattery);
                                }
                                break;
                            case PROPERTY_volume:
                                String valueVolume = null;
                                Property propertyVolume = propertyInfo.getProperty(PROPERTY_volume);
                                if (propertyVolume.isValueValid()) {
                                    valueVolume = (String) propertyInfo.getValue(PROPERTY_volume);
                                    listener.onVolumeChanged(valueVolume);
                                }
                                break;
                            case PROPERTY_light:
                                String valueLight = null;
                                Property propertyLight = propertyInfo.getProperty(PROPERTY_light);
                                if (propertyLight.isValueValid()) {
                                    valueLight = (String) propertyInfo.getValue(PROPERTY_light);
                                    listener.onLightChanged(valueLight);
                                }
                                break;
                            case PROPERTY_otaState:
                                String valueOtaState = null;
                                Property propertyOtaState = propertyInfo.getProperty(PROPERTY_otaState);
                                if (propertyOtaState.isValueValid()) {
                                    valueOtaState = (String) propertyInfo.getValue(PROPERTY_otaState);
                                    listener.onOtaStateChanged(valueOtaState);
                                }
                                break;
                            case PROPERTY_otaProgress:
                                // otaProgress is the one value cast to Integer, matching
                                // onOtaProgressChanged; all other cases cast to String.
                                Integer valueOtaProgress = null;
                                Property propertyOtaProgress = propertyInfo.getProperty(PROPERTY_otaProgress);
                                if (propertyOtaProgress.isValueValid()) {
                                    valueOtaProgress = (Integer) propertyInfo.getValue(PROPERTY_otaProgress);
                                    listener.onOtaProgressChanged(valueOtaProgress);
                                }
                                break;
                        }
                    }
                });
    }

    public void unsubscribeNotifications(final CompletionHandler handler) throws MiotException {
        // Only the handler is required; there is no listener to pass, since removal is keyed by
        // the PropertyInfo.
        if (handler == null) {
            throw new IllegalArgumentException("handler is null");
        }

        // Rebuilds the same notifiable set as subscribeNotifications, so removal covers exactly
        // the properties that were added, as long as the Service definition has not changed in
        // between.
        PropertyInfo propertyInfo = PropertyInfoFactory.create(getService());
        for (Property property : getService().getProperties()) {
            if (property.getDefinition().isNotifiable()) {
                propertyInfo.addProperty(property);
            }
        }

        // The listener given to subscribeNotifications is not referenced here; only the set of
        // properties and the completion handler are passed.
        MiotManager.getDeviceManipulator().removePropertyChangedListener(
                propertyInfo,
                new DeviceManipulator.CompletionHandler() {
                    @Override
                    public void onSucceed() {
                        handler.onSucceed();
                    }

                    @Override
                    public void onFailed(int errorCode, String errorString) {
                        handler.onFailed(errorCode, errorString);
                    }
                }
        );
    }
}
