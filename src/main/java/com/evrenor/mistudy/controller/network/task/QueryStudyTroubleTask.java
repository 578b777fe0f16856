/*
 * Fetches a baby's study difficulty statistics with a GET, logs the parsed data and returns the
 * response without caching it.
 */
package com.evrenor.mistudy.controller.network.task;

import com.alibaba.fastjson.JSON;
import com.renvelia.androidbase.http.IResponseListener;
import com.renvelia.androidbase.utils.LogCat;
import com.evrenor.mistudy.controller.network.request.BaseBabyRequest;
import com.evrenor.mistudy.controller.network.response.QueryStudyTroubleResponse;

/**
 * 获取学习难点
 *
 */

public class QueryStudyTroubleTask extends BaseAppTask<BaseBabyRequest, QueryStudyTroubleResponse>{

	/**
	 * Instantiates a new Base app task.
	 *
	 * @param request
	 * @param responseListener
	 */
	public QueryStudyTroubleTask(BaseBabyRequest request, IResponseListener responseListener) {
		super(request, responseListener);
	}
	
	@Override
	protected QueryStudyTroubleResponse parseResponse(String responseStr) {
		QueryStudyTroubleResponse response = JSON.parseObject(responseStr, QueryStudyTroubleResponse.class);
		// The ternary keeps a null parse result from throwing while the log line is built; in that
		// case the message simply ends in the text null.
		LogCat.i(LOG_TAG, "Enter parseResponse method.studyTroubleResponse: " + (response == null ? null : response.getData()));
		return response;
	}
	
	@Override
	protected Integer getMethod() {
		return METHOD_GET;
	}

	@Override
	protected String getURLPath() {
		return "/mitu/tongji/studyTrouble";
	}
}
