/*
 * Static helpers for the account-opening requests. One volatile field holds a process-wide cookie,
 * and the device id is read through the shared application context. getCommonHeader builds a fresh
 * header map from both on each call, so updateCookie has to run before headers are built for the
 * cookie to be sent. digestHex turns a string into a 32-character lowercase hex MD5.
 */
package com.elveza.server.kaihu.util;

import android.content.Context;
import android.text.TextUtils;

import com.elveza.android.util.AppContextHolder;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * 开户接口的身份信息：保存接口 Cookie、设备号，生成每个请求共用的请求头，并做摘要。
 */
public class DeviceIdProvider {

    /**
     * The field is volatile so a cookie set on one thread is seen by the threads that build
     * headers; it is never null, and empty means unset.
     */
    private static volatile String cookie = "";

    private DeviceIdProvider() {
    }

    /**
     * 当前的接口 Cookie，未设置时为空串。
     */
    public static String getCookie() {
        return cookie;
    }

    /**
     * 更新接口 Cookie（登录返回或本地保存的值），null 视为空串。
     */
    public static void updateCookie(String newCookie) {
        cookie = newCookie == null ? "" : newCookie;
    }

    /**
     * 本机设备号，取不到上下文时为空串。
     */
    public static String getDeviceId() {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return "";
        }
        // Written out in full because this helper shares the simple name DeviceIdProvider with the
        // device library's class.
        String id = com.elveza.android.device.DeviceIdProvider.getDeviceId(context);
        return id == null ? "" : id;
    }

    /**
     * 每个开户请求共用的请求头：有 Cookie 时带上 Cookie，以及设备号。
     */
    public static Map<String, String> getCommonHeader() {
        Map<String, String> headers = new HashMap<>();
        // An empty cookie leaves the Cookie header out, rather than sending an empty one.
        if (!TextUtils.isEmpty(cookie)) {
            headers.put("Cookie", cookie);
        }
        headers.put("DeviceId", getDeviceId());
        return headers;
    }

    /**
     * 字符串的 MD5 摘要（UTF-8），小写十六进制；source 为 null 时返回空串。
     */
    public static String digestHex(String source) {
        if (source == null) {
            return "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(source.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // b & 0xFF turns the signed byte into 0..255, and values below 0x10 get a leading
                // zero so each byte gives two characters; for example, 10 gives "0a", not "a".
                int i = b & 0xFF;
                if (i < 0x10) {
                    hex.append('0');
                }
                hex.append(Integer.toHexString(i));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }
}
