package com.velsavik.sdk.cafebazaar.util;

import com.velsavik.sdk.pay.util.IabResult;

/**
 * Exception thrown when something goes wrong with in-app billing.
 */
public class IabException extends Exception {

    /**
     * Set once in the constructor; getResult returns it unchanged.
     */
    IabResult mResult;

    public IabException(IabResult r) {
        this(r, null);
    }

    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }

    public IabException(IabResult r, Exception cause) {
        // r must be non-null; its message becomes the exception message.
        super(r.getMessage(), cause);
        mResult = r;
    }

    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }

    /**
     * Returns the IabResult (in-app billing operation result).
     */
    public IabResult getResult() {
        return mResult;
    }
}
