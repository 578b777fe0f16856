/*
 * Fetches the refresh frequency for the user in the BaseUserRequest with a GET and returns the
 * parsed response directly, with no local storage.
 */
package com.evrenor.mistudy.controller.network.task;

import com.alibaba.fastjson.JSON;
import com.renvelia.androidbase.http.IResponseListener;
import com.evrenor.mistudy.controller.network.request.BaseUserRequest;
import com.evrenor.mistudy.controller.network.response.RefreshFrequencyResponse;

/**
 * 获取刷新频率
 *
 */

public class RefreshFrequencyTask extends BaseAppTask<BaseUserRequest, RefreshFrequencyResponse>{


	/**
	 * Instantiates a new Base app task.
	 *
	 * @param request
	 * @param responseListener
	 */
	public RefreshFrequencyTask(BaseUserRequest request, IResponseListener responseListener) {
		super(request, responseListener);
	}
	
	@Override
	protected RefreshFrequencyResponse parseResponse(String responseStr) {
		// No code check or null handling happens here, so the receiver must deal with a null or
		// failed response.
		return JSON.parseObject(responseStr, RefreshFrequencyResponse.class);
	}
	
	@Override
	protected Integer getMethod() {
		return METHOD_GET;
	}

	@Override
	protected String getURLPath() {
		return "/mitu/tongji/refreshFrequency";
	}
}
