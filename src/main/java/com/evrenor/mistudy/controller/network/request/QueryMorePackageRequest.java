/*
 * Holds paging options for a package listing and appends preset, pageNo and pageSize, in that
 * order and each joined by &, to the base parameters.
 */
package com.evrenor.mistudy.controller.network.request;

import com.evrenor.mistudy.controller.utils.ObjectUtils;

public class QueryMorePackageRequest extends BaseAppRequest {

    private int preset;
    private int pageNo;
    private int pageSize;

    /**
     * All three fields start at 0, the same value Java gives int fields, so an option that is
     * never set is sent as 0.
     */
    public QueryMorePackageRequest() {
        preset = 0;
        pageNo = 0;
        pageSize = 0;
    }

    public void setPreset(int preset) {
        this.preset = preset;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    @Override
    public String signatureParams() {
        return super.signatureParams() + "&"
                + ObjectUtils.urlFormat("preset", preset) + "&"
                + ObjectUtils.urlFormat("pageNo", pageNo) + "&"
                + ObjectUtils.urlFormat("pageSize", pageSize);
    }
}
