/* Stand-in for the device SDK's ActionInfo: one action of a service and the argument values it is called with. */
package com.lanvirel.common.device.invocation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActionInfo {

    private final String name;
    private final List<String> arguments;
    private final Map<String, String> values = new HashMap<>();

    ActionInfo(String name, List<String> arguments) {
        this.name = name;
        this.arguments = arguments;
    }

    public String getName() {
        return name;
    }

    /**
     * False for an argument the action does not take, or for no value.
     */
    public boolean setArgumentValue(String argument, String value) {
        if (!arguments.contains(argument) || value == null) {
            return false;
        }
        values.put(argument, value);
        return true;
    }

    public String getArgumentValue(String argument) {
        return values.get(argument);
    }
}
