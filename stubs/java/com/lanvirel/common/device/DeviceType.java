/* Stand-in for the device SDK's device type: the name, class and subtype a device model declares. */
package com.lanvirel.common.device;

public class DeviceType {

    private final String name;
    private final String classType;
    private final String subType;

    public DeviceType(String name, String classType, String subType) {
        this.name = name;
        this.classType = classType;
        this.subType = subType;
    }

    public String getName() {
        return name;
    }

    public String getClassType() {
        return classType;
    }

    public String getSubType() {
        return subType;
    }
}
