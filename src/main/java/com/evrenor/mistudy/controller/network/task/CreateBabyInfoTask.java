/*
 * Posts the request to /user/baby and parses the reply by hand with org.json, copying msg and code
 * and, on success, the returned id.
 */
package com.evrenor.mistudy.controller.network.task;

import com.renvelia.androidbase.http.IResponseListener;
import com.evrenor.mistudy.controller.network.request.CreateBabyInfoRequest;
import com.evrenor.mistudy.controller.network.response.CreateBabyInfoResponse;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 创建宝贝信息
 */

public class CreateBabyInfoTask extends BaseAppTask<CreateBabyInfoRequest, CreateBabyInfoResponse> {

    public CreateBabyInfoTask(CreateBabyInfoRequest request, IResponseListener listener) {
        super(request, listener);
    }

    @Override
    protected CreateBabyInfoResponse parseResponse(String response) throws JSONException {
        CreateBabyInfoResponse createBabyInfoResponse = new CreateBabyInfoResponse();
        // The reply must be a JSON object with a string msg and an int code; otherwise the cast or
        // the get calls throw.
        JSONObject jsonObject = (JSONObject) new JSONTokener(response).nextValue();

        createBabyInfoResponse.setMsg(jsonObject.getString("msg"));
        createBabyInfoResponse.setCode(jsonObject.getInt("code"));
        // babyId is set only when code is 0 and data holds an id:
        // {"code":0,"msg":"ok","data":{"id":12}} gives 12, while code 1 leaves it unset. Every
        // branch returns the same object.
        if (createBabyInfoResponse.getCode() == 0 && jsonObject.has("data")) {
            JSONObject subJsonObject = jsonObject.getJSONObject("data");
            if (null != subJsonObject && subJsonObject.has("id")) {
                createBabyInfoResponse.setBabyId(subJsonObject.optLong("id"));
            } else {
                return createBabyInfoResponse;
            }
        } else {
            return createBabyInfoResponse;
        }
        return createBabyInfoResponse;

    }

    @Override
    protected Integer getMethod() {
        return METHOD_POST;
    }

    @Override
    protected String getURLPath() {
        return "/user/baby";
    }
}
