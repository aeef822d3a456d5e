/*
 * Parses one module's label JSON, reading the module and locale names and a nested "data" object
 * whose entries fill the strings map under shortened keys.
 */
package com.elveza.intl.model;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ModuleData {
    private String module;
    private String locale;
    private Map<String, String> strings;

    public ModuleData(String data) {
        strings = new HashMap<>();
        // On a parse failure, strings keeps whatever entries were added before it, so getStrings
        // never returns null.
        try {
            JSONObject root = new JSONObject(data);
            module = root.getString("module");
            locale = root.getString("locale");

            String data1 = root.getString("data");
            JSONObject data2 = new JSONObject(data1);
            Iterator<String> keys = data2.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                strings.put(stripKeyPrefix(key), data2.getString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public Map<String, String> getStrings() {
        return strings;
    }

    private static String stripKeyPrefix(String key) {
        // Keeps the text after the last underscore: "base_home_title" becomes "title", and a key
        // with no underscore stays whole because lastIndexOf returns -1. Keys such as "a_title"
        // and "b_title" collapse into one, and the later one wins.
        return key.substring(key.lastIndexOf("_") + 1);
    }
}
