package com.evrenor.mistudy.controller.network.response;

/**
 * 隐私政策同意记录的应答
 */
public class PrivacyResponse extends BaseAppResponse {
}
