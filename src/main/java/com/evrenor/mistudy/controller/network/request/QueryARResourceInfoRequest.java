/*
 * AR resource query that appends fixed paging parameters, pageNo and pageSize, to the base signed
 * parameters.
 */
package com.evrenor.mistudy.controller.network.request;

import com.evrenor.mistudy.controller.utils.ObjectUtils;

/**
 * <p>获取AR精灵的资源信息</p>
 *
 */

public class QueryARResourceInfoRequest extends BaseAppRequest {

    /**
     * Neither paging field has a setter, so every instance sends pageNo 0 and pageSize -1.
     */
    private int pageNo = 0;
    private int pageSize = -1;

    @Override
    public String signatureParams() {
        StringBuilder builder = new StringBuilder(super.signatureParams());
        builder.append("&").append(ObjectUtils.urlFormat("pageNo", pageNo));
        builder.append("&").append(ObjectUtils.urlFormat("pageSize", pageSize));
        return builder.toString();
    }
}
