/*
 * Holds region and paging options for a product query and appends regionId, pageNo and pageSize to
 * the base parameters in that order.
 */
package com.evrenor.mistudy.controller.network.request;

import com.evrenor.mistudy.controller.utils.ObjectUtils;

public class QueryProductInfoRequest extends BaseAppRequest {

    private int regionId;
    private int pageNo;
    private int pageSize;

    public void setRegionId(int regionId) {
        this.regionId = regionId;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * This is the only getter here; pageNo and pageSize cannot be read back, and a region that was
     * never set reads as 0.
     */
    public int regine(){
        return regionId;
    }

    @Override
    public String signatureParams() {
        return super.signatureParams() + "&"
                + ObjectUtils.urlFormat("regionId", regionId) + "&"
                + ObjectUtils.urlFormat("pageNo", pageNo) + "&"
                + ObjectUtils.urlFormat("pageSize", pageSize);
    }
}
