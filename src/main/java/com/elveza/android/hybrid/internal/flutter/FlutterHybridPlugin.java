/*
 * Method-channel bridge between Dart and the native hybrid dispatcher. Each incoming call carries
 * a JSON string with module, method and request fields; these go to the HybridDispatcher along
 * with the channel's Result, and the shared callback turns the dispatcher's outcome into a success
 * or error reply on that Result. The notify methods push theme, passport, locale and quote-colour
 * changes the other way, and only while the plugin is attached to an engine and so has a channel.
 */
package com.elveza.android.hybrid.internal.flutter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elveza.android.lib.hybrid.core.HybridDispatcher;
import com.elveza.android.util.JsonUtil;
import com.elveza.stock.util.QuoteColorSettings;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FlutterHybridPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {

    @NonNull
    private final HybridDispatcher bridge;

    private MethodChannel channel;

    public FlutterHybridPlugin(@NonNull HybridDispatcher bridge) {
        this.bridge = bridge;
    }

    /**
     * One instance serves every request because the per-call Result travels as the first argument
     * rather than being stored.
     */
    private final HybridDispatcher.ResultHandler<MethodChannel.Result> callback = new HybridDispatcher.ResultHandler<MethodChannel.Result>() {
        @Override
        public void onSuccess(MethodChannel.Result callback, String data) {
            callback.success(data);
        }

        @Override
        public void onError(MethodChannel.Result callback, @NonNull String code, @NonNull String msg, @Nullable Throwable throwable) {
            callback.error(code, msg, throwable);
        }
    };

    @Override
    public void onMethodCall(MethodCall methodCall, final MethodChannel.Result result) {
        // A null call gets no reply at all.
        if (methodCall == null) {
            return;
        }

        try {
            // Arguments must be a JSON string; any other type throws ClassCastException and, like
            // malformed JSON, ends in the ERR_BAD_REQUEST reply below.
            final String body = (String) methodCall.arguments;

            final JSONObject jsonObject = new JSONObject(body);

            bridge.call(
                    getString(jsonObject, "module"),
                    getString(jsonObject, "method"),
                    getString(jsonObject, "request"),
                    result,
                    callback
            );

        } catch (Throwable err) {
            result.error("ERR_BAD_REQUEST", err.getMessage(), err);
        }

    }

    /**
     * Returns a string field as is and an object field as its JSON text, so {"request":{"id":1}}
     * yields {"id":1} as a string; numbers, arrays, booleans, JSON null and missing keys all give
     * null.
     */
    private static String getString(JSONObject jsonObject, String name) {
        try {
            Object data = jsonObject.get(name);
            if (data instanceof String) {
                return (String) data;
            } else if (data != null && data instanceof JSONObject) {
                return data.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return null;
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        // The channel name must match the one the Dart side opens, or neither direction reaches
        // the other.
        channel = new MethodChannel(binding.getFlutterEngine().getDartExecutor(), "plugins.flutter.io/emFlutterHybrid");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        // Clearing the handler and the field makes later notify calls no-ops.
        channel.setMethodCallHandler(null);
        channel = null;
    }

    void notifyThemeChanged(String value) {
        if (channel != null) {
            Map<String, String> params = new HashMap<>();
            params.put("value", value);
            // The payload is a JSON string such as {"value":"..."}, not a map, so the Dart side
            // must decode it.
            channel.invokeMethod("onThemeChanged", JsonUtil.toJson(params));
        }
    }

    void notifyPassportChanged() {
        if (channel != null) {
            // Carries no payload; the Dart side only learns that a change happened.
            channel.invokeMethod("onPassportChanged", null);
        }
    }

    void notifyLocaleChanged(String value) {
        if (channel != null) {
            Map<String, String> params = new HashMap<>();
            params.put("value", value);
            channel.invokeMethod("onLocaleChanged", JsonUtil.toJson(params));
        }
    }

    public void notifyHQColorFlagChanged() {

        if (channel != null) {
            Map<String, String> params = new HashMap<>();
            // Colour mode 0 sends "rugd"; every other mode sends "rdgu".
            params.put("value", QuoteColorSettings.QuoteColorPrefs.getColorMode() == 0 ? "rugd" : "rdgu");
            channel.invokeMethod("onHQColorFlagChanged", JsonUtil.toJson(params));
        }
    }
}
