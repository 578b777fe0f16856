// Stand-in for the account sign-in SDK's XiaomiOAuthorize (com.xiaomi.account.openauth).
// Sign-in services are not rebuilt: no sign-in page is shown, the person named by the system
// property "xiaomi.account.user_id" (default 1000001) is taken as signed in, and the answer carries
// the auth code AUTH_CODE_PREFIX + that user id, which the app's server replacement turns into a token.
// The profile of an access token (ACCESS_TOKEN_PREFIX + user id + "-" + any part, as the server
// replacement hands them on) is that person's id, a nickname made from it and no picture.
package com.xiaomi.account.openauth;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

public class XiaomiOAuthorize {

    public static final String AUTH_CODE_PREFIX = "xmauth-";

    public static final String ACCESS_TOKEN_PREFIX = "xmtoken-";

    static final String USER_ID_PROPERTY = "xiaomi.account.user_id";

    private long appId;
    private String redirectUrl;
    private boolean keepCookies;
    private int[] scope;

    public XiaomiOAuthorize setAppId(long appId) {
        this.appId = appId;
        return this;
    }

    public XiaomiOAuthorize setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
        return this;
    }

    public XiaomiOAuthorize setKeepCookies(boolean keepCookies) {
        this.keepCookies = keepCookies;
        return this;
    }

    public XiaomiOAuthorize setScope(int[] scope) {
        this.scope = scope;
        return this;
    }

    public XiaomiOAuthFuture<XiaomiOAuthResults> startGetOAuthCode(final Activity activity) {
        return new XiaomiOAuthFuture<XiaomiOAuthResults>() {
            @Override
            public XiaomiOAuthResults getResult() throws XMAuthericationException {
                if (activity == null || activity.isFinishing()) {
                    throw new XMAuthericationException("no activity to sign in from");
                }
                String userId = System.getProperty(USER_ID_PROPERTY, "1000001");
                return new XiaomiOAuthResults(AUTH_CODE_PREFIX + userId);
            }
        };
    }

    /**
     * The profile of the person the access token was issued to, as JSON {userId, nickname, icon}.
     */
    public XiaomiOAuthFuture<String> getProfile(final String accessToken) {
        return new XiaomiOAuthFuture<String>() {
            @Override
            public String getResult() throws XMAuthericationException {
                if (accessToken == null || !accessToken.startsWith(ACCESS_TOKEN_PREFIX)
                        || accessToken.indexOf('-', ACCESS_TOKEN_PREFIX.length()) < 0) {
                    throw new XMAuthericationException("access token not known");
                }
                String userId = accessToken.substring(ACCESS_TOKEN_PREFIX.length(),
                        accessToken.indexOf('-', ACCESS_TOKEN_PREFIX.length()));
                try {
                    return new JSONObject().put("userId", userId)
                            .put("nickname", "user" + userId).put("icon", "").toString();
                } catch (JSONException e) {
                    throw new XMAuthericationException(e.getMessage());
                }
            }
        };
    }
}
