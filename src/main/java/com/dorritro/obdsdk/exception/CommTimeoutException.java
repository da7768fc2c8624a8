/*
 * Signals a communication timeout. Handlers for SocketTimeoutException or IOException also catch
 * it.
 */
package com.dorritro.obdsdk.exception;

import java.net.SocketTimeoutException;

public class CommTimeoutException extends SocketTimeoutException {

    public CommTimeoutException() {
    }

    public CommTimeoutException(String s) {
        super(s);
    }

}
