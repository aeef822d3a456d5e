/*
 * Reports whether a string parses as a JSON object, printing and logging the parse error when it
 * does not; the parsed object is discarded.
 */
package com.elveza.intl.util;

import com.elveza.android.util.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    public static boolean isJsonObject(String json) {
        try {
            new JSONObject(json);

            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.log("ConfigUtil", "isJsonObject error:" + e.toString());
        }
        return false;
    }
}
