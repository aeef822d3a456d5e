package com.elribex.connect.http.call;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.Executor;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Retrofit;

/**
 * A request of a live service that has not been sent yet; services declare it as their return
 * type and {@link Factory} makes it from Retrofit's call.
 */
public class HttpCall<T> {
    private final Call<T> call;
    private final Executor callbackExecutor;

    HttpCall(Call<T> call, Executor callbackExecutor) {
        this.call = call;
        this.callbackExecutor = callbackExecutor;
    }

    /**
     * Sends the request; the callback runs on the main thread (the Retrofit's callback executor).
     */
    public void enqueue(final Callback<T> callback) {
        if (callbackExecutor == null) {
            call.enqueue(callback);
            return;
        }
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(final Call<T> c, final retrofit2.Response<T> response) {
                callbackExecutor.execute(() -> callback.onResponse(c, response));
            }

            @Override
            public void onFailure(final Call<T> c, final Throwable t) {
                callbackExecutor.execute(() -> callback.onFailure(c, t));
            }
        });
    }

    public void cancel() {
        call.cancel();
    }

    /**
     * Lets Retrofit services return HttpCall.
     */
    public static final class Factory extends CallAdapter.Factory {

        @Override
        public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
            if (getRawType(returnType) != HttpCall.class || !(returnType instanceof ParameterizedType)) {
                return null;
            }
            final Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
            return new CallAdapter<Object, HttpCall<Object>>() {
                @Override
                public Type responseType() {
                    return responseType;
                }

                @Override
                public HttpCall<Object> adapt(Call<Object> call) {
                    return new HttpCall<>(call, retrofit.callbackExecutor());
                }
            };
        }
    }
}
