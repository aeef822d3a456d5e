/*
 * Holds one A-share account's fields as public strings, which callers fill directly, and turns
 * them into the JSON object that the H5 pages read.
 */
package com.elveza.android.trade.h5.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One A-share trade account as the H5 pages see it.
 */
public class TradeH5UserInfo {
    public String tradeNum;
    public String tradeUserName;
    public String tradeDepartmentNum;
    public String tradeStatus;
    public String mobile;
    public String tradeCustomId;

    /**
     * Puts each of the six fields under a key of the same name. With org.json, putting a null
     * value removes the key, so an unset field is left out of the object rather than written as
     * null.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("tradeNum", tradeNum);
        object.put("tradeUserName", tradeUserName);
        object.put("tradeDepartmentNum", tradeDepartmentNum);
        object.put("tradeStatus", tradeStatus);
        object.put("mobile", mobile);
        object.put("tradeCustomId", tradeCustomId);
        return object;
    }
}
