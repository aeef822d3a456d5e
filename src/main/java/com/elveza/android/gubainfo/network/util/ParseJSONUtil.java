package com.elveza.android.gubainfo.network.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.json.JSONObject;

/**
 * Fills the plain fields (String, numbers, booleans) of a bean from the JSON keys of the same
 * name. Keys that are absent or JSON null leave the field as it was; other field types are left
 * for the bean's own parser.
 */
public class ParseJSONUtil {

    public static <T> T parseString(JSONObject json, T bean) throws Exception {
        if (json == null || bean == null) {
            return bean;
        }
        Class<?> clazz = bean.getClass();
        while (clazz != null && clazz != Object.class) {
            for (Field field : clazz.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isFinal(mod)) {
                    continue;
                }
                String key = field.getName();
                if (!json.has(key) || json.isNull(key)) {
                    continue;
                }
                Class<?> type = field.getType();
                field.setAccessible(true);
                if (type == String.class) {
                    field.set(bean, json.optString(key));
                } else if (type == int.class || type == Integer.class) {
                    field.set(bean, json.optInt(key));
                } else if (type == long.class || type == Long.class) {
                    field.set(bean, json.optLong(key));
                } else if (type == float.class || type == Float.class) {
                    field.set(bean, (float) json.optDouble(key, 0));
                } else if (type == double.class || type == Double.class) {
                    field.set(bean, json.optDouble(key, 0));
                } else if (type == boolean.class || type == Boolean.class) {
                    field.set(bean, json.optBoolean(key));
                }
            }
            clazz = clazz.getSuperclass();
        }
        return bean;
    }
}
