/*
 * Privacy-policy request built on the app base without a user token. formatData serializes the
 * agreement and device fields into the JSON body.
 */
package com.evrenor.mistudy.controller.network.request;

import com.alibaba.fastjson.JSONObject;

/**
 * <p>获取隐私政策界面</p>
 *
 */

public class PrivacyRequest extends BaseAppRequest {

    /**
     * Defaults to 1 unless setTypeId changes it.
     */
    private int typeId = 1;
    private String agreementId;
    private String uid;
    private String did;
    private String appVer;
    private String miuiVer;
    private String agreementVer;

    @Override
    public String formatData() {
        JSONObject object = new JSONObject();
        object.put("typeId", typeId);
        object.put("agreementId", agreementId);
        object.put("uid", uid);
        object.put("did", did);
        // The appVer key always carries the literal 1.5.0, the same value as BaseAppRequest's
        // appVersion.
        object.put("appVer", "1.5.0");
        object.put("miuiVer", miuiVer);
        object.put("agreementVer", agreementVer);

        data = object.toJSONString();
        return data;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public void setAgreementId(String agreementId) {
        this.agreementId = agreementId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    public void setMiuiVer(String miuiVer) {
        this.miuiVer = miuiVer;
    }

    public void setAgreementVer(String agreementVer) {
        this.agreementVer = agreementVer;
    }
}
