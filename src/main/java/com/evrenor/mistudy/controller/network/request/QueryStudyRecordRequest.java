/*
 * Holds a startAt to endAt range for a study record query and appends both ints, in that order, to
 * the base parameters.
 */
package com.evrenor.mistudy.controller.network.request;

import com.evrenor.mistudy.controller.utils.ObjectUtils;

public class QueryStudyRecordRequest extends BaseBabyRequest {

    /**
     * Both bounds are 0 until their setters are called.
     */
    private int startAt;
    private int endAt;

    public void setStartAt(int startAt) {
        this.startAt = startAt;
    }

    public void setEndAt(int endAt) {
        this.endAt = endAt;
    }

    @Override
    public String signatureParams() {
        return super.signatureParams() + "&"
                + ObjectUtils.urlFormat("startAt", startAt) + "&"
                + ObjectUtils.urlFormat("endAt", endAt);
    }
}
