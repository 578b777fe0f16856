/* Stand-in for the device SDK's ActionInfoFactory: builds the ActionInfo for an action the service defines. */
package com.lanvirel.common.device.invocation;

import com.lanvirel.common.device.Service;

import java.util.List;

public class ActionInfoFactory {

    /**
     * Null for an action the service does not define.
     */
    public static ActionInfo create(Service service, String action) {
        List<String> arguments = service.getActionArguments(action);
        return arguments == null ? null : new ActionInfo(action, arguments);
    }
}
