/*
 * Immutable error result for a user tournament request, holding an error kind plus either the
 * exception that caused it or a numeric response code.
 */
package com.brisaro.blackjack.responses;

import com.brisaro.common.platform.responses.ResponseError;

public class BlackjackUserTournamentResponse {
    public enum Error {
        NO_NETWORK_CONNECTION,
        SERVER_UNAVAILABLE,
        SERVER_ERROR,
        RESPONSE_ERROR,
        SERVER_RESPONSE_NOT_SUCCESS;

        /**
         * Builds a new array in declaration order on each call, so callers may change it freely.
         */
        public static Error[] getAll() {
            Error[] errors = {
                    NO_NETWORK_CONNECTION,
                    SERVER_UNAVAILABLE,
                    SERVER_ERROR,
                    RESPONSE_ERROR,
                    SERVER_RESPONSE_NOT_SUCCESS
            };
            return errors;
        }
    }

    public final ResponseError.Error error;

    public final Exception exception;

    public final int responseCode;

    /**
     * Used when an exception is at hand; responseCode is set to -1 here.
     */
    public BlackjackUserTournamentResponse(ResponseError.Error error, Exception e) {
        this.error = error;
        this.exception = e;
        responseCode = -1;
    }

    public ResponseError.Error getError() {
        return error;
    }

    public Exception getException() {
        return exception;
    }

    public int getResponseCode() {
        return responseCode;
    }

    /**
     * Used when a code is known; exception is then null.
     */
    public BlackjackUserTournamentResponse(ResponseError.Error error, int responseCode) {
        this.error = error;
        this.exception = null;
        this.responseCode = responseCode;
    }
}
