package com.elveza.permission;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Base of the home page beans that carry a permission condition, given as a JSON object such as
 * {"hsTrade":"","gmTrade":"off"}.
 */
public abstract class PermissionBean implements PermissionItem {

    protected Map<String, String> permissionDic;

    /**
     * Parses the JSON condition; an empty or malformed one leaves no condition.
     */
    public void setPermissionDic(String json) {
        permissionDic = null;
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(json);
            Map<String, String> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, object.optString(key, ""));
            }
            permissionDic = map;
        } catch (JSONException e) {
            permissionDic = null;
        }
    }

    @Override
    public Map<String, String> getPermission() {
        return permissionDic;
    }
}
