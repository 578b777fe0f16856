/*
 * Sends a GET to /sys/loadInfo and, while it parses, replaces the AdvertisementBean rows kept
 * through LoadInfoDao with the list received.
 */
package com.evrenor.mistudy.controller.network.task;

import com.alibaba.fastjson.JSON;
import com.renvelia.androidbase.http.IResponseListener;
import com.evrenor.mistudy.controller.network.request.BaseAppRequest;
import com.evrenor.mistudy.controller.network.response.GetLoadInfoResponse;
import com.evrenor.mistudy.controller.utils.ObjectUtils;
import com.evrenor.mistudy.model.bean.AdvertisementBean;
import com.evrenor.mistudy.model.database.global.LoadInfoDao;

import java.util.List;

/**
 * 首页广告栏
 */

public class GetLoadInfoTask extends BaseAppTask<BaseAppRequest, GetLoadInfoResponse> {

    public GetLoadInfoTask(BaseAppRequest request, IResponseListener listener) {
        super(request, listener);
    }

    @Override
    protected GetLoadInfoResponse parseResponse(String response) {
        GetLoadInfoResponse infoResponse = JSON.parseObject(response, GetLoadInfoResponse.class);
        if(infoResponse == null){
            return infoResponse;
        }

        List<AdvertisementBean> advertisementBeanList = infoResponse.getData();
        // A null or empty list returns before any clear, so the stored entries are kept when the
        // server sends none. The code field is not checked.
        if (ObjectUtils.isEmpty(advertisementBeanList)){
            return infoResponse;
        }

        // Clearing first drops entries missing from the new list. For example, stored A,B and
        // received B,C leave B,C.
        LoadInfoDao.clear();
        for (AdvertisementBean advertisementBean:advertisementBeanList){
            LoadInfoDao.insertOrUpdate(advertisementBean);
        }

        return infoResponse;
    }

    @Override
    protected Integer getMethod() {
        return METHOD_GET;
    }

    @Override
    protected String getURLPath() {
        return "/sys/loadInfo";
    }
}
