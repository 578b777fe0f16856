// Stand-in for the account sign-in SDK's XiaomiOAuthFuture (com.xiaomi.account.openauth):
// the pending answer of a sign-in started by XiaomiOAuthorize.
package com.xiaomi.account.openauth;

import android.accounts.OperationCanceledException;

import java.io.IOException;

public interface XiaomiOAuthFuture<V> {

    V getResult() throws OperationCanceledException, IOException, XMAuthericationException;
}
