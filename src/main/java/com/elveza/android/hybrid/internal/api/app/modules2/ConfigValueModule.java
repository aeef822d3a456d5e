/*
 * Resolves configuration entries named "Class.field" for web requests by reflection. The first
 * part selects a class in the com.elveza.config package. The second selects a public field on it
 * whose declared type is a ConfigurableItem, and the field's static value is read and unwrapped
 * with get(). getConfigValue stops at the first failing step, reports it through onError and
 * returns one value converted to a string. getConfigValues keeps going name by name and collects
 * raw values, mapping any name it cannot resolve to null.
 */
package com.elveza.android.hybrid.internal.api.app.modules2;

import com.elveza.android.hybrid.internal.api.app.contract.module.ConfigurationHybridModule;
import com.elveza.android.lib.hybrid.core.HybridApi.Callback;
import com.elveza.android.util.JsonUtil;
import com.elveza.config.base.ConfigurableItem;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigValueModule extends ConfigurationHybridModule {
    @Override
    public void getConfigValue(GetRequest request, Callback<GetResponse> callback) {
        if (request.name == null || request.name.length() == 0) {
            callback.onError("ERR_BAD_REQUEST", "参数 'name' 不能为空");
            return;
        }
        // 名称格式为 "配置类名.字段名"
        String[] nameParts = request.name.split("\\.");
        if (nameParts.length != 2) {
            callback.onError("ERR_BAD_REQUEST","");
            return;
        }
        Class<?> configClz;
        try {
            configClz = Class.forName("com.elveza.config." + nameParts[0]);
        } catch (ClassNotFoundException e) {
            callback.onError("ERR_BAD_REQUEST", "配置项不存在", e);
            return;
        }
        Field configField;
        try {
            // getField finds only public fields, inherited ones included, so a non-public field is
            // reported as not existing.
            configField = configClz.getField(nameParts[1]);
        } catch (NoSuchFieldException e) {
            callback.onError("ERR_BAD_REQUEST", "配置项不存在", e);
            return;
        }
        if (!ConfigurableItem.class.isAssignableFrom(configField.getType())) {
            callback.onError("ERR_BAD_REQUEST", "配置项不存在");
            return;
        }
        ConfigurableItem<?> r;
        try {
            // The null receiver reads the field as a static field.
            r = (ConfigurableItem<?>) configField.get(null);
        } catch (IllegalAccessException | ClassCastException e) {
            callback.onError("ERR_BAD_REQUEST", "配置项不存在");
            return;
        }
        GetResponse response = new GetResponse();
        response.value = toStringValue(r.get());
        callback.onSuccess(response);
    }

    @Override
    public void getConfigValues(GetMultipleRequest request, Callback<GetMultipleResponse> callback) {
        final List<String> names = request.names;
        final Map<String, Object> result = new HashMap<>();
        if (names == null || names.size() == 0) {
            callback.onError("ERR_BAD_REQUEST", "参数 'names' 不能为空");
            return;
        }
        // Null or empty names are skipped and get no key at all, unlike malformed names, which are
        // recorded with a null value; a repeated name ends up as a single map entry.
        for (String name : names) {
            if (name == null || name.length() == 0) {
                continue;
            }
            String[] nameParts = name.split("\\.");
            if (nameParts.length != 2) {
                result.put(name, null);
                continue;
            }
            Class<?> configClz;
            try {
                configClz = Class.forName("com.elveza.config." + nameParts[0]);
            } catch (ClassNotFoundException e) {
                result.put(name, null);
                continue;
            }
            Field configField;
            try {
                configField = configClz.getField(nameParts[1]);
            } catch (NoSuchFieldException e) {
                result.put(name, null);
                continue;
            }
            if (!ConfigurableItem.class.isAssignableFrom(configField.getType())) {
                result.put(name, null);
                continue;
            }
            ConfigurableItem<?> r;
            try {
                r = (ConfigurableItem<?>) configField.get(null);
            } catch (IllegalAccessException | ClassCastException e) {
                result.put(name, null);
                continue;
            }
            // The raw value is stored, not passed through toStringValue, so non-string values
            // reach the response with their own types.
            result.put(name, r.get());
        }
        GetMultipleResponse response = new GetMultipleResponse();
        response.values = result;
        callback.onSuccess(response);
    }

    /**
     * Strings pass unchanged and null stays null; Boolean and Number use toString (true becomes
     * "true", 3.5 becomes "3.5"), and any other object, such as a list, is serialized to JSON.
     */
    private static String toStringValue(Object value) {
        if (value == null) {
            return null;
        } else if (value instanceof String) {
            return (String)value;
        } else if (value instanceof Boolean || value instanceof Number) {
            return value.toString();
        } else {
            return JsonUtil.toJson(value);
        }
    }
}
