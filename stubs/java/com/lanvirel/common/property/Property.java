/* Stand-in for the device SDK's Property: a defined property and the value the device last gave for it. */
package com.lanvirel.common.property;

public class Property {

    private final PropertyDefinition definition;
    private final Object value;

    public Property(PropertyDefinition definition, Object value) {
        this.definition = definition;
        this.value = value;
    }

    public PropertyDefinition getDefinition() {
        return definition;
    }

    public Object getValue() {
        return value;
    }

    /**
     * A property read from the device has a value; one taken from the service definition has none.
     */
    public boolean isValueValid() {
        return value != null;
    }
}
