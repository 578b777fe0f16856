/* Stand-in for the device SDK's PropertyInfo: the properties of one service that a read or a subscription names, with their values. */
package com.lanvirel.common.device.invocation;

import com.lanvirel.common.property.Property;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PropertyInfo {

    private final Map<String, Property> properties = new LinkedHashMap<>();

    PropertyInfo() {
    }

    /**
     * A property of the same name is replaced, so a read puts each value in place of the definition.
     */
    public void addProperty(Property property) {
        properties.put(property.getDefinition().getName(), property);
    }

    public Property getProperty(String name) {
        return properties.get(name);
    }

    public Object getValue(String name) {
        Property property = properties.get(name);
        return property == null ? null : property.getValue();
    }

    public List<Property> getProperties() {
        return new ArrayList<>(properties.values());
    }
}
