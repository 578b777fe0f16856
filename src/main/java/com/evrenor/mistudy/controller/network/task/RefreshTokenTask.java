/*
 * Sends a POST to the token refresh path and returns the parsed RefreshTokenResponse unchanged;
 * nothing from the response is stored here.
 */
package com.evrenor.mistudy.controller.network.task;

import com.alibaba.fastjson.JSON;
import com.renvelia.androidbase.http.IResponseListener;
import com.evrenor.mistudy.controller.network.request.RefreshTokenRequest;
import com.evrenor.mistudy.controller.network.response.RefreshTokenResponse;

/**
 * 刷新令牌
 *
 */

public class RefreshTokenTask extends BaseAppTask<RefreshTokenRequest, RefreshTokenResponse>{

	/**
	 * Instantiates a new Base app task.
	 *
	 * @param request - HTTP请求对象
	 * @param responseListener - 传递数据给View层对象
	 */
	public RefreshTokenTask(RefreshTokenRequest request,
			IResponseListener responseListener) {
		super(request, responseListener);
	}

	@Override
	protected RefreshTokenResponse parseResponse(String responseStr) {
		// The response is not inspected here, so a failure code comes back inside the returned
		// object for the receiver to check.
		return JSON.parseObject(responseStr, RefreshTokenResponse.class);
	}

	@Override
	protected Integer getMethod() {
		return METHOD_POST;
	}

	@Override
	protected String getURLPath() {
		return "/user/refreshToken";
	}

}
