/*
 * Reads a response body as a byte array for Retrofit service methods whose result type is byte[];
 * NetworkConnector registers the shared instance after the scalars converter and ahead of Gson.
 */
package com.elveza.android.network.connect.http.client;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Gives byte[] results of Retrofit services as the raw response body.
 */
final class BytesConverterFactory extends Converter.Factory {

    static final BytesConverterFactory INSTANCE = new BytesConverterFactory();

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Null makes Retrofit ask the next factory, so every other type falls through to Gson.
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
