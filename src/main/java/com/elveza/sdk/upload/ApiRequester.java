/*
 * Sends GET, POST and multipart upload requests through an ApiService built from the shared
 * RetrofitClient on first use. Each method passes its URL through LogUtils.resolveUrl, enqueues
 * the call asynchronously with the caller's callback, and returns the Call so the caller can
 * cancel it. GET also splits the URL's query: single-valued parameters go into a map, and repeated
 * ones stay in the address.
 */
package com.elveza.sdk.upload;

import android.net.Uri;

import com.elveza.android.network.connect.EMCallback;
import com.elveza.android.util.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

public class ApiRequester {

    private static ApiService service;

    /**
     * The service is created on the first request and reused afterwards.
     */
    private static ApiService service() {
        if (service == null) {
            service = com.elveza.android.network.connect.retrofit.client.RetrofitClient.Holder.INSTANCE.create(ApiService.class);
        }
        return service;
    }

    public static Call<String> get(String url, Map<String, String> headers, EMCallback<String> callback) {
        // Null headers become an empty map before being handed to the @HeaderMap parameter.
        if (headers == null) {
            headers = new HashMap<>();
        }

        String url1 = LogUtils.resolveUrl(url);

        Uri uri = Uri.parse(url1);

        // This is the scheme, host and encoded path with the query removed, so the query can be
        // rebuilt below.
        String address = uri.getScheme() + "://" + uri.getAuthority() + uri.getEncodedPath();

        Map<String, Object> params = new HashMap<>();

        Uri.Builder repeated = new Uri.Builder();

        // A map holds one value per name, so only single-valued names go into params. Names that
        // appear several times are put back into the URL. For example, "?a=1&b=2&b=3" gives params
        // {a=1} and the address "...?b=2&b=3".
        for (String name : uri.getQueryParameterNames()) {
            List<String> values = uri.getQueryParameters(name);
            if (values.size() == 1) {
                params.put(name, uri.getQueryParameter(name));
            } else {
                for (String value : values) {
                    repeated.appendQueryParameter(name, value);
                }
            }
        }

        // getEncodedQuery is null when no name repeated, and the address then has no "?".
        String repeatedQuery = repeated.build().getEncodedQuery();
        if (repeatedQuery != null) {
            address = address + "?" + repeatedQuery;
        }

        Call<String> call = service().get(address, params, headers);
        call.enqueue(callback);
        return call;
    }

    public static Call<String> post(String url, Map<String, String> headers, String body, EMCallback<String> callback) {
        if (headers == null) {
            headers = new HashMap<>();
        }

        String url1 = LogUtils.resolveUrl(url);

        Call<String> call = service().post(url1, body, headers);
        call.enqueue(callback);
        return call;
    }

    /**
     * Null params and form fields become empty maps, so the upload always sends both maps.
     */
    public static Call<String> upload(String url, Map<String, Object> params, Map<String, Object> formFields, MultipartBody.Part body, EMCallback<String> callback) {
        if (params == null) {
            params = new HashMap<>();
        }

        if (formFields == null) {
            formFields = new HashMap<>();
        }

        HashMap<String, RequestBody> fields = toRequestBodies(formFields);

        String url1 = LogUtils.resolveUrl(url);

        Call<String> call = service().upload(url1, params, body, fields);
        call.enqueue(callback);
        return call;
    }

    /**
     * Each value becomes a text part through String.valueOf, so a null value is sent as "null".
     */
    private static HashMap<String, RequestBody> toRequestBodies(Map<String, Object> formFields) {
        HashMap<String, RequestBody> fields = new HashMap<>();
        for (Map.Entry<String, Object> entry : formFields.entrySet()) {
            RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(entry.getValue()));
            fields.put(entry.getKey(), body);
        }

        return fields;
    }

}
