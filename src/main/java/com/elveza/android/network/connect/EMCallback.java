package com.elveza.android.network.connect;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A Retrofit callback that splits the outcome in two: {@link #onSuccess} for a successful HTTP
 * response, {@link #onFail} for a failed call or an HTTP error, which arrives as an
 * {@link EMHttpResponseFailureException}.
 */
public abstract class EMCallback<T> implements Callback<T> {

    /** An HTTP response whose status is not 2xx. */
    public static class EMHttpResponseFailureException extends Exception {
        private final int code;

        public EMHttpResponseFailureException(int code, String message) {
            super("HTTP " + code + " " + message);
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public abstract void onSuccess(Call<T> call, Response<T> response);

    public abstract void onFail(Call<T> call, Throwable t);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            onSuccess(call, response);
        } else {
            onFail(call, new EMHttpResponseFailureException(response.code(), response.message()));
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onFail(call, t);
    }

    /** The HTTP status of an HTTP error, or -1 for any other failure. */
    public static int getErrorCode(Throwable t) {
        if (t instanceof EMHttpResponseFailureException) {
            return ((EMHttpResponseFailureException) t).getCode();
        }
        if (t instanceof retrofit2.HttpException) {
            return ((retrofit2.HttpException) t).code();
        }
        return -1;
    }
}
