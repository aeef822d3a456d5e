/*
 * Builds on first use one OkHttp client and one Retrofit instance on it, kept in static fields
 * under the class lock. init stores the context and drops both, so the next call rebuilds them
 * with a disk cache. Each request passes one built-in interceptor that runs the INTERCEPTORS list
 * in order through AppChain, then the rest of OkHttp's chain, timed and logged in debug mode.
 */
package com.elveza.android.network.connect.http.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.elveza.android.network.log.NetworkLogger;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * The app's one HTTP stack: an OkHttp client and the Retrofit instance on it that every service
 * interface is created from. Interceptors the app adds apply to every request, also to clients
 * made before they were added. Service methods pass their full address (as a path or @Url), so
 * the base address below is never requested.
 */
public final class NetworkConnector {

    private static final String TAG = "NetworkConnector";
    private static final String UNUSED_BASE_URL = "http://localhost/";
    /**
     * 10 × 1024 × 1024 = 10,485,760 bytes of disk for cached responses.
     */
    private static final long CACHE_SIZE = 10L * 1024 * 1024;

    /** The settings of the stack, handed to the libraries that make their own requests. */
    public static final class Config {
        private Config() {
        }

        public OkHttpClient getClient() {
            return NetworkConnector.getClient();
        }

        public boolean isDebug() {
            return debug;
        }

        /**
         * Returns the live list, not a copy, so an interceptor added here runs from the next
         * request on, like one from addInterceptor.
         */
        public List<Interceptor> getInterceptors() {
            return INTERCEPTORS;
        }
    }

    /**
     * A copy-on-write list, as OkHttp threads read it while the app may add to it; since only
     * additions are shown, an index checked against size() stays valid.
     */
    private static final List<Interceptor> INTERCEPTORS = new CopyOnWriteArrayList<>();
    private static final Config CONFIG = new Config();
    /**
     * Volatile as it is read on network threads outside the lock.
     */
    private static volatile boolean debug;
    private static Context context;
    /**
     * client and retrofit are null until first asked for and again after init; they are read and
     * written only in the synchronized methods.
     */
    private static OkHttpClient client;
    private static Retrofit retrofit;

    private NetworkConnector() {
    }

    /** Gives the client a response cache in the app's cache folder. */
    public static synchronized void init(Context appContext) {
        context = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
        // Callers that already hold the old client or Retrofit instance keep using it.
        client = null;
        retrofit = null;
    }

    public static Context getContext() {
        return context;
    }

    /** In debug mode every request is logged with its status and time. */
    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void setLogger(NetworkLogger.LogCallback logger) {
        NetworkLogger.setCallback(logger);
    }

    public static void addInterceptor(Interceptor interceptor) {
        INTERCEPTORS.add(interceptor);
    }

    public static Config getConfig() {
        return CONFIG;
    }

    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            // Index 0 starts at the first app interceptor; a new AppChain per
                            // request means the list's current size decides how many run.
                            return new AppChain(chain, 0).proceed(chain.request());
                        }
                    });
            // Without a context the client is built with no cache and still works.
            if (context != null) {
                builder.cache(new Cache(new File(context.getCacheDir(), "http"), CACHE_SIZE));
            }
            client = builder.build();
        }
        return client;
    }

    public static synchronized Retrofit getRetrofit() {
        if (retrofit == null) {
            // Converters are asked in order: scalars for String and primitive types, then raw
            // byte[], then Gson for every other type; getClient takes the same lock again, which
            // Java allows.
            retrofit = new Retrofit.Builder()
                    .baseUrl(UNUSED_BASE_URL)
                    .client(getClient())
                    // Callbacks on the main thread, as Retrofit does on Android by itself.
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(BytesConverterFactory.INSTANCE)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

    /** Runs the app's interceptors in order, then the rest of OkHttp's chain. */
    private static final class AppChain {
        /**
         * OkHttp's chain, or one with timeouts an app interceptor changed; proceed on it runs
         * OkHttp's remaining steps.
         */
        private final Interceptor.Chain chain;
        private final int index;

        AppChain(Interceptor.Chain chain, int index) {
            this.chain = chain;
            this.index = index;
        }

        Response proceed(Request request) throws IOException {
            // With interceptors A and B: step 0 runs A, whose proceed makes step 1 running B,
            // whose proceed makes step 2, past the list, which goes on below.
            if (index < INTERCEPTORS.size()) {
                return INTERCEPTORS.get(index).intercept(link(chain, request));
            }
            // The time covers OkHttp's remaining steps, such as the cache and the network, not the
            // app interceptors.
            long start = System.currentTimeMillis();
            try {
                Response response = chain.proceed(request);
                if (debug) {
                    NetworkLogger.debug(TAG, request.method() + " " + request.url() + " -> "
                            + response.code() + " (" + (System.currentTimeMillis() - start) + " ms)");
                }
                return response;
            } catch (IOException e) {
                if (debug) {
                    NetworkLogger.error(TAG, request.method() + " " + request.url() + " failed", e);
                }
                throw e;
            }
        }

        /**
         * The chain handed to the interceptor at index: its proceed runs step index + 1 on raw.
         */
        private DelegatingChain link(Interceptor.Chain raw, Request request) {
            return new DelegatingChain(raw, request) {
                @Override
                public Response proceed(Request r) throws IOException {
                    return new AppChain(raw, index + 1).proceed(r);
                }

                @Override
                Interceptor.Chain wrap(Interceptor.Chain adjusted) {
                    // Keeps the request this step was given while taking the chain with new
                    // timeouts, so later steps use them.
                    return link(adjusted, request());
                }
            };
        }
    }

    /** A chain that hands everything to OkHttp's chain but the request and the next step. */
    private abstract static class DelegatingChain implements Interceptor.Chain {
        private final Interceptor.Chain chain;
        private final Request request;

        DelegatingChain(Interceptor.Chain chain, Request request) {
            this.chain = chain;
            this.request = request;
        }

        /**
         * Rewraps a chain from a withXxxTimeout call; without it, proceed on that chain would skip
         * the remaining app interceptors and the debug log.
         */
        abstract Interceptor.Chain wrap(Interceptor.Chain adjusted);

        @Override
        public Request request() {
            // The request this step was given, which differs from OkHttp's when an earlier app
            // interceptor replaced it.
            return request;
        }

        @Override
        public okhttp3.Connection connection() {
            return chain.connection();
        }

        @Override
        public okhttp3.Call call() {
            return chain.call();
        }

        @Override
        public int connectTimeoutMillis() {
            return chain.connectTimeoutMillis();
        }

        @Override
        public Interceptor.Chain withConnectTimeout(int timeout, TimeUnit unit) {
            return wrap(chain.withConnectTimeout(timeout, unit));
        }

        @Override
        public int readTimeoutMillis() {
            return chain.readTimeoutMillis();
        }

        @Override
        public Interceptor.Chain withReadTimeout(int timeout, TimeUnit unit) {
            return wrap(chain.withReadTimeout(timeout, unit));
        }

        @Override
        public int writeTimeoutMillis() {
            return chain.writeTimeoutMillis();
        }

        @Override
        public Interceptor.Chain withWriteTimeout(int timeout, TimeUnit unit) {
            return wrap(chain.withWriteTimeout(timeout, unit));
        }
    }
}
