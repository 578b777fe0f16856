/*
 * Sends a GET to /sys/arInfo and maps the reply onto QueryARResourceInfoResponse with fastjson. On
 * success it records AR resources not yet stored, and that database work runs on an RxJava io
 * thread, so the parsed response is returned without waiting for it.
 */
package com.evrenor.mistudy.controller.network.task;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.renvelia.androidbase.http.IResponseListener;
import com.evrenor.mistudy.controller.network.request.QueryARResourceInfoRequest;
import com.evrenor.mistudy.controller.network.response.QueryARResourceInfoResponse;
import com.evrenor.mistudy.controller.utils.ObjectUtils;
import com.evrenor.mistudy.model.bean.ARResourceBean;
import com.evrenor.mistudy.model.database.global.ARResourceDao;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 查询AR资源包信息
 */

public class QueryARResourceInfoTask extends BaseAppTask<QueryARResourceInfoRequest, QueryARResourceInfoResponse> {


    public QueryARResourceInfoTask(QueryARResourceInfoRequest request, IResponseListener listener) {
        super(request, listener);
    }

    @Override
    protected QueryARResourceInfoResponse parseResponse(String response) {
        QueryARResourceInfoResponse resourceInfoResponse = JSON.parseObject(response, QueryARResourceInfoResponse.class);
        // Storing runs only when the response parsed, its code is 0 and its data list is
        // non-empty.
        if(resourceInfoResponse != null && resourceInfoResponse.getCode() == 0 && !ObjectUtils.isEmpty(resourceInfoResponse.getData())){
            // just emits the whole list as one item and any runs the predicate on it.
            // subscribeOn(Schedulers.io()) moves that work off the calling thread, and the boolean
            // result is never read.
            Observable.just( resourceInfoResponse.getData())
                    .any(new Predicate<List<ARResourceBean>>() {
                        @Override
                        public boolean test(List<ARResourceBean> arResourceBeen) {
                            for (ARResourceBean arResourceBean : arResourceBeen){
                                // Entries that are null or that lack arPath or arUrl are skipped.
                                if(arResourceBean != null && !TextUtils.isEmpty(arResourceBean.getArPath()) && !TextUtils.isEmpty(arResourceBean.getArUrl())){
                                    ARResourceBean checkBean = ARResourceDao.checkIfExist(arResourceBean.getId());
                                    // Only ids not found are inserted, with the downloaded size
                                    // reset to 0, and existing rows are left untouched. For
                                    // example, three entries, one already stored and one without a
                                    // URL, give one insert.
                                    if(ObjectUtils.isEmpty(checkBean)){
                                        arResourceBean.setDownloadedSize(0L);
                                        ARResourceDao.insertOrUpdate(arResourceBean);
                                    }
                                }
                            }
                            return true;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe();
        }
        return resourceInfoResponse;
    }

    @Override
    protected Integer getMethod() {
        return METHOD_GET;
    }

    @Override
    protected String getURLPath() {
        return "/sys/arInfo";
    }


}
