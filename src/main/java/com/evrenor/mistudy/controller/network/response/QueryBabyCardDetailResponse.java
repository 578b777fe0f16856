/*
 * Card-detail response whose data is typed Object, so callers must check it or cast it to the
 * expected bean class.
 */
package com.evrenor.mistudy.controller.network.response;

/**
 * 卡片详情的应答：data按卡片类型为BabyGameCardBean或BabyContentCardBean
 */
public class QueryBabyCardDetailResponse extends BaseAppResponse {

    private Object data;

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
