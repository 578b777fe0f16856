/* Stand-in for the device SDK's ShareStatus: the answer to a share request. */
package com.lanvirel.common.share;

public enum ShareStatus {
    pending,
    accept,
    reject
}
