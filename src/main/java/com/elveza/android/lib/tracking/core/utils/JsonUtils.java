/*
 * Converts objects to JSON and back, building a new Gson for every call with the default date
 * pattern yyyy-MM-dd HH:mm:ss. The toJson overloads funnel into one that configures a GsonBuilder,
 * which in turn hands off to the one that serializes. toJson falls back to "{}" or "[]" on null
 * input or failure. fromJson returns null for empty input or a parse error. The shared
 * exclusionStrategy is applied only when underscore-prefixed fields are to be skipped.
 */
package com.elveza.android.lib.tracking.core.utils;

import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;

/**
 * 请使用此类进行gson请求
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class JsonUtils {

    /**
     * Public static and reassignable; whatever it holds at call time is used when
     * skipUnderscoreFields is true.
     */
    public static ExclusionStrategy exclusionStrategy = new ExclusionStrategy() {

        // Matches on the Java field name, so a field named "_id" is dropped while "id_" is kept.
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            // 不序列化以"_"开头的属性
            return f.getName().startsWith("_");
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            // No whole class is ever excluded.
            return false;
        }
    };

    /**
     * 不序列化null
     */
    public static String toJson(Object src) {
        // extendSerialization is false, so null fields are omitted; underscore-prefixed fields are
        // kept.
        return toJson(src, null, false, null, null, false, false);
    }

    /**
     * 是否跳过以"_"开头的属性
     */
    public static String toJson(boolean skipUnderscoreFields,Object src) {
        // Same defaults as toJson(Object), except the caller chooses whether underscore-prefixed
        // fields are dropped.
        return toJson(src, null, false, null, null, false, skipUnderscoreFields);
    }
    
    
    /**
     * 转换成json
     * @param src  被转换的对象
     * @param typeOfSrc  转换对象的type（如果该参数为null,则对src使用 src.getClass()的类型）
     * @param extendSerialization  对于栈的序列化是否扩充，默认为false
     * @param version  模型的版本号,默认为null
     * @param datePattern  时间模板，默认为null
     * @param prettyPrinting  是否格式化输出，默认为false
     * @param skipUnderscoreFields  是否跳过以"_"开头的属性
     */
    public static String toJson(Object src, Type typeOfSrc,
                                boolean extendSerialization, Double version, String datePattern,
                                boolean prettyPrinting, boolean skipUnderscoreFields) {

        if(src == null) {
            // A null source gives "{}" rather than the JSON literal null.
            return "{}";
        }

        GsonBuilder gsonBuilder = new GsonBuilder();
        if (extendSerialization){
            // serializeNulls writes null fields as "x":null instead of omitting them; this is all
            // the flag controls.
            gsonBuilder.serializeNulls();
        }
        if (null != version) {
            // A version such as 1.1 makes Gson skip members marked @Since with a higher version.
            gsonBuilder.setVersion(version);
        }

        // A null or empty pattern falls back to the default format used for Date values.
        gsonBuilder.setDateFormat(
                TextUtils.isEmpty(datePattern) ? "yyyy-MM-dd HH:mm:ss" : datePattern);

        //设置属性排除策略
        if (skipUnderscoreFields) {
            gsonBuilder.setExclusionStrategies(exclusionStrategy);
        }

        if (prettyPrinting) {
            gsonBuilder.setPrettyPrinting();
        }
        return toJson(src,typeOfSrc, gsonBuilder);
    }

    /**
     * Entry point for callers with their own builder; a null builder means a plain Gson with no
     * settings.
     */
    public static String toJson(Object src, Type typeOfSrc, GsonBuilder gsonBuilder) {
        if(src == null) {
            return "{}";
        }
        Gson mapper=null;
        if (null==gsonBuilder) {
            mapper = new Gson();
        } else {
            mapper = gsonBuilder.create();
        }
        // Starts as "{}" so that a failed serialization still returns valid JSON.
        String json = "{}";
        try {
            // Without a type Gson uses src.getClass(), which loses generic parameters; passing a
            // full generic Type keeps them.
            if (typeOfSrc == null) {
                json = mapper.toJson(src);
            } else {
                json = mapper.toJson(src, typeOfSrc);
            }
        }  catch (Exception e) {
            e.printStackTrace();
            // On failure, collection-like or array sources get "[]" to match their JSON shape;
            // every other source keeps "{}".
            if (src instanceof Collection || src instanceof Iterator
                    || src instanceof Enumeration
                    || src.getClass().isArray()) {
                json = "[]";
            }
        }
        return json;
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return fromJson(json, classOfT, (String) null);

    }

    public static <T> T fromJson(String json,Type type) {
        return fromJson(json, type, (String) null);

    }

    /**
     *  从json字符串转成java.lang.reflect.Type类型的变量，需要对泛型进行转换
     *  
     * @param datePattern  时间格式化模式，默认null
     */
    public static <T> T fromJson(String json, Type type, String datePattern) {
        // Both null and "" return null without building a Gson.
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        GsonBuilder gsonBuilder = new GsonBuilder();
        String pattern = TextUtils.isEmpty(datePattern) ? "yyyy-MM-dd HH:mm:ss" : datePattern;
        gsonBuilder.setDateFormat(pattern);
        Gson mapper = gsonBuilder.create();
        T object = null;
        try {
            // Malformed JSON or a type mismatch is caught and yields null, so a parse error looks
            // the same as JSON null.
            object = mapper.fromJson(json, type);

        }  catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * 从json字符串转成指定类型的对象
     *
     * @param classOfT  反序列化的类
     * @param datePattern  时间格式化模式，默认null
     */
    public static <T> T fromJson(String json, Class<T> classOfT, String datePattern) {
        // Empty input returns null, as in the Type overload.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        GsonBuilder gsonBuilder = new GsonBuilder();
        String pattern = TextUtils.isEmpty(datePattern) ? "yyyy-MM-dd HH:mm:ss" : datePattern;
        gsonBuilder.setDateFormat(pattern);
        Gson mapper = gsonBuilder.create();
        T object = null;
        try {
            // The Class fixes the result type, e.g. fromJson(s, Foo.class) returns a Foo, or null
            // on any failure.
            object = mapper.fromJson(json, classOfT);
        }  catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

}
