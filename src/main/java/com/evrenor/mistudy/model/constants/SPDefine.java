/*
 * Holds the key strings used to store and read values in a key-value preferences store. Each
 * constant is only a key, so changing its text means values already saved under the old key are no
 * longer read.
 */
package com.evrenor.mistudy.model.constants;

/**
 * 配置文件定义
 */

public class SPDefine {

    public static final String SP_JQD_TOKEN = "token";

    public static final String SP_JQD_TOKEN_ID = "token_id";

    public static final String SP_SHOW_AR_NO_CHARACTER = "show_ar_no_character";

    public static final String SP_AR_FEATURE_VERSION_CODE = "ar_feature_version_code";

    public static final String SP_DEVICE_ID = "device_id";

    public static final String SP_PUSH_MESSAGE = "push_message";

    public static final String SP_SYNC_MESSAGE = "sync_message";

    /**
     * The two unread counters are kept under separate keys, one for user messages and one for
     * invitation messages.
     */
    public static final String SP_UNREAD_USER_MESSAGE_COUNT = "unread_user_message_count";

    public static final String SP_UNREAD_INVITATION_MESSAGE_COUNT = "unread_invitation_message_count";
}
