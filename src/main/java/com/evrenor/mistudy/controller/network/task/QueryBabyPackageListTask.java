/*
 * Sends a GET to /mitu/tongji/packetList for the request's baby id and, when the reply succeeds,
 * replaces the BabyPackageBean rows stored under that id through BabyPackageDao before returning
 * the parsed response.
 */
package com.evrenor.mistudy.controller.network.task;

import com.alibaba.fastjson.JSON;
import com.renvelia.androidbase.http.IResponseListener;
import com.evrenor.mistudy.controller.network.request.BaseBabyRequest;
import com.evrenor.mistudy.controller.network.response.QueryBabyPackageListResponse;
import com.evrenor.mistudy.controller.utils.ObjectUtils;
import com.evrenor.mistudy.model.bean.BabyPackageBean;
import com.evrenor.mistudy.model.database.user.BabyPackageDao;

import java.util.List;

/**
 * 查询当前用户的包列表
 */

public class QueryBabyPackageListTask extends BaseAppTask<BaseBabyRequest, QueryBabyPackageListResponse> {


    public QueryBabyPackageListTask(BaseBabyRequest request, IResponseListener listener) {
        super(request, listener);
    }

    @Override
    protected QueryBabyPackageListResponse parseResponse(String response) {
        QueryBabyPackageListResponse listResponse = JSON.parseObject(response, QueryBabyPackageListResponse.class);
        // A null response, a non-zero code or an empty list skips the database step, so the
        // packages stored before remain.
        if(listResponse != null && listResponse.getCode() == 0 && !ObjectUtils.isEmpty(listResponse.getData())){
            List<BabyPackageBean> list = listResponse.getData();
            // Clearing by baby id before inserting removes packages the server no longer lists.
            // For example, stored P1,P2 and received P2,P3 leave P2,P3 under that id.
            BabyPackageDao.clear(request.getBabyId());
            for (BabyPackageBean babyPackageBean : list){
                BabyPackageDao.insertOrUpdate(request.getBabyId(), babyPackageBean);
            }
        }
        return listResponse;

    }

    @Override
    protected Integer getMethod() {
        return METHOD_GET;
    }

    @Override
    protected String getURLPath() {
        return "/mitu/tongji/packetList";
    }
}
