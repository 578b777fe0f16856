package com.evrenor.mistudy.model.bean;

/**
 * A message from the Unity player: its method, status and, for some methods, a target string.
 */
public class UnityModel {

    private String method;
    private int status;
    private String targetJson;

    public UnityModel() {
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTargetJson() {
        return targetJson;
    }

    public void setTargetJson(String targetJson) {
        this.targetJson = targetJson;
    }

    @Override
    public String toString() {
        return "UnityModel{method=" + method + ", status=" + status + ", targetJson=" + targetJson + "}";
    }
}
