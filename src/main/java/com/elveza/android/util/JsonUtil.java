package com.elveza.android.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    /**
     * 将一个对象转换为 json (使用默认配置)
     *
     * @param src 源对象
     * @return 如果 src != null => 正常转换为 json 否则 "{}"
     */
    public static String toJson(Object src) {
        // Nulls are left out, dates use "yyyy-MM-dd HH:mm:ss", and no version filter applies.
        return toJson(src, null, false, null, null, false);
    }

    /**
     * 将一个对象转换为 json
     *
     * @param src         源对象
     * @param specifyType 指定 src 和 src 泛型的类型信息
     * @return 如果 src != null => 正常转换为 json 否则 "{}"
     */
    public static String toJson(Object src, Type specifyType, boolean isSerializeNulls, Double version, String dateFormat, boolean warpperFactor) {
        String defaultJson = "{}";
        // A null src gives "{}", even when a list was meant.
        if (src == null) return defaultJson;
        GsonBuilder gsonBuilder = new GsonBuilder();
        if (isSerializeNulls){
            gsonBuilder.serializeNulls();
        }

        if (version != null){
            // Gson skips fields whose @Since value is above this version.
            gsonBuilder.setVersion(version);
        }

        // An empty or null format falls back to "yyyy-MM-dd HH:mm:ss", so a date format is always
        // set.
        if (StringUtils.isEmpty(dateFormat)){
            gsonBuilder.setDateFormat("yyyy-MM-dd HH:mm:ss");
        }else {
            gsonBuilder.setDateFormat(dateFormat);
        }

        if (warpperFactor){
            gsonBuilder.setPrettyPrinting();
        }
        return toJson(src, specifyType, gsonBuilder);
    }

    /**
     * 将一个对象转换为 json
     *
     * @param src         源对象
     * @param specifyType 指定 src 和 src 泛型的类型信息
     * @return 如果 src == null 返回 "{}"
     */
    public static String toJson(Object src, Type specifyType, GsonBuilder gsonBuilder) {
        String defaultJson = "{}";
        if (src == null) return defaultJson;
        Gson gson = gsonBuilder == null ? new Gson() : gsonBuilder.create();
        String jsonStr = defaultJson;
        try {
            jsonStr = specifyType == null ? gson.toJson(src) : gson.toJson(src, specifyType);
        } catch (Exception e) {
            e.printStackTrace();
            // On failure, container-like sources (collection, iterator, enumeration, array) give
            // "[]". Anything else keeps "{}".
            if (src instanceof Collection || src instanceof Iterator || src instanceof Enumeration || src.getClass().isArray()) {
                jsonStr = "[]";
            }
        }
        return jsonStr;
    }

    /**
     * 将一个 json 字符串转换为指定类型的对象 (使用默认配置)
     *
     * @param json json 源字符串
     * @param type 要转换成的类型
     * @param <T>  要转换成的类型
     * @return 如果 json string != null 返回 type 类型的实例, 否则返回 null
     */
    public static <T> T fromJson(String json, Class<T> type) {
        return fromJson(json, type, (String) null);
    }

    /**
     * 将一个 json 字符串转换为指定类型的对象 (使用默认配置)
     *
     * @param json json 源字符串
     * @param type 要转换成的类型
     * @param <T>  要转换成的类型
     * @return 如果 json string != null 返回 type 类型的实例, 否则返回 null,如果json转换异常则返回null
     */
    public static <T> T fromJson(String json, Type type) {
        return fromJson(json, type, (String) null);
    }

    /**
     * 将一个 json 字符串转换为指定类型的对象 (使用默认配置)
     *
     * @param json          json 源字符串
     * @param typeReference 要转换成的类型
     * @param <T>           要转换成的类型
     * @return 如果 json string != null 返回 type 类型的实例, 否则返回 null,如果json转换异常则返回null
     */
    public static <T> T fromJson(String json, TypeToken<T> typeReference) {
        return fromJson(json, typeReference, null);
    }

    /**
     * 将一个 json 字符串转换为指定类型的对象
     *
     * @param json     json 源字符串
     * @param type     要转换成的类型
     * @param dataFormat 日期格式
     * @param <T>      要转换成的类型
     * @return 如果 json string != null 返回 type 类型的实例, 否则返回 null, 如果json转换异常则返回null
     */
    public static <T> T fromJson(String json, Class<T> type, String dataFormat) {
        // A null or empty json returns null, and so does a parse failure, so null does not tell
        // the two apart. A new Gson is built on every call.
        if (StringUtils.isEmpty(json)) return null;

        GsonBuilder gsonBuilder = new GsonBuilder();

        if (StringUtils.isEmpty(dataFormat)){
            dataFormat = "yyyy-MM-dd HH:mm:ss";
        }
        gsonBuilder.setDateFormat(dataFormat);
        Gson gson = gsonBuilder.create();
        try {
            return gson.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 将一个 json 字符串转换为指定类型的对象
     *
     * @param json     json 源字符串
     * @param type     要转换成的类型
     * @param dataFormat 日期格式
     * @param <T>      要转换成的类型
     * @return 如果 json string != null 返回 type 类型的实例, 否则返回 null, 如果json转换异常则返回null
     */
    public static <T> T fromJson(String json, Type type, String dataFormat) {
        if (StringUtils.isEmpty(json)) return null;

        GsonBuilder gsonBuilder = new GsonBuilder();

        if (StringUtils.isEmpty(dataFormat)){
            dataFormat = "yyyy-MM-dd HH:mm:ss";
        }

        gsonBuilder.setDateFormat(dataFormat);
        Gson gson = gsonBuilder.create();
        try {
            return gson.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 将一个 json 字符串转换为指定类型的对象
     *
     * @param json          json 源字符串
     * @param typeReference 要转换成的类型
     * @param dataFormat 日期格式
     * @param <T>           要转换成的类型
     * @return 如果 json string != null 返回 type 类型的实例, 否则返回 null,如果json转换异常则返回null
     */
    public static <T> T fromJson(String json, TypeToken<T> typeReference, String dataFormat) {
        // typeReference must not be null, even when json is empty, because getType is called
        // before any check.
        return fromJson(json, typeReference.getType(), dataFormat);

    }

    /**
     * 判断json字符串是否可以转化为json
     */
    public static boolean isJson(String json) {
        // Only objects and arrays count. A bare string, number or boolean literal returns false.
        try {
            //如果能够将json转换为JSONObject，说明这是一个json对象
            new JSONObject(json);
        } catch (JSONException e1) {
            try {
                //如果能将json转换为JSONArray，说明这是一个json数组
                new JSONArray(json);
            } catch (JSONException e2) {
                //都不行说明不是json
                return false;
            }
        }

        return true;
    }

}
