/*
 * Dialogue-record query that appends its own babyId after the user token parameters, with no JSON
 * body.
 */
package com.evrenor.mistudy.controller.network.request;

import com.evrenor.mistudy.controller.utils.ObjectUtils;

/**
 * 获取对话记录
 *
 */

public class QueryDialogueRecordsRequest extends BaseUserRequest {

    /**
     * Sent as 0 unless setBabyId is called.
     */
    private long babyId;

    public void setBabyId(long babyId) {
        this.babyId = babyId;
    }

    @Override
    public String signatureParams() {
        StringBuilder builder = new StringBuilder(super.signatureParams());
        builder.append("&").append(ObjectUtils.urlFormat("babyId", babyId));
        return builder.toString();
    }
}
