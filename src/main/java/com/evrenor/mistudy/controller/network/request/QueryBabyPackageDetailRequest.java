/*
 * Package-detail query on BaseBabyRequest whose signed parameters end with babyId, packetId and
 * level.
 */
package com.evrenor.mistudy.controller.network.request;

import com.evrenor.mistudy.controller.utils.ObjectUtils;

/**
 * <p>请求宝贝当前卡包下的详情</p>
 *
 */

public class QueryBabyPackageDetailRequest extends BaseBabyRequest {

    private int packetId;
    private int level;    //这里是请求的具体卡包子项的层级

    public void setPacketId(int packetId) {
        this.packetId = packetId;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * The base, token and baby fields come from super, so a non-zero babyId needs the parent's
     * setBabyId or constructor.
     */
    @Override
    public String signatureParams() {
        StringBuilder builder = new StringBuilder(super.signatureParams());
        builder.append("&").append(ObjectUtils.urlFormat("packetId", packetId));
        builder.append("&").append(ObjectUtils.urlFormat("level", level));
        return builder.toString();
    }
}
