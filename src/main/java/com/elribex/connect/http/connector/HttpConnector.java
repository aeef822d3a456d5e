package com.elribex.connect.http.connector;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The one OkHttp client of the live module (also used for image loading). {@link #init} gives it
 * a response cache and, in debug builds, a log line per request.
 */
public final class HttpConnector {
    private static final String TAG = "HttpConnector";
    private static final long CACHE_SIZE = 10L * 1024 * 1024;
    private static OkHttpClient client;

    private HttpConnector() {
    }

    public static synchronized void init(Context context, boolean debug) {
        OkHttpClient.Builder builder = baseBuilder()
                .cache(new Cache(new File(context.getCacheDir(), "http"), CACHE_SIZE));
        if (debug) {
            builder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    Response response = chain.proceed(request);
                    Log.d(TAG, request.method() + " " + request.url() + " -> " + response.code());
                    return response;
                }
            });
        }
        client = builder.build();
    }

    /**
     * The client of {@link #init}, or a plain one without cache when init has not run.
     */
    public static synchronized OkHttpClient getOkHttpClient() {
        if (client == null) {
            client = baseBuilder().build();
        }
        return client;
    }

    private static OkHttpClient.Builder baseBuilder() {
        return new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS);
    }
}
