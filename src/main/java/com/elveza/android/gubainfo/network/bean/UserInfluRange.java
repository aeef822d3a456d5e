package com.elveza.android.gubainfo.network.bean;

import com.elveza.android.gubainfo.network.util.ParseJSONUtil;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One range of a user's influence (its stock bar and level).
 */
public class UserInfluRange implements Serializable {

    private static final long serialVersionUID = 1L;

    private String range_code;
    private String range_name;
    private String range_level;

    /**
     * Null for a null object; the fields of a malformed one are left as far as they were filled.
     */
    public static UserInfluRange parseData(JSONObject json) {
        if (json == null) {
            return null;
        }
        UserInfluRange range = new UserInfluRange();
        try {
            range = ParseJSONUtil.parseString(json, range);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return range;
    }
}
