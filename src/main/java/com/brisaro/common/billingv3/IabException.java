package com.brisaro.common.billingv3;

import unnamed.IabResult;

/**
 * Exception thrown when something went wrong with in-app billing.
 * An IabException has an associated IabResult (an error).
 */
public class IabException extends Exception {
    /**
     * Kept so callers can read the response code through getResult.
     */
    IabResult mResult;

    public IabException(IabResult r) {
        this(r, null);
    }

    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }

    /**
     * r must be non-null because its message becomes the exception message.
     */
    public IabException(IabResult r, Exception cause) {
        super(r.getMessage(), cause);
        mResult = r;
    }

    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }


    /** Returns the IAB result (error) that this exception signals. */
    public IabResult getResult() { return mResult; }
};
