/*
 * Carries the babyId returned for a created baby record; it reads 0 until set.
 */
package com.evrenor.mistudy.controller.network.response;

public class CreateBabyInfoResponse extends BaseAppResponse {

    private long babyId;

    public long getBabyId() {
        return babyId;
    }

    public void setBabyId(long babyId) {
        this.babyId = babyId;
    }
}
