package com.elveza.service.trade.message;

import com.elveza.service.hk.trade.bean.BaseListResponse;
import com.elveza.service.trade.bean.MessageConfigs;
import com.elveza.service.trade.bean.Messages;
import com.elveza.service.trade.bean.Notic;
import com.elveza.service.trade.bean.NoticPostClickAction;
import com.elveza.service.trade.bean.QuickLoginProtocolResult;

import java.util.Map;

import retrofit2.b.f;
import retrofit2.b.i;
import retrofit2.b.o;
import retrofit2.b.s;
import retrofit2.b.t;
import retrofit2.b.u;
import retrofit2.b_2;

public interface MessageService {


    @o(a = "{headUrl}/external/GetProtocol")
    b_2<BaseListResponse<QuickLoginProtocolResult>> getProtocol(@i(a = "_sd") String sd,
                                                                @i(a = "_ud") String ud,
                                                                @i(a = "em_pid") String emPid,
                                                                @i(a = "Accept") String accept,
                                                                @i(a = "X-Requested-With") String includeHeaderString,
                                                                @s(a = "headUrl", b = true) String headUrl,
                                                                @t(a = "protocolId") String protocolId,
                                                                @retrofit2.b.a_2 Map<String,Object> headerString);

    @f(a = "{headUrl}")
    b_2<String> fetchHeadUrl(@s(a = "headUrl", b = true) String headUrl, @u Map<String, Object> maxCount);

    @o(a = "{headUrl}/api/MessageCenter/GetMessageMain")
    b_2<Messages> getMessageMain(@s(a = "headUrl", b = true) String headUrl,
                                 @u Map<String, Object> maps,
                                 @retrofit2.b.a_2 Map<String,Object> headers);

    @f(a = "{headUrl}")
    b_2<Notic> fetchNotic(@s(a = "headUrl", b = true) String headUrl, @u Map<String, Object> params);

@o(a = "{headUrl}/api/MessageCenter/GetMessageNew")
    b_2<Messages> getMessageNew(@s(a = "headUrl", b = true) String headUrl,
                                @u Map<String, Object> maps,
                                @retrofit2.b.a_2 Map<String,Object> headers);

    @f(a = "{headUrl}")
    b_2<NoticPostClickAction> fetchNoticPostClick(@s(a = "headUrl", b = true) String headUrl, @u Map<String, Object> params);


    @o(a = "{headUrl}/api/MessageCenter/GetMessageConfig")
    b_2<MessageConfigs> getMessageConfig(@s(a = "headUrl", b = true) String headUrl,
                                         @u Map<String, Object> maps,
                                         @retrofit2.b.a_2 Map<String,Object> headers);

    @f(a = "{headUrl}")
    b_2<String> fetchText(@s(a = "headUrl", b = true) String headUrl, @u Map<String, Object> params);

    @o(a = "{headUrl}/api/MessageCenter/GetMessageCount")
    b_2<String> getMessageCount(@s(a = "headUrl", b = true) String headUrl,
                                @u Map<String, Object> maps,
                                @retrofit2.b.a_2 Map<String,Object> headers);


    @o(a = "{headUrl}/api/MessageCenter/UpdateMessageConfig")
    b_2<String> updateMessageConfig(@s(a = "headUrl", b = true) String headUrl,
                                    @u Map<String, Object> entity,
                                    @retrofit2.b.a_2 Map<String,Object> headers);


    @o(a = "{headUrl}/api/MessageCenter/SetMessageRead")
    b_2<String> setMessageRead(@s(a = "headUrl", b = true) String headUrl,
                               @u Map<String, Object> entity,
                               @retrofit2.b.a_2 Map<String,Object> headers);


    @o(a = "{headUrl}/api/MessageCenter/SetMessageDelete")
    b_2<String> setMessageDelete(@s(a = "headUrl", b = true) String headUrl,
                                 @u Map<String, Object> entity,
                                 @retrofit2.b.a_2 Map<String,Object> headers);

    @o(a = "{headUrl}/api/MessageCenter/DeviceInfo")
    b_2<String> getDeviceInfo(@s(a = "headUrl", b = true) String headUrl,
                              @u Map<String, Object> entity,
                              @retrofit2.b.a_2 Map<String,Object> headers);


    @o(a = "{headUrl}/api/HK/DeviceInfo")
    b_2<String> getHkDeviceInfo(@s(a = "headUrl", b = true) String headUrl,
                                @u Map<String, Object> entity,
                                @retrofit2.b.a_2 Map<String,Object> headers);


    @o(a = "{headUrl}/api/MessageCenter/SetAllRead")
    b_2<String> setAllRead(@s(a = "headUrl", b = true) String headUrl,
                           @u Map<String, Object> entity,
                           @retrofit2.b.a_2 Map<String,Object> headers);


    @o(a = "{headUrl}/api/HK/GetMessageMain")
    b_2<Messages> getHkMessageMain(@s(a = "headUrl", b = true) String headUrl,
                                   @u Map<String, Object> maps,
                                   @retrofit2.b.a_2 Map<String,Object> headers);


    @o(a = "{headUrl}/api/HK/GetMessageNew")
    b_2<Messages> getHkMessageNew(@s(a = "headUrl", b = true) String headUrl,
                                  @u Map<String, Object> maps,
                                  @retrofit2.b.a_2 Map<String,Object> headers);


    @o(a = "{headUrl}/api/HK/GetMessageConfig")
    b_2<MessageConfigs> getHkMessageConfig(@s(a = "headUrl", b = true) String headUrl,
                                           @u Map<String, Object> maps,
                                           @retrofit2.b.a_2 Map<String,Object> headers);


    @o(a = "{headUrl}/api/HK/GetMessageCount")
    b_2<String> getHkMessageCount(@s(a = "headUrl", b = true) String headUrl,
                                  @u Map<String, Object> maps,
                                  @retrofit2.b.a_2 Map<String,Object> headers);


    @o(a = "{headUrl}/api/HK/UpdateMessageConfig")
    b_2<String> updateHkMessageConfig(@s(a = "headUrl", b = true) String headUrl,
                                      @u Map<String, Object> entity,
                                      @retrofit2.b.a_2 Map<String,Object> headers);


    @o(a = "{headUrl}/api/HK/SetMessageRead")
    b_2<String> setHkMessageRead(@s(a = "headUrl", b = true) String headUrl,
                                 @u Map<String, Object> entity,
                                 @retrofit2.b.a_2 Map<String,Object> headers);


    @o(a = "{headUrl}/api/HK/SetMessageDelete")
    b_2<String> setHkMessageDelete(@s(a = "headUrl", b = true) String headUrl,
                                   @u Map<String, Object> entity,
                                   @retrofit2.b.a_2 Map<String,Object> headers);


    @o(a = "{headUrl}/api/HK/SetAllRead")
    b_2<String> setHkAllRead(@s(a = "headUrl", b = true) String headUrl,
                             @u Map<String, Object> entity,
                             @retrofit2.b.a_2 Map<String,Object> headers);


    @o(a = "{headUrl}")
    b_2<String> postRaw(@s(a = "headUrl", b = true) String headUrl,
                        @u Map<String, Object> maps,
                        @retrofit2.b.a_2 Map<String,Object> headers);
}
