/*
 * Exception carrying a failed API response along with its error code and message.
 * BusinessResultTransformers raises it and ResultErrorDispatcher unpacks it.
 */
package com.elveza.emis.lib.rx.result;

/**
 *
 * 非成功的业务的错误
 */

public class BusinessError extends Exception {

    private final Object mResult;
    private final int    mErrorCode;
    private final String mErrorMessage;

    public BusinessError(Object result, int errorCode, String errorMessage) {
        super(errorMessage);
        mResult = result;
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
    }

    /**
     * Unchecked cast: the caller picks T, and a mismatch surfaces as a ClassCastException where
     * the value is used.
     */
    public <T> T getResult() {
        return (T) mResult;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
