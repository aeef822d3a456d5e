package com.elveza.android.lib.bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What the server says about a bundle: its id, name and version, where to download it and its
 * md5, how to use a saved copy ("local-first" starts from it while it is younger than
 * expireSeconds), and the parameters handed to the bundle when it starts.
 */
public class BundleManifest {

    public String id;
    public String name;
    public String version;
    public String url;
    public String md5;
    public String description;
    public String strategy;
    public long expireSeconds;
    public Map<String, Object> params = new LinkedHashMap<>();

    /** Reads a manifest from its JSON form (the object itself or under "data"). */
    public static BundleManifest fromJson(JSONObject json) {
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            json = data;
        }
        BundleManifest manifest = new BundleManifest();
        manifest.id = json.optString("id", null);
        manifest.name = json.optString("name", null);
        manifest.version = json.optString("version", null);
        manifest.url = json.optString("url", null);
        manifest.md5 = json.optString("md5", null);
        manifest.description = json.optString("description", null);
        manifest.strategy = json.optString("strategy", null);
        manifest.expireSeconds = json.optLong("expireSeconds", 0L);
        JSONObject params = json.optJSONObject("params");
        if (params != null) {
            manifest.params = toMap(params);
        }
        return manifest;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("id", id);
        json.put("name", name);
        json.put("version", version);
        json.put("url", url);
        json.put("md5", md5);
        json.put("description", description);
        json.put("strategy", strategy);
        json.put("expireSeconds", expireSeconds);
        json.put("params", new JSONObject(params));
        return json;
    }

    private static Map<String, Object> toMap(JSONObject object) {
        Map<String, Object> map = new LinkedHashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, toValue(object.opt(key)));
        }
        return map;
    }

    private static Object toValue(Object value) {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toValue(array.opt(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }
}
