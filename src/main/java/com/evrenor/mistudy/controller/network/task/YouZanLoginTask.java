/*
 * Fetches login information from the login-info path for the user in the BaseUserRequest with a
 * GET, and returns the parsed response without inspecting or storing it.
 */
package com.evrenor.mistudy.controller.network.task;

import com.alibaba.fastjson.JSON;
import com.renvelia.androidbase.http.IResponseListener;
import com.evrenor.mistudy.controller.network.request.BaseUserRequest;
import com.evrenor.mistudy.controller.network.response.YouZanLoginResponse;

/**
 * 获取有赞登录信息
 *
 */

public class YouZanLoginTask extends BaseAppTask<BaseUserRequest, YouZanLoginResponse>{

	/**
	 * Instantiates a new Base app task.
	 *
	 * @param request - HTTP请求对象
	 * @param responseListener - 传递数据给View层对象
	 */
	public YouZanLoginTask(BaseUserRequest request,
			IResponseListener responseListener) {
		super(request, responseListener);
	}

	@Override
	protected YouZanLoginResponse parseResponse(String responseStr) {
		// No code or null check is done here; the receiver reads the login fields from the
		// returned object.
		return JSON.parseObject(responseStr, YouZanLoginResponse.class);
	}

	@Override
	protected Integer getMethod() {
		return METHOD_GET;
	}

	@Override
	protected String getURLPath() {
		return "/sys/youzanLoginInfo";
	}

}
