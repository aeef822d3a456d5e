/*
 * Declares the Retrofit endpoints for the message centre: two parallel families of POST calls, one
 * under api/MessageCenter and one under api/HK, plus generic GET and POST calls to any address. No
 * host is fixed here, because every method builds its URL from a headUrl the caller passes in.
 * Each method returns an unexecuted Call, which the caller must execute or enqueue.
 */
package com.elveza.service.trade.message;

import com.elveza.service.hk.trade.bean.BaseListResponse;
import com.elveza.service.trade.bean.MessageConfigs;
import com.elveza.service.trade.bean.Messages;
import com.elveza.service.trade.bean.Notic;
import com.elveza.service.trade.bean.NoticPostClickAction;
import com.elveza.service.trade.bean.QuickLoginProtocolResult;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.Call;

/**
 * Retrofit generates the implementation from these annotations. A null Path value makes it throw
 * when the call is built, and so does a QueryMap entry with a null key or value.
 */
public interface MessageService {


    /**
     * This is the only endpoint that sends values as HTTP headers (_sd, _ud, em_pid, Accept,
     * X-Requested-With). It sends protocolId as a single query parameter, and the map named
     * headerString is the request body.
     */
    @POST("{headUrl}/external/GetProtocol")
    Call<BaseListResponse<QuickLoginProtocolResult>> getProtocol(@Header("_sd") String sd,
                                                                @Header("_ud") String ud,
                                                                @Header("em_pid") String emPid,
                                                                @Header("Accept") String accept,
                                                                @Header("X-Requested-With") String includeHeaderString,
                                                                @Path(value = "headUrl", encoded = true) String headUrl,
                                                                @Query("protocolId") String protocolId,
                                                                @retrofit2.http.Body Map<String,Object> headerString);

    @GET("{headUrl}")
    Call<String> fetchHeadUrl(@Path(value = "headUrl", encoded = true) String headUrl, @QueryMap Map<String, Object> maxCount);

    /**
     * The map named headers is serialized as the request body, not as HTTP headers; the response
     * is converted into Messages.
     */
    @POST("{headUrl}/api/MessageCenter/GetMessageMain")
    Call<Messages> getMessageMain(@Path(value = "headUrl", encoded = true) String headUrl,
                                 @QueryMap Map<String, Object> maps,
                                 @retrofit2.http.Body Map<String,Object> headers);

    /**
     * This uses the same URL handling as fetchHeadUrl, but converts the response into a Notic.
     */
    @GET("{headUrl}")
    Call<Notic> fetchNotic(@Path(value = "headUrl", encoded = true) String headUrl, @QueryMap Map<String, Object> params);

/**
 * This has the same request shape as getMessageMain, differing only in the path.
 */
@POST("{headUrl}/api/MessageCenter/GetMessageNew")
    Call<Messages> getMessageNew(@Path(value = "headUrl", encoded = true) String headUrl,
                                @QueryMap Map<String, Object> maps,
                                @retrofit2.http.Body Map<String,Object> headers);

    @GET("{headUrl}")
    Call<NoticPostClickAction> fetchNoticPostClick(@Path(value = "headUrl", encoded = true) String headUrl, @QueryMap Map<String, Object> params);


    /**
     * The read returns parsed MessageConfigs, while the matching write, updateMessageConfig,
     * returns the raw response text.
     */
    @POST("{headUrl}/api/MessageCenter/GetMessageConfig")
    Call<MessageConfigs> getMessageConfig(@Path(value = "headUrl", encoded = true) String headUrl,
                                         @QueryMap Map<String, Object> maps,
                                         @retrofit2.http.Body Map<String,Object> headers);

    /**
     * This is a generic GET that returns the body as a String and leaves any parsing to the
     * caller.
     */
    @GET("{headUrl}")
    Call<String> fetchText(@Path(value = "headUrl", encoded = true) String headUrl, @QueryMap Map<String, Object> params);

    /**
     * Unlike the list calls, this returns the count as an unparsed String.
     */
    @POST("{headUrl}/api/MessageCenter/GetMessageCount")
    Call<String> getMessageCount(@Path(value = "headUrl", encoded = true) String headUrl,
                                @QueryMap Map<String, Object> maps,
                                @retrofit2.http.Body Map<String,Object> headers);


    @POST("{headUrl}/api/MessageCenter/UpdateMessageConfig")
    Call<String> updateMessageConfig(@Path(value = "headUrl", encoded = true) String headUrl,
                                    @QueryMap Map<String, Object> entity,
                                    @retrofit2.http.Body Map<String,Object> headers);


    /**
     * SetMessageRead, SetMessageDelete and SetAllRead take the same three arguments and return raw
     * strings. Which messages they affect travels only in the query and body maps.
     */
    @POST("{headUrl}/api/MessageCenter/SetMessageRead")
    Call<String> setMessageRead(@Path(value = "headUrl", encoded = true) String headUrl,
                               @QueryMap Map<String, Object> entity,
                               @retrofit2.http.Body Map<String,Object> headers);


    @POST("{headUrl}/api/MessageCenter/SetMessageDelete")
    Call<String> setMessageDelete(@Path(value = "headUrl", encoded = true) String headUrl,
                                 @QueryMap Map<String, Object> entity,
                                 @retrofit2.http.Body Map<String,Object> headers);

    @POST("{headUrl}/api/MessageCenter/DeviceInfo")
    Call<String> getDeviceInfo(@Path(value = "headUrl", encoded = true) String headUrl,
                              @QueryMap Map<String, Object> entity,
                              @retrofit2.http.Body Map<String,Object> headers);


    @POST("{headUrl}/api/HK/DeviceInfo")
    Call<String> getHkDeviceInfo(@Path(value = "headUrl", encoded = true) String headUrl,
                                @QueryMap Map<String, Object> entity,
                                @retrofit2.http.Body Map<String,Object> headers);


    @POST("{headUrl}/api/MessageCenter/SetAllRead")
    Call<String> setAllRead(@Path(value = "headUrl", encoded = true) String headUrl,
                           @QueryMap Map<String, Object> entity,
                           @retrofit2.http.Body Map<String,Object> headers);


    /**
     * The HK methods from here to setHkAllRead mirror the MessageCenter ones one for one, with the
     * same parameters and return types. They differ only in the api/HK path segment.
     */
    @POST("{headUrl}/api/HK/GetMessageMain")
    Call<Messages> getHkMessageMain(@Path(value = "headUrl", encoded = true) String headUrl,
                                   @QueryMap Map<String, Object> maps,
                                   @retrofit2.http.Body Map<String,Object> headers);


    @POST("{headUrl}/api/HK/GetMessageNew")
    Call<Messages> getHkMessageNew(@Path(value = "headUrl", encoded = true) String headUrl,
                                  @QueryMap Map<String, Object> maps,
                                  @retrofit2.http.Body Map<String,Object> headers);


    @POST("{headUrl}/api/HK/GetMessageConfig")
    Call<MessageConfigs> getHkMessageConfig(@Path(value = "headUrl", encoded = true) String headUrl,
                                           @QueryMap Map<String, Object> maps,
                                           @retrofit2.http.Body Map<String,Object> headers);


    @POST("{headUrl}/api/HK/GetMessageCount")
    Call<String> getHkMessageCount(@Path(value = "headUrl", encoded = true) String headUrl,
                                  @QueryMap Map<String, Object> maps,
                                  @retrofit2.http.Body Map<String,Object> headers);


    @POST("{headUrl}/api/HK/UpdateMessageConfig")
    Call<String> updateHkMessageConfig(@Path(value = "headUrl", encoded = true) String headUrl,
                                      @QueryMap Map<String, Object> entity,
                                      @retrofit2.http.Body Map<String,Object> headers);


    @POST("{headUrl}/api/HK/SetMessageRead")
    Call<String> setHkMessageRead(@Path(value = "headUrl", encoded = true) String headUrl,
                                 @QueryMap Map<String, Object> entity,
                                 @retrofit2.http.Body Map<String,Object> headers);


    @POST("{headUrl}/api/HK/SetMessageDelete")
    Call<String> setHkMessageDelete(@Path(value = "headUrl", encoded = true) String headUrl,
                                   @QueryMap Map<String, Object> entity,
                                   @retrofit2.http.Body Map<String,Object> headers);


    @POST("{headUrl}/api/HK/SetAllRead")
    Call<String> setHkAllRead(@Path(value = "headUrl", encoded = true) String headUrl,
                             @QueryMap Map<String, Object> entity,
                             @retrofit2.http.Body Map<String,Object> headers);


    /**
     * This is a generic POST to whatever path headUrl holds, with the same query-map and body-map
     * pairing as the named endpoints.
     */
    @POST("{headUrl}")
    Call<String> postRaw(@Path(value = "headUrl", encoded = true) String headUrl,
                        @QueryMap Map<String, Object> maps,
                        @retrofit2.http.Body Map<String,Object> headers);
}
