// Stand-in for the account sign-in SDK's XiaomiOAuthorize (com.xiaomi.account.openauth).
// Sign-in services are not rebuilt: no sign-in page is shown, the person named by the system
// property "xiaomi.account.user_id" (default 1000001) is taken as signed in, and the answer carries
// the auth code AUTH_CODE_PREFIX + that user id, which the app's server replacement turns into a token.
package com.xiaomi.account.openauth;

import android.app.Activity;

public class XiaomiOAuthorize {

    public static final String AUTH_CODE_PREFIX = "xmauth-";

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
}
