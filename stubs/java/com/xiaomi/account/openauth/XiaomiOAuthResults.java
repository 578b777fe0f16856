// Stand-in for the account sign-in SDK's XiaomiOAuthResults (com.xiaomi.account.openauth):
// the answer of a sign-in, holding its auth code.
package com.xiaomi.account.openauth;

public class XiaomiOAuthResults {

    private final String code;

    XiaomiOAuthResults(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
