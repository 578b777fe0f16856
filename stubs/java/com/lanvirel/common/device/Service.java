/* Stand-in for the device SDK's Service: one service of a device model, its properties and its actions with their arguments. */
package com.lanvirel.common.device;

import com.lanvirel.common.property.Property;
import com.lanvirel.common.property.PropertyDefinition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Service {

    private final String type;
    private final Map<String, Property> properties = new LinkedHashMap<>();
    private final Map<String, List<String>> actions = new LinkedHashMap<>();

    public Service(String type) {
        this.type = type;
    }

    public void addProperty(String name, boolean notifiable) {
        properties.put(name, new Property(new PropertyDefinition(name, notifiable), null));
    }

    public void addAction(String name, String... arguments) {
        actions.put(name, Arrays.asList(arguments));
    }

    public String getType() {
        return type;
    }

    /**
     * The property as defined, with no value; null for a name the service does not define.
     */
    public Property getProperty(String name) {
        return properties.get(name);
    }

    public List<Property> getProperties() {
        return new ArrayList<>(properties.values());
    }

    /**
     * The argument names of an action; null for an action the service does not define.
     */
    public List<String> getActionArguments(String action) {
        return actions.get(action);
    }
}
