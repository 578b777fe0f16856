/*
 * Posts a ModifyBabyInfoRequest to /user/modifyBabyInfo and maps the reply with fastjson onto the
 * generic BaseAppResponse.
 */
package com.evrenor.mistudy.controller.network.task;

import com.alibaba.fastjson.JSON;
import com.renvelia.androidbase.http.IResponseListener;
import com.evrenor.mistudy.controller.network.request.ModifyBabyInfoRequest;
import com.evrenor.mistudy.controller.network.response.BaseAppResponse;

public class ModifyBabyInfoTask extends BaseAppTask<ModifyBabyInfoRequest, BaseAppResponse> {


    public ModifyBabyInfoTask(ModifyBabyInfoRequest request, IResponseListener listener) {
        super(request, listener);
    }

    @Override
    protected BaseAppResponse parseResponse(String response) {
        // Only the shared response type is produced, so any extra fields in the reply are not
        // kept, and no status check is done here.
        return JSON.parseObject(response, BaseAppResponse.class);
    }

    @Override
    protected Integer getMethod() {
        return METHOD_POST;
    }

    @Override
    protected String getURLPath() {
        return "/user/modifyBabyInfo";
    }
}
