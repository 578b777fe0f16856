/* Stand-in for the device SDK's CommonHandler: a query's result or its failure. */
package com.lanvirel.api;

public interface CommonHandler<T> {

    void onSucceed(T result);

    void onFailed(int errorCode, String description);
}
