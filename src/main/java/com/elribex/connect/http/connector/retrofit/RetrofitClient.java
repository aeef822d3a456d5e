package com.elribex.connect.http.connector.retrofit;

import android.os.Handler;
import android.os.Looper;

import com.elribex.connect.http.call.HttpCall;
import com.elribex.connect.http.connector.HttpConnector;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Makes the Retrofit services of the live module on the shared OkHttp client. Bodies are JSON
 * (Gson), except byte[] results, which are the raw body; services may return Call or
 * {@link HttpCall}. Every service method passes its full address (@Url), so the base address
 * below is never requested.
 */
public final class RetrofitClient {
    public static final RetrofitClient instance = new RetrofitClient();

    private static final String UNUSED_BASE_URL = "http://localhost/";
    private Retrofit retrofit;

    private RetrofitClient() {
    }

    public <T> T createService(Class<T> service) {
        return retrofit().create(service);
    }

    private synchronized Retrofit retrofit() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(UNUSED_BASE_URL)
                    .client(HttpConnector.getOkHttpClient())
                    // answers come on the main thread, as Retrofit gives them on Android
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .addCallAdapterFactory(new HttpCall.Factory())
                    .addConverterFactory(new BytesConverterFactory())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

    /**
     * Gives byte[] results as the raw response body.
     */
    private static final class BytesConverterFactory extends Converter.Factory {
        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                Retrofit retrofit) {
            if (type != byte[].class) {
                return null;
            }
            return new Converter<ResponseBody, byte[]>() {
                @Override
                public byte[] convert(ResponseBody body) throws IOException {
                    return body.bytes();
                }
            };
        }
    }
}
