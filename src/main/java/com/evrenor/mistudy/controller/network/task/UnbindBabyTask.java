/*
 * Sends a POST to the unbind path and parses the reply only into the shared BaseAppResponse type,
 * so only its common fields are read.
 */
package com.evrenor.mistudy.controller.network.task;

import com.alibaba.fastjson.JSON;
import com.renvelia.androidbase.http.IResponseListener;
import com.evrenor.mistudy.controller.network.request.UnbindBabyRequest;
import com.evrenor.mistudy.controller.network.response.BaseAppResponse;

/**
 * 解绑宝宝
 *
 */

public class UnbindBabyTask extends BaseAppTask<UnbindBabyRequest, BaseAppResponse>{


	/**
	 * Instantiates a new Base app task.
	 *
	 * @param request
	 * @param responseListener
	 */
	public UnbindBabyTask(UnbindBabyRequest request, IResponseListener responseListener) {
		super(request, responseListener);
	}
	
	@Override
	protected BaseAppResponse parseResponse(String responseStr) {
		// No local data is removed here, and the reply is returned without checking its code.
		return JSON.parseObject(responseStr, BaseAppResponse.class);
	}
	
	@Override
	protected Integer getMethod() {
		return METHOD_POST;
	}

	@Override
	protected String getURLPath() {
		return "/user/unbindBaby";
	}
}
