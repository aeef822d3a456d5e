/*
 * getGToken makes the token lazily on its first call and stores it, and every later call reads the
 * stored value back. getEnvContent builds a fresh JSON object on each call and embeds that token,
 * so asking for the environment also creates the token if none exists yet. getSecurityEnvContent
 * delegates to getEnvContent, so both interfaces return the same text.
 */
package com.elveza.security.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.elveza.security.api.SecurityEnvService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * Serves both security interfaces from the device itself: the environment is a JSON description of
 * the device and OS, and the token is a random id made once per installation and kept in
 * SharedPreferences.
 */
public class DeviceSecurityService implements SecurityEnvService, SecurityInfoService {

    private static final String PREFS = "em_security_env";
    private static final String KEY_TOKEN = "g_token";

    private final Context context;

    public DeviceSecurityService(Context context) {
        // Holds the application context when there is one, so the service does not keep a
        // shorter-lived context alive.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public synchronized String getGToken() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            // A 36-character UUID minus its four dashes leaves 32 hex characters.
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_TOKEN, token).apply();
        }
        return token;
    }

    @Override
    public String getEnvContent() {
        JSONObject env = new JSONObject();
        try {
            env.put("brand", Build.BRAND);
            env.put("manufacturer", Build.MANUFACTURER);
            env.put("model", Build.MODEL);
            env.put("device", Build.DEVICE);
            env.put("osVersion", Build.VERSION.RELEASE);
            env.put("sdkInt", Build.VERSION.SDK_INT);
            env.put("package", context.getPackageName());
            // Calling getGToken here creates and stores the token if this is the first request.
            env.put("token", getGToken());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return env.toString();
    }

    @Override
    public String getSecurityEnvContent() {
        return getEnvContent();
    }
}
