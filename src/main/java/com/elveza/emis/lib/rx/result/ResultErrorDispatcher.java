/*
 * Routes a stream error to one of two callbacks. For a BusinessError, the result, code and message
 * are unpacked into onBusinessError; any other throwable goes to onError unchanged.
 */
package com.elveza.emis.lib.rx.result;

/**
 *
 * 统一返回错误的处理
 */

public class ResultErrorDispatcher {

    public static void dispatchError(Throwable error, ResultErrorCallback callback) {
        if (error instanceof BusinessError) {
            BusinessError bError = (BusinessError) error;
            callback.onBusinessError(bError.getResult(), bError.getErrorCode(), bError.getErrorMessage());
        } else {
            callback.onError(error);
        }
    }

    public interface ResultErrorCallback {
        void onBusinessError(Object result, int errorCode, String msg);

        void onError(Throwable t);
    }
}
