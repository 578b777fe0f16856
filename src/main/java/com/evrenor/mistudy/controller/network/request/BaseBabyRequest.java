/*
 * User request that also carries a baby id, appended after the user token in the signed
 * parameters.
 */
package com.evrenor.mistudy.controller.network.request;

import com.evrenor.mistudy.controller.utils.ObjectUtils;

/**
 * <p>添加宝贝的ID参数</p>
 *
 */
public class BaseBabyRequest extends BaseUserRequest {

    /**
     * Stays 0 when the no-argument constructor is used and setBabyId is never called.
     */
    private long babyId;

    public BaseBabyRequest() {

    }

    public BaseBabyRequest(long babyId) {
        this.babyId = babyId;
    }

    public void setBabyId(long babyId) {
        this.babyId = babyId;
    }

    public long getBabyId() {
        return babyId;
    }

    @Override
    public String signatureParams() {
        StringBuilder builder = new StringBuilder(super.signatureParams());
        // Runs after super, so the order is base fields, then tokenId, then babyId.
        builder.append("&").append(ObjectUtils.urlFormat("babyId", babyId));
        return builder.toString();
    }
}
