/* Stand-in for the device SDK's MiotException: a request the SDK refuses at once. */
package com.lanvirel.common.exception;

public class MiotException extends Exception {

    public MiotException(String message) {
        super(message);
    }
}
