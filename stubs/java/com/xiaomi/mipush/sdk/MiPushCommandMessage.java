// Stand-in for the push SDK's MiPushCommandMessage (com.xiaomi.mipush.sdk): the answer to a
// command such as setting the user account, carried in the "command" extra of its broadcast.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MiPushCommandMessage implements Serializable {

    private final String command;
    private final ArrayList<String> commandArguments;
    private final String category;

    MiPushCommandMessage(String command, List<String> commandArguments, String category) {
        this.command = command;
        this.commandArguments = new ArrayList<>(commandArguments);
        this.category = category;
    }

    @Override
    public String toString() {
        return "MiPushCommandMessage{command=" + command + ", resultCode=0, commandArguments="
                + commandArguments + ", category=" + category + "}";
    }
}
