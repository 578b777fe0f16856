/* Stand-in for the device SDK's property definition: a property's name and whether the device reports its changes. */
package com.lanvirel.common.property;

public class PropertyDefinition {

    private final String name;
    private final boolean notifiable;

    public PropertyDefinition(String name, boolean notifiable) {
        this.name = name;
        this.notifiable = notifiable;
    }

    public String getName() {
        return name;
    }

    public boolean isNotifiable() {
        return notifiable;
    }
}
