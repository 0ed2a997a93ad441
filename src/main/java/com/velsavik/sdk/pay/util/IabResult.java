package com.velsavik.sdk.pay.util;

/**
 * Represents the result of an in-app billing operation.
 * A result is composed of a response code (an integer) and possibly a
 * message (String). You can get those by calling
 * {@link #getResponse()} and {@link #getMessage()}, respectively. You
 * can also inquire whether a result is a success or a failure by
 * calling {@link #isSuccess()} and {@link #isFailure()}.
 */
@SuppressWarnings("unused")
public class IabResult {
    /**
     * Only 0 counts as success. Any other code, including the negative billing codes, is a
     * failure.
     */
    int mResponse;
    String mMessage;

    /**
     * The text from getMessage() is IabHelper.getResponseDesc for this response code, after the
     * given message when there is one.
     */
    public IabResult(int response, String message) {
        mResponse = response;
        if (message == null || message.trim().length() == 0) {
            mMessage = IabHelper.getResponseDesc(response);
        }else {
            mMessage = message + " (response: " + IabHelper.getResponseDesc(response) + ")";
        }
    }

    /** Returns the response code. This is a combination of the standard Android response
     * codes and the Billing v3 API response codes. The latter are encoded as negative
     * integers. To check if this result is an error or not, call {@link #isSuccess()}
     * or {@link #isFailure()}.
     * @return The response code.
     */
    public int getResponse() { return mResponse; }

    /** Returns a human-readable description of this result. The description is
     * suitable for logging or displaying to developers, but not for displaying
     * to end users.
     * @return The message.
     */
    public String getMessage() { return mMessage; }

    /** Returns true if this result represents a successful operation, and false
     * if it represents an error or failure.
     */
    public boolean isSuccess() { return mResponse == 0; }

    /** Returns true if this result represents a failed operation, and false
     * if it represents a success or success-equivalent operation.
     */
    public boolean isFailure() { return !isSuccess(); }

    /** Returns a string representation of this result. This is a human-readable
     * string suitable for logging or displaying to developers, but not for
     * displaying to end users.
     * @return The string description.
     */
    public String toString() { return "IabResult: " + getMessage(); }
}
