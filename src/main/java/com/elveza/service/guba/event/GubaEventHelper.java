/*
 * Maps three error codes to localized messages and posts GubaEventHelper instances as events on
 * the default EventBus.
 */
package com.elveza.service.guba.event;

import com.elveza.core.event.EventDispatcher;
import com.elveza.core.intl.text.LocaleResources;

import org.greenrobot.eventbus.EventBus;

public class GubaEventHelper extends EventDispatcher {

    /**
     * 特定错误码返回本地化提示，其余返回传入的默认信息
     */
    public static String getErrorMessage2(int errcode, String defaultMessage) {
        String errorMsg;
        // For example, -10000004 or 0 returns defaultMessage unchanged, and that may be null.
        switch (errcode) {
            case -10000001:
                errorMsg = LocaleResources.getString("", "");
                break;
            case -10000002:
                errorMsg = LocaleResources.getString("", "");
                break;
            case -10000003:
                errorMsg = LocaleResources.getString("", "");
                break;
            default:
                errorMsg = defaultMessage;
        }
        return errorMsg;
    }

    public static void postEvent(int msgid, int reqId, String msg, Object data, Object uiData) {
        // Unlike QaApiImpl, reqId is stored through setStatus and no type is set. This overload
        // marks the event successful.
        EventBus.getDefault().post(new GubaEventHelper().setRequestId(msgid).markSuccess().setStatus(reqId).setMessage(msg).setData(data).setExtra(uiData));
    }

    public static void postEvent(int msgid, int reqId, String msg) {
        // Leaves out markSuccess, data and extra.
        EventBus.getDefault().post(new GubaEventHelper().setRequestId(msgid).setStatus(reqId).setMessage(msg));
    }
}
