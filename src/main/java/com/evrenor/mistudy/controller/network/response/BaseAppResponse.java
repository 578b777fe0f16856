/*
 * Common part of app-server responses: a numeric code and a message, which subclasses extend with
 * a typed data field.
 */
package com.evrenor.mistudy.controller.network.response;

import com.renvelia.androidbase.http.BaseResponse;

/**
 * 应用服务器应答的公共部分：code为0表示成功，msg为说明
 */
public class BaseAppResponse extends BaseResponse {

    private int code;

    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
