/*
 * Holds a paged message query for the current user and turns it into a parameter string; callers
 * set type, beginId and pageNo before signatureParams is read.
 */
package com.evrenor.mistudy.controller.network.request;

import com.evrenor.mistudy.controller.utils.ObjectUtils;
import com.evrenor.mistudy.model.cache.UserCache;

public class QueryMessageInfoRequest extends BaseUserRequest{

    private final String miUserId;
    private int type;
    private long beginId;
    private int pageNo;
    private int pageSize;

    public QueryMessageInfoRequest() {
        // The user id is taken from the cache only here, so the request keeps whatever id the
        // cache held at construction; pageSize has no setter and stays 100.
        miUserId = UserCache.getInstance().getUserId();
        pageSize = 100;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setBeginId(long beginId) {
        this.beginId = beginId;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    @Override
    public String signatureParams() {
        return super.signatureParams() + "&"
                + ObjectUtils.urlFormat("miUserId", miUserId) + "&"
                + ObjectUtils.urlFormat("type", type) + "&"
                + ObjectUtils.urlFormat("beginId", beginId) + "&"
                + ObjectUtils.urlFormat("pageNo", pageNo) + "&"
                + ObjectUtils.urlFormat("pageSize", pageSize);
    }
}
