/*
 * Fetches the content packages with a GET. On a zero response code with a non-empty data list, it
 * inserts or updates each package in the local store on an IO thread. Nothing is cleared first, so
 * packages missing from a later response remain stored. The parsed response is returned before the
 * background write finishes.
 */
package com.evrenor.mistudy.controller.network.task;

import com.alibaba.fastjson.JSON;
import com.renvelia.androidbase.http.IResponseListener;
import com.evrenor.mistudy.controller.network.request.QueryMorePackageRequest;
import com.evrenor.mistudy.controller.network.response.QueryMorePackageResponse;
import com.evrenor.mistudy.controller.utils.ObjectUtils;
import com.evrenor.mistudy.model.bean.MorePackageBean;
import com.evrenor.mistudy.model.database.user.MorePackageDao;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class QueryMorePackageTask extends BaseAppTask<QueryMorePackageRequest, QueryMorePackageResponse> {


    /**
     * Instantiates a new Base app task.
     *
     * @param request
     * @param responseListener
     */
    public QueryMorePackageTask(QueryMorePackageRequest request, IResponseListener responseListener) {
        super(request, responseListener);
    }

    @Override
    protected QueryMorePackageResponse parseResponse(String responseStr) {
        QueryMorePackageResponse response = JSON.parseObject(responseStr, QueryMorePackageResponse.class);
        if (null != response  && response.getCode() == 0) {
            if (!ObjectUtils.isEmpty(response.getData())) {
                // Observable.just emits the whole list as one item, so the predicate runs once;
                // subscribeOn moves the DAO calls off the calling thread.
                Observable.just(response.getData()).any(new Predicate<List<MorePackageBean>>() {
                    @Override
                    public boolean test(List<MorePackageBean> morePackageBeen) throws Exception {

                        if (morePackageBeen != null && morePackageBeen.size() > 0) {
                            for (int i = 0; i < morePackageBeen.size(); i++) {
                                //获取内容包
                                MorePackageBean bean = morePackageBeen.get(i);
                                MorePackageDao.insertOrUpdate(bean);
                            }
                        }
                        // Returning true lets any complete after the one item, and its Boolean
                        // result is not consumed.
                        return true;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe();
            }
        }
        return response;
    }

    @Override
    protected Integer getMethod() {
        return METHOD_GET;
    }

    @Override
    protected String getURLPath() {
        return "/sys/packets";
    }
}
