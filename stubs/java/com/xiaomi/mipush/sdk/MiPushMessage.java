// Stand-in for the push SDK's MiPushMessage (com.xiaomi.mipush.sdk): one pushed message, carried
// in the "message" extra of the broadcast that MiPushClient.pushToAccount sends.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {

    private final String userAccount;
    private final String title;
    private final String description;
    private final String content;

    MiPushMessage(String userAccount, String title, String description, String content) {
        this.userAccount = userAccount;
        this.title = title;
        this.description = description;
        this.content = content;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "MiPushMessage{userAccount=" + userAccount + ", title=" + title
                + ", description=" + description + ", content=" + content + "}";
    }
}
