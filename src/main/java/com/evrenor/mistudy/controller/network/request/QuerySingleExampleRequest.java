/*
 * Holds one playType value for an example query and appends it after the base parameters.
 */
package com.evrenor.mistudy.controller.network.request;

import com.evrenor.mistudy.controller.utils.ObjectUtils;

public class QuerySingleExampleRequest extends BaseAppRequest {

    /**
     * Defaults to 0 when setPlayType is never called.
     */
    private int playType;

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    public int getPlayType() {
        return playType;
    }

    @Override
    public String signatureParams() {
        return super.signatureParams() + "&"
                + ObjectUtils.urlFormat("playType", playType);
    }
}
