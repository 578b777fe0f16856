// Stand-in for the account sign-in SDK's XMAuthericationException (com.xiaomi.account.openauth):
// a sign-in that could not be completed.
package com.xiaomi.account.openauth;

public class XMAuthericationException extends Exception {

    public XMAuthericationException(String message) {
        super(message);
    }
}
