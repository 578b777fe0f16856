/* Stand-in for the device SDK's PropertyInfoFactory: builds the PropertyInfo for a read or a subscription. */
package com.lanvirel.common.device.invocation;

import com.lanvirel.common.device.Service;
import com.lanvirel.common.property.Property;

public class PropertyInfoFactory {

    public static PropertyInfo create(Service service) {
        return new PropertyInfo();
    }

    /**
     * A name the service does not define is left out, so the read answers nothing for it.
     */
    public static PropertyInfo create(Service service, String name) {
        PropertyInfo info = new PropertyInfo();
        Property property = service.getProperty(name);
        if (property != null) {
            info.addProperty(property);
        }
        return info;
    }
}
