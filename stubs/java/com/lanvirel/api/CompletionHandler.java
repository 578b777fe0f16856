/* Stand-in for the device SDK's CompletionHandler: the end of a request that returns nothing. */
package com.lanvirel.api;

public interface CompletionHandler {

    void onSucceed();

    void onFailed(int errorCode, String description);
}
