/*
 * Builds response events of its own class and posts them on the default EventBus, setting both the
 * request id and the type to the given event type. Events from postEventWithExtra are marked as
 * successful; those from postSimpleEvent and postErrorEvent are not. getErrorMessage turns three
 * known error codes into localized text.
 */
package com.elveza.core.event;

import com.elveza.core.intl.text.LocaleResources;
import com.elveza.core.intl.text.StringConstants;

import org.greenrobot.eventbus.EventBus;

/**
 * 事件分发器
 */

public class EventDispatcher extends CoreResponseEvent {

    public static void postEvent(int eventType, int resultCode, String resultMessage, Object resultObj) {
        postEventWithExtra(eventType, resultCode, resultMessage, resultObj, null);
    }


    //根据错误码返回对应的提示文案，未知错误码返回defaultMessage
    public static String getErrorMessage(int errorCode, String defaultMessage){
        switch (errorCode){
            case -10000001:
                return LocaleResources.getString("xyxtdq");

            case -10000002:
                return LocaleResources.getString("linwpt");
            case -10000003:
                return LocaleResources.getString("ncokci");
            default:
                return defaultMessage;
        }
    }

    /**
     * Every event built here is marked as a success whatever resultCode holds.
     */
    public static void postEventWithExtra(int eventType, int resultCode, String resultMessage, Object resultObj, Object extraData) {
        EventBus.getDefault().post(new EventDispatcher().setRequestId(eventType).setType(eventType)
                .markSuccess().setCode(resultCode).setMessage(resultMessage)
                .setData(resultObj).setExtra(extraData));

    }

    //需要新增事件时，在此参照上述事件进行事件定义
    //---------------------STRAT--------------------------//

    public static void postSimpleEvent(int eventType, int resultCode, String resultMessage) {
        EventBus.getDefault().post(new EventDispatcher().setRequestId(eventType).setType(eventType)
                .setCode(resultCode)
                .setMessage(resultMessage));
    }

    /**
     * Uses the same code that getErrorMessage maps to its first localized message, with the shared
     * default error text.
     */
    public static void postErrorEvent(int eventType) {
        postSimpleEvent(eventType, -10000001, StringConstants.defaultErrorMessage);
    }

    //---------------------END--------------------------//

}
