/*
 * Stand-in for the device SDK's MiotManager, the entry to the device cloud, which can't be had: it
 * holds the signed-in person and, once opened, the managers that reach the simulated learning
 * device (LearningDevice).
 */
package com.lanvirel.api;

import android.content.Context;

import com.lanvirel.common.abstractdevice.AbstractDevice;
import com.lanvirel.common.config.AppConfiguration;
import com.lanvirel.common.device.Device;
import com.lanvirel.common.model.DeviceModel;
import com.lanvirel.common.people.People;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MiotManager {

    private static final MiotManager instance = new MiotManager();

    private final Map<String, DeviceModel> models = new ConcurrentHashMap<>();
    private final DeviceManager deviceManager = new DeviceManager();
    private final DeviceManipulator deviceManipulator = new DeviceManipulator();
    private final DeviceConnector deviceConnector = new DeviceConnector();
    private volatile PeopleManager peopleManager;
    private volatile AppConfiguration appConfig;
    private volatile boolean bound;

    public static MiotManager getInstance() {
        return instance;
    }

    /**
     * Null before initialize.
     */
    public static PeopleManager getPeopleManager() {
        return instance.peopleManager;
    }

    public static People getPeople() {
        return instance.peopleManager == null ? null : instance.peopleManager.getPeople();
    }

    /**
     * The managers of the device are null until open.
     */
    public static DeviceManager getDeviceManager() {
        return instance.bound ? instance.deviceManager : null;
    }

    public static DeviceManipulator getDeviceManipulator() {
        return instance.bound ? instance.deviceManipulator : null;
    }

    public static DeviceConnector getDeviceConnector() {
        return instance.bound ? instance.deviceConnector : null;
    }

    public void initialize(Context context) {
        LearningDevice.load(context);
        models.clear();
        bound = false;
        peopleManager = new PeopleManager();
    }

    public void setAppConfig(AppConfiguration configuration) {
        appConfig = configuration;
    }

    public void addModel(DeviceModel model) {
        models.put(model.getModel(), model);
    }

    public boolean isBound() {
        return bound;
    }

    /**
     * 0 when the service is open; -1 without initialize or an app configuration.
     */
    public int open() {
        if (peopleManager == null || appConfig == null) {
            return -1;
        }
        bound = true;
        return 0;
    }

    public int close() {
        bound = false;
        return 0;
    }

    /**
     * The learning device typed by the app's class of its model; empty while no model is added.
     */
    ArrayList<AbstractDevice> typedDevices() {
        ArrayList<AbstractDevice> devices = new ArrayList<>();
        DeviceModel model = models.get(LearningDevice.MODEL);
        AbstractDevice device = model == null ? null : model.createDevice(new Device(LearningDevice.DID));
        if (device != null) {
            devices.add(device);
        }
        return devices;
    }
}
