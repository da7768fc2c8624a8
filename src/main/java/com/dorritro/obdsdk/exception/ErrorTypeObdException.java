/*
 * Checked exception for OBD error types. Its constructors accept a message, a cause, both or
 * neither.
 */
package com.dorritro.obdsdk.exception;

public class ErrorTypeObdException extends Exception {

    public ErrorTypeObdException() {
    }

    public ErrorTypeObdException(String message) {
        super(message);
    }

    public ErrorTypeObdException(String message, Throwable cause) {
        super(message, cause);
    }

    public ErrorTypeObdException(Throwable cause) {
        super(cause);
    }
}
