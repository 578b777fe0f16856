/*
 * Supplies no body of its own; formatData returns an empty string.
 */
package com.evrenor.mistudy.controller.network.request;

/**
 * Description: 用refreshToken换取accessToken
 */
public class RefreshTokenRequest extends BaseUserRequest {

    @Override
    public String formatData() {
        return "";
    }
}
