package com.evrenor.mistudy.model.bean;

/**
 * 有赞登录: the data of the shop login reply; no field of it is read.
 */
public class YouZanLoginBean {

    public YouZanLoginBean() {
    }
}
