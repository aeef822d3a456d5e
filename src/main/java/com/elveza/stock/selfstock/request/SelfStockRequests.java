/*
 * Builds and queues the self-stock HTTP GETs through one lazily created Retrofit service. Each
 * public method names an endpoint path and passes its parameters as alternating key/value strings
 * to send. send drops pairs whose value is null, joins domain and path with a single slash,
 * enqueues the call and returns it so the caller can cancel it. Replies arrive asynchronously on
 * the given Callback as raw text; nothing here parses them. Most endpoints send the ctoken and
 * utoken pair, while getGszTa and getGszCount send a single id.
 */
package com.elveza.stock.selfstock.request;

import com.elveza.android.network.connect.http.client.NetworkConnector;

import java.util.LinkedHashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * The HTTP requests of the self-stock service: each goes to {@code domain/<name>} with the
 * user's tokens and its own parameters, is queued at once and answers to {@code callback}.
 */
public final class SelfStockRequests {

    /** The self-stock service: a GET whose reply is read as text. */
    interface Api {
        @GET
        Call<String> get(@Url String url, @QueryMap Map<String, String> params);
    }

    /**
     * Created on the first request and reused after that; only api() reads or sets it.
     */
    private static Api api;

    private SelfStockRequests() {
    }

    /**
     * synchronized so two threads making their first request together cannot both create the
     * service.
     */
    private static synchronized Api api() {
        if (api == null) {
            api = NetworkConnector.getRetrofit().create(Api.class);
        }
        return api;
    }

    /** Queues GET {@code domain/path} with the given key/value pairs (null values left out). */
    static Call<String> send(String domain, String path, Callback<String> callback, String... keyValues) {
        // LinkedHashMap keeps the parameters in the order given, so the query string follows the
        // argument order.
        Map<String, String> params = new LinkedHashMap<>();
        // Pairs are read two at a time, and a trailing key without a value is ignored. For
        // ("ctoken","a","utoken",null,"gid"), only ctoken=a is sent. Null values are left out
        // because Retrofit's QueryMap rejects null values.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) {
                params.put(keyValues[i], keyValues[i + 1]);
            }
        }
        String base = domain == null ? "" : domain;
        String url = base.endsWith("/") ? base + path : base + "/" + path;
        Call<String> call = api().get(url, params);
        // enqueue returns at once; the result or failure is delivered later to callback.
        call.enqueue(callback);
        return call;
    }

    public static Call<String> getState(String domain, String ctoken, String utoken, Callback<String> callback) {
        return send(domain, "getState", callback, "ctoken", ctoken, "utoken", utoken);
    }

    public static Call<String> addGroup(String domain, String ctoken, String utoken, String groupName, Callback<String> callback) {
        return send(domain, "addGroup", callback, "ctoken", ctoken, "utoken", utoken, "gname", groupName);
    }

    public static Call<String> modifyGroup(String domain, String ctoken, String utoken, String groupId, String groupName,
                                           Callback<String> callback) {
        return send(domain, "modifyGroup", callback, "ctoken", ctoken, "utoken", utoken, "gid", groupId, "gname", groupName);
    }

    public static Call<String> deleteGroup(String domain, String ctoken, String utoken, String groupId, Callback<String> callback) {
        return send(domain, "deleteGroup", callback, "ctoken", ctoken, "utoken", utoken, "gid", groupId);
    }

    public static Call<String> getGroupStockIds(String domain, String ctoken, String utoken, String groupIds,
                                                Callback<String> callback) {
        // gids carries several group ids as one string, in whatever form the caller built.
        return send(domain, "getGroupStockIds", callback, "ctoken", ctoken, "utoken", utoken, "gids", groupIds);
    }

    public static Call<String> addStockRemind(String domain, String ctoken, String utoken, String groupId, String stockCode,
                                              Callback<String> callback) {
        return send(domain, "addStockRemind", callback, "ctoken", ctoken, "utoken", utoken, "gid", groupId, "scode", stockCode);
    }

    public static Call<String> addStockNoRemind(String domain, String ctoken, String utoken, String groupId, String stockCode,
                                                Callback<String> callback) {
        return send(domain, "addStockNoRemind", callback, "ctoken", ctoken, "utoken", utoken, "gid", groupId, "scode", stockCode);
    }

    public static Call<String> deleteStocks(String domain, String ctoken, String utoken, String groupId, String stockCode,
                                            Callback<String> callback) {
        return send(domain, "deleteStocks", callback, "ctoken", ctoken, "utoken", utoken, "gid", groupId, "scode", stockCode);
    }

    public static Call<String> deleteSlotStocks(String domain, String ctoken, String utoken, String groupId, String stockCodes,
                                                Callback<String> callback) {
        return send(domain, "deleteSlotStocks", callback, "ctoken", ctoken, "utoken", utoken, "gid", groupId, "scodes", stockCodes);
    }

    public static Call<String> updateSlotVrp(String domain, String ctoken, String utoken, String groupId, String groupVersion,
                                             String stockCodes, String toGroupId, String toOldStockCodes,
                                             Callback<String> callback) {
        // Any of the target parameters that is null is left out of the query, so this endpoint can
        // be called with only some of them.
        return send(domain, "updateSlotVrp", callback, "ctoken", ctoken, "utoken", utoken, "gid", groupId, "gver", groupVersion,
                "scodes", stockCodes, "tgid", toGroupId, "tscodes", toOldStockCodes);
    }

    public static Call<String> getGroupStocks(String domain, String ctoken, String utoken, String groupId, Callback<String> callback) {
        return send(domain, "getGroupStocks", callback, "ctoken", ctoken, "utoken", utoken, "gid", groupId);
    }

    public static Call<String> getGroupStockList(String domain, String ctoken, String utoken, String groupId, String holdGroupId,
                                                 Callback<String> callback) {
        return send(domain, "getGroupStockList", callback, "ctoken", ctoken, "utoken", utoken, "gid", groupId, "hgid", holdGroupId);
    }

    public static Call<String> hasStocks(String domain, String ctoken, String utoken, String groupId, String stockCode,
                                         Callback<String> callback) {
        return send(domain, "hasStocks", callback, "ctoken", ctoken, "utoken", utoken, "gid", groupId, "scode", stockCode);
    }

    public static Call<String> hasCodeStocks(String domain, String ctoken, String utoken, String groupId, String stockCode,
                                             Callback<String> callback) {
        return send(domain, "hasCodeStocks", callback, "ctoken", ctoken, "utoken", utoken, "gid", groupId, "scode", stockCode);
    }

    public static Call<String> getSlotStocks(String domain, String ctoken, String utoken, String groupIds, Callback<String> callback) {
        return send(domain, "getSlotStocks", callback, "ctoken", ctoken, "utoken", utoken, "gids", groupIds);
    }

    public static Call<String> addSlotMgRp(String domain, String ctoken, String utoken, String groupIds, String stockCodes,
                                           Callback<String> callback) {
        // Same parameters as addSlotMgNoRp; the two differ only in the path requested.
        return send(domain, "addSlotMgRp", callback, "ctoken", ctoken, "utoken", utoken, "gids", groupIds, "scodes", stockCodes);
    }

    public static Call<String> addSlotMgNoRp(String domain, String ctoken, String utoken, String groupIds, String stockCodes,
                                             Callback<String> callback) {
        return send(domain, "addSlotMgNoRp", callback, "ctoken", ctoken, "utoken", utoken, "gids", groupIds, "scodes", stockCodes);
    }

    public static Call<String> deleteSlotMg(String domain, String ctoken, String utoken, String groupIds, String stockCodes,
                                            Callback<String> callback) {
        return send(domain, "deleteSlotMg", callback, "ctoken", ctoken, "utoken", utoken, "gids", groupIds, "scodes", stockCodes);
    }

    public static Call<String> queryGroupValue(String domain, String ctoken, String utoken, String groupId, String groupVersion,
                                               String holdGroupId, String holdGroupVersion, Callback<String> callback) {
        // The hold group id and its version are optional in the same way: null values are not
        // sent.
        return send(domain, "queryGroupValue", callback, "ctoken", ctoken, "utoken", utoken, "gid", groupId, "gver", groupVersion,
                "hgid", holdGroupId, "hgver", holdGroupVersion);
    }

    /**
     * No tokens are sent here, only the single id passed in.
     */
    public static Call<String> getGszTa(String domain, String cid, Callback<String> callback) {
        return send(domain, "getGszTa", callback, "cid", cid);
    }

    public static Call<String> getGszCount(String domain, String emuid, Callback<String> callback) {
        return send(domain, "getGszCount", callback, "emuid", emuid);
    }
}
