/*
 * Parses a JSON response string into an object holding a status code, message and request
 * metadata, plus a Data block whose item list holds typed beans picked by each entry's numeric
 * infoType. parse reads required keys with getX, which throw when the key is absent, and optional
 * ones with optX. Any exception is caught and printed. The partly filled object is then returned,
 * or null if the string was not a JSON object at all. Five infoType values map to bean classes
 * through JsonUtil, and each bean gets a relative-time text built from its update time. Item
 * carries the infoCode, infoType and bold flag taken from the wrapping entry.
 */
package com.elveza.android.gubainfo.network.bean.home;

import com.elveza.android.util.JsonUtil;
import com.elveza.core.format.TimeFormat;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeDynamicResp {
    /**
     * Starts at -1 so isSuccess stays false when parsing stops before the code is read.
     */
    private int code = -1;
    private String message;
    private int costTime;
    private String requestId;
    private String reserve;
    private Data data;

    public static HomeDynamicResp parse(String data) {
        HomeDynamicResp resp = null;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(data);
            resp = new HomeDynamicResp();
            // A missing required key throws and jumps to the catch, leaving later fields unset;
            // e.g. a missing "reserve" returns resp with code and message set but data null.
            resp.code = jsonObject.getInt("code");
            resp.message = jsonObject.getString("message");
            resp.costTime = jsonObject.optInt("costTime");
            resp.requestId = jsonObject.optString("requestId");
            resp.reserve = jsonObject.getString("reserve");
            JSONObject dataJson = jsonObject.getJSONObject("data");
            Data d = new Data();
            resp.data = d;
            d.condition = dataJson.getString("condition");
            d.itemCount = dataJson.getInt("itemCount");
            d.tipCount = dataJson.getInt("tipCount");
            // A missing items array returns early with d.items still null rather than empty, so
            // callers of getItems must check for null.
            JSONArray items = dataJson.optJSONArray("items");
            if (items == null) return resp;
            // itemCount only sizes the list; the real size is the number of entries whose type is
            // recognised, which can be smaller.
            d.items = new ArrayList<>(d.itemCount);
            for (int i = 0, len = items.length(); i < len; i++) {
                JSONObject itemJsonObj = items.getJSONObject(i);
                // itemData, infoType, isBold and infoCode are required on every entry; one bad
                // entry ends the loop through the catch, keeping the items added before it.
                JSONObject itemDataObj = itemJsonObj.getJSONObject("itemData");
                int infoType = itemJsonObj.getInt("infoType");
                boolean isBold = itemJsonObj.getBoolean("isBold");
                String infoCode = itemJsonObj.getString("infoCode");
                Item item = null;
                // unknown info types are skipped
                switch (infoType) {
                    // Each branch deserializes itemData into its bean and then fills the formatted
                    // update time from the raw one; the cast repeats because item is declared as
                    // the base Item.
                    case 1401:
                        item = JsonUtil.fromJson(itemDataObj.toString(), DynamicNotice.class);
                        ((DynamicNotice) item).setFormatUpdateTime(TimeFormat.formatRelativeTime(((DynamicNotice) item).getUpdateTime()));
                        break;
                    case 2201:
                        item = JsonUtil.fromJson(itemDataObj.toString(), DynamicNews.class);
                        ((DynamicNews) item).setFormatUpdateTime(TimeFormat.formatRelativeTime(((DynamicNews) item).getUpdateTime()));
                        break;
                    case 2300:
                        item = JsonUtil.fromJson(itemDataObj.toString(), DynamicReport.class);
                        ((DynamicReport) item).setFormatUpdateTime(TimeFormat.formatRelativeTime(((DynamicReport) item).getUpdateTime()));
                        break;
                    case 2401:
                        item = JsonUtil.fromJson(itemDataObj.toString(), DynamicCFH.class);
                        ((DynamicCFH) item).setFormatUpdateTime(TimeFormat.formatRelativeTime(((DynamicCFH) item).getUpdateTime()));
                        break;
                    case 2502:
                        item = JsonUtil.fromJson(itemDataObj.toString(), DynamicGuba.class);
                        ((DynamicGuba) item).setFormatUpdateTime(TimeFormat.formatRelativeTime(((DynamicGuba) item).getUpdateTime()));
                        break;
                }
                // The wrapper-level code, type and bold flag sit outside itemData, so they are
                // copied onto the bean only after deserialization.
                if (item != null) {
                    item.itemInfoCode = infoCode;
                    item.itemInfoType = infoType;
                    item.itemIsBold = isBold;
                    d.items.add(item);
                }
            }
        } catch (Exception e) {
            // The error is only printed; the caller gets a partial resp or null and must use
            // isSuccess and null checks to tell.
            e.printStackTrace();
        }
        return resp;
    }

    /**
     * @return true : 服务器处理成功并返回
     */
    public boolean isSuccess() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public int getCostTime() {
        return costTime;
    }

    public String getMessage() {
        return message;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getReserve() {
        return reserve;
    }

    public Data getData() {
        return data;
    }

    /**
     * Filled only by parse; items stays null when the response has no items array.
     */
    public static class Data {
        private String condition;
        private int tipCount;
        private int itemCount;
        private List<Item> items;

        public String getCondition() {
            return condition;
        }

        public int getTipCount() {
            return tipCount;
        }

        public int getItemCount() {
            return itemCount;
        }

        public List<Item> getItems() {
            return items;
        }
    }

    /**
     * Base of the five bean types that parse creates; its fields are written only by parse after
     * deserialization.
     */
    public static class Item {
        private String itemInfoCode;
        private int itemInfoType;
        boolean itemIsBold;

        public String getItemInfoCode() {
            return itemInfoCode;
        }

        public int getItemInfoType() {
            return itemInfoType;
        }

        public boolean isItemIsBold() {
            return itemIsBold;
        }
    }
}
