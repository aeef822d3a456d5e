/*
 * Gives hybrid pages phone functions: a telephony check, the dialer and the SMS composer. dial and
 * sendMessage reject an empty number, build a system intent and start it through the host, then
 * report success once the intent has been started rather than after the user acts.
 */
package com.elveza.android.hybrid.internal.api.app.modules2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.elveza.android.hybrid.internal.api.app.contract.module.PhoneHybridModule;
import com.elveza.android.lib.hybrid.core.HybridModuleBase;

/**
 * 手机模块
 */
public class PhoneModule extends PhoneHybridModule {
    private final HybridModuleBase host;

    public PhoneModule(HybridModuleBase host) {
        this.host = host;
    }

    /**
     * 获取设备是否有电话功能。
     */
    @Override
    public void isPhoneAvailable(Callback<IsPhoneAvailableResponse> callback) {
        IsPhoneAvailableResponse response = new IsPhoneAvailableResponse();
        response.available = hasTelephony();
        callback.onSuccess(response);
    }

    /**
     * 打开电话拨号。
     */
    @Override
    public void dial(DialRequest request, Callback<Void> callback) {
        if (request.phoneNumber == null || request.phoneNumber.length() == 0) {
            callback.onError("ERR_BAD_REQUEST", "参数 'phoneNumber' 不能为空");
            return;
        }

        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call.
        Intent intent = new Intent("android.intent.action.DIAL");
        intent.setData(Uri.parse("tel:" + request.phoneNumber));
        // FLAG_ACTIVITY_NEW_TASK lets the intent start from a host context that is not an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        host.startActivity(intent);
        callback.onSuccess(null);
    }

    /**
     * 打开系统短信。
     */
    @Override
    public void sendMessage(SendMessageRequest request, Callback<Void> callback) {
        if (request.phoneNumber == null || request.phoneNumber.length() == 0) {
            callback.onError("ERR_BAD_REQUEST", "参数 'phoneNumber' 不能为空");
            return;
        }

        Intent intent = new Intent("android.intent.action.SENDTO");
        intent.setData(Uri.parse("smsto:" + request.phoneNumber));
        // A missing body becomes an empty string, so the composer opens with no text.
        intent.putExtra("sms_body", request.body != null ? request.body : "");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        host.startActivity(intent);
        callback.onSuccess(null);
    }

    /**
     * Returns false when the service is missing, the phone type is NONE, or the lookup throws.
     */
    private boolean hasTelephony() {
        boolean has = false;
        try {
            TelephonyManager manager = (TelephonyManager) host.getSystemService(Context.TELEPHONY_SERVICE);
            has = manager != null && manager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
        } catch (Throwable ignored) {
        }
        return has;
    }
}
