/*
 * Wraps one UserCenterBean payload on top of BaseAppResponse; getData returns null until setData
 * has stored a value.
 */
package com.evrenor.mistudy.controller.network.response;

import com.evrenor.mistudy.model.bean.UserCenterBean;

/**
 * Description: 获取用户中心资料
 */
public class GetUserInfoResponse extends BaseAppResponse {

    private UserCenterBean data;

    public UserCenterBean getData() {
        return data;
    }

    public void setData(UserCenterBean data) {
        this.data = data;
    }
}
