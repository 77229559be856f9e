/*
 * Immutable record of a failed request: an Error kind plus either the exception caught or the
 * response code received.
 */
package com.brisaro.common.platform.responses;

/**
 * Why a request gave no response: an exception (responseCode -1), or the HTTP status.
 */
public class ResponseError {
    public enum Error {
        NO_NETWORK_CONNECTION,
        SERVER_UNAVAILABLE,
        SERVER_ERROR,
        RESPONSE_ERROR,
        SERVER_RESPONSE_NOT_SUCCESS
    }

    private final Error error;
    private final Exception exception;
    private final int responseCode;

    /**
     * In the code form, exception is left null, so a null getException() with a code other than -1
     * marks a response that did arrive.
     */
    public ResponseError(Error error, Exception e) {
        this.error = error;
        this.exception = e;
        this.responseCode = -1;
    }

    public ResponseError(Error error, int responseCode) {
        this.error = error;
        this.exception = null;
        this.responseCode = responseCode;
    }

    public Error getError() {
        return error;
    }

    public Exception getException() {
        return exception;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
