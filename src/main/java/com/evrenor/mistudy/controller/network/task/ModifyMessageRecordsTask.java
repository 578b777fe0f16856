/*
 * Posts a ModifyMessageRecordsRequest to /user/modifyMsgStatistics and maps the JSON reply with
 * fastjson onto BaseAppResponse.
 */
package com.evrenor.mistudy.controller.network.task;

import com.alibaba.fastjson.JSON;
import com.renvelia.androidbase.http.IResponseListener;
import com.evrenor.mistudy.controller.network.request.ModifyMessageRecordsRequest;
import com.evrenor.mistudy.controller.network.response.BaseAppResponse;

public class ModifyMessageRecordsTask extends BaseAppTask<ModifyMessageRecordsRequest, BaseAppResponse> {

    public ModifyMessageRecordsTask(ModifyMessageRecordsRequest request, IResponseListener listener) {
        super(request, listener);
    }

    @Override
    protected BaseAppResponse parseResponse(String response) {
        return JSON.parseObject(response, BaseAppResponse.class);
    }

    @Override
    protected Integer getMethod() {
        return METHOD_POST;
    }

    @Override
    protected String getURLPath() {
        // This path also feeds the sign computed in the base constructor, so changing it changes
        // the sign sent with every request.
        return "/user/modifyMsgStatistics";
    }
}
