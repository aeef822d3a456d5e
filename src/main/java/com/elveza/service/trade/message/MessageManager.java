/*
 * Static gateway for message-center and notice requests. Most methods hand their arguments
 * unchanged to one method of a MessageService instance, which is created on first use and then
 * kept in a static field that every call shares. Each method returns a Retrofit Call without
 * running it, so the caller decides when to execute or enqueue it and must read the reply's status
 * itself. The Hk methods mirror the others one for one but reach separate service methods.
 */
package com.elveza.service.trade.message;

import com.elveza.android.network.connect.http.client.ApiServiceFactory;
import com.elveza.service.trade.bean.MessageConfigs;
import com.elveza.service.trade.bean.Messages;
import com.elveza.service.trade.bean.Notic;
import com.elveza.service.trade.bean.NoticPostClickAction;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import retrofit2.Call;

public class MessageManager {

    /**
     * The one service instance behind every static method; it is null until getApi first runs.
     */
    private static MessageService api;

    // Lazily creates the service on first use.
    private static MessageService getApi() {
        // Once set, the field is never reset, so every later call reuses the same instance.
        if (null == api) {
            api = ApiServiceFactory.Holder.INSTANCE.create(MessageService.class);
        }
        return api;
    }

    /**
     * The Messages reply carries its own status, so the caller must check it even when the HTTP
     * call succeeds.
     */
    public static Call<Messages> getMessageMain(String headUrl, HashMap<String, Object> params, @retrofit2.http.Body Map<String, Object> headers) {
        return getApi().getMessageMain(headUrl, params, headers);
    }

    public static Call<Messages> getMessageNew(String headUrl, HashMap<String, Object> params, @retrofit2.http.Body Map<String, Object> headers) {
        return getApi().getMessageNew(headUrl, params, headers);
    }

    public static Call<MessageConfigs> getMessageConfig(String headUrl, HashMap<String, Object> params, @retrofit2.http.Body Map<String, Object> headers) {
        return getApi().getMessageConfig(headUrl, params, headers);
    }

    /**
     * The reply body comes back as plain text; any parsing is left to the caller.
     */
    public static Call<String> getMessageCount(String headUrl, HashMap<String, Object> params, @retrofit2.http.Body Map<String, Object> headers) {
        return getApi().getMessageCount(headUrl, params, headers);
    }

    public static Call<String> updateMessageConfig(String headUrl, HashMap<String, Object> params, @retrofit2.http.Body Map<String, Object> headers) {
        // Sends the changed settings; the reply is returned as plain text, like the read and
        // delete calls below.
        return getApi().updateMessageConfig(headUrl, params, headers);
    }

    public static Call<String> setMessageRead(String headUrl, HashMap<String, Object> params, @retrofit2.http.Body Map<String, Object> headers) {
        return getApi().setMessageRead(headUrl, params, headers);
    }

    public static Call<String> setMessageDelete(String headUrl, HashMap<String, Object> params, @retrofit2.http.Body Map<String, Object> headers) {
        return getApi().setMessageDelete(headUrl, params, headers);
    }

    public static Call<String> getDeviceInfo(String headUrl, HashMap<String, Object> params, @retrofit2.http.Body Map<String, Object> headers) {
        return getApi().getDeviceInfo(headUrl, params, headers);
    }

    public static Call<String> setAllRead(String headUrl, HashMap<String, Object> params, @retrofit2.http.Body Map<String, Object> headers) {
        return getApi().setAllRead(headUrl, params, headers);
    }

    /**
     * Supplies a new, empty parameter map rather than no map, so fetchHeadUrl always receives a
     * map it can use.
     */
    public static Call<String> getRawData(String url) {
        HashMap<String, Object> params = new HashMap<>();
        return getApi().fetchHeadUrl(url, params);
    }

    /**
     * The extra parameters are passed as given; the reply is parsed into a Notic with its status
     * and notices.
     */
    public static Call<Notic> getNotic(String url, Map<String, Object> extraParams) {
        return getApi().fetchNotic(url, extraParams);
    }

    /**
     * Reports a click on a notice; the NoticPostClickAction reply holds only a status and a
     * message.
     */
    public static Call<NoticPostClickAction> getNoticPostClickAction(String url, Map<String, Object> extraParams) {
        return getApi().fetchNoticPostClick(url, extraParams);
    }

    /**
     * Hk counterpart of getDeviceInfo; it takes and returns the same kinds of values but calls a
     * separate service method.
     */
    public static Call<String> getHkDeviceInfo(String headUrl, HashMap<String, Object> params, @retrofit2.http.Body Map<String, Object> headers) {
        return getApi().getHkDeviceInfo(headUrl, params, headers);
    }

    public static Call<Messages> getHkMessageMain(String headUrl, HashMap<String, Object> params, @retrofit2.http.Body Map<String, Object> headers) {
        return getApi().getHkMessageMain(headUrl, params, headers);
    }

    public static Call<Messages> getHkMessageNew(String headUrl, HashMap<String, Object> params, @retrofit2.http.Body Map<String, Object> headers) {
        return getApi().getHkMessageNew(headUrl, params, headers);
    }

    public static Call<MessageConfigs> getHkMessageConfig(String headUrl, HashMap<String, Object> params, @retrofit2.http.Body Map<String, Object> headers) {
        return getApi().getHkMessageConfig(headUrl, params, headers);
    }

    public static Call<String> getHkMessageCount(String headUrl, HashMap<String, Object> params, @retrofit2.http.Body Map<String, Object> headers) {
        return getApi().getHkMessageCount(headUrl, params, headers);
    }

    public static Call<String> updateHkMessageConfig(String headUrl, HashMap<String, Object> params, @retrofit2.http.Body Map<String, Object> headers) {
        return getApi().updateHkMessageConfig(headUrl, params, headers);
    }

    public static Call<String> setHkMessageRead(String headUrl, HashMap<String, Object> params, @retrofit2.http.Body Map<String, Object> headers) {
        return getApi().setHkMessageRead(headUrl, params, headers);
    }

    public static Call<String> setHkMessageDelete(String headUrl, HashMap<String, Object> params, @retrofit2.http.Body Map<String, Object> headers) {
        return getApi().setHkMessageDelete(headUrl, params, headers);
    }

    public static Call<String> setHkAllRead(String headUrl, HashMap<String, Object> params, @retrofit2.http.Body Map<String, Object> headers) {
        return getApi().setHkAllRead(headUrl, params, headers);
    }

    /**
     * Returns a raw Call whose reply type the caller must know. The arguments go to getProtocol by
     * position: an empty string, userDevice, the new id, "application/json", "XMLHttpRequest",
     * headUrl, protocolId and headers, so this order must match that method's parameters.
     */
    public static Call postWithHeaders(String headUrl, String userDevice, String protocolId, @retrofit2.http.Body Map<String, Object> headers) {
        // Random id without dashes, sent as the "em_pid" header.
        String randomId = UUID.randomUUID().toString().replaceAll("-", "");
        return getApi().getProtocol("", userDevice, randomId, "application/json", "XMLHttpRequest", headUrl, protocolId, headers);
    }

    /**
     * Unlike the methods above, this one accepts any Map for params rather than only a HashMap.
     */
    public static Call<String> postRaw(String headUrl, Map<String, Object> params, Map<String, Object> headers) {
        return getApi().postRaw(headUrl, params, headers);
    }

    /**
     * A GET-style fetch that has no header map; the reply comes back as plain text.
     */
    public static Call<String> fetchText(String headUrl, Map<String, Object> params) {
        return getApi().fetchText(headUrl, params);
    }
}
