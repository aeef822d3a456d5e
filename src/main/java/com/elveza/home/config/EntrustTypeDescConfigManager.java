/*
 * Keeps one shared instance holding the list of entrust type descriptions. The list is parsed from
 * the locale string of AllAppConfig.entrustTypeDescConfig under "entrustTypeDesc". The string is
 * parsed at construction and on locale change. getEntrustTypeDescList reparses first when the
 * string has changed. parse turns each array element into an EntrustTypeDesc with market type,
 * code, name and description.
 */
package com.elveza.home.config;

import com.elveza.config.AllAppConfig;
import com.elveza.intl.config.LocaleAwareItem;
import com.elveza.intl.config.LocaleItemHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EntrustTypeDescConfigManager extends LocaleAwareItem {
    //parse keys
    public static final String KEY_ENTRUST_TYPE_DESC = "entrustTypeDesc";
    private static final EntrustTypeDescConfigManager INSTANCE = new EntrustTypeDescConfigManager();

    private String originJsonString;
    /**
     * This one list object is cleared and refilled in place, so every caller holding it sees each
     * reparse.
     */
    private List<EntrustTypeDesc> mEntrustTypeDescList = new ArrayList<>();

    private EntrustTypeDescConfigManager() {
        originJsonString = LocaleItemHelper.getLocaleString(AllAppConfig.entrustTypeDescConfig.get());
        updateData(true);
    }

    @Override
    protected void doOnLocaleChanged() {
        originJsonString = LocaleItemHelper.getLocaleString(AllAppConfig.entrustTypeDescConfig.get());
        updateData(true);
    }

    public static EntrustTypeDescConfigManager getInstance() {
        return INSTANCE;
    }

    public List<EntrustTypeDesc> getEntrustTypeDescList() {
        updateData(false);
        // Returns the live list rather than a copy.
        return mEntrustTypeDescList;
    }

    private void updateData(boolean isInit) {
        JSONObject jsonConfig = null;
        try {
            if (isInit) {
                jsonConfig = new JSONObject(originJsonString);
            } else {
                String latestJsonString = LocaleItemHelper.getLocaleString(AllAppConfig.entrustTypeDescConfig.get());
                // An unchanged string skips parsing entirely, keeping repeated getter calls cheap.
                if (originJsonString.equals(latestJsonString)) {
                    return;
                }
                jsonConfig = new JSONObject(latestJsonString);
                originJsonString = latestJsonString;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A failed parse leaves the list untouched; a valid object without "entrustTypeDesc"
        // empties it.
        if (jsonConfig != null) parseEntrustDescConfig(jsonConfig.optJSONArray(KEY_ENTRUST_TYPE_DESC));
    }

    private void parseEntrustDescConfig(JSONArray descArray) {
        // Cleared before adding so entries from an older config never mix with the new ones.
        mEntrustTypeDescList.clear();
        if (descArray != null) mEntrustTypeDescList.addAll(parse(descArray));
    }

    public static List<EntrustTypeDesc> parse(JSONArray descArray) {
        List<EntrustTypeDesc> list = new ArrayList<>();
        // Elements that are not objects or lack any of the four keys throw inside the loop and are
        // skipped. An array of 3 with one entry missing "desc" yields 2 items.
        for (int i = 0; i < descArray.length(); i++) {
            EntrustTypeDesc entrustTypeDesc = null;
            JSONObject item;
            try {
                item = descArray.getJSONObject(i);
                entrustTypeDesc = new EntrustTypeDesc(item.getString(EntrustTypeDesc.KEY_MARKET_TYPE),
                        item.getString(EntrustTypeDesc.KEY_CODE),
                        item.getString(EntrustTypeDesc.KEY_NAME),
                        item.getString(EntrustTypeDesc.KEY_DESC));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if(entrustTypeDesc != null) {
                list.add(entrustTypeDesc);
            }
        }
        return list;
    }

    public static class EntrustTypeDesc {

        public static final String KEY_MARKET_TYPE = "marketType";
        public static final String KEY_CODE = "code";
        public static final String KEY_NAME = "name";
        public static final String KEY_DESC = "desc";

        private String mMarketType;
        private String mCode;
        private String mDesc;
        private String mName;

        /**
         * Takes name before desc, which matches the argument order used in parse.
         */
        public EntrustTypeDesc(String marketType, String code, String name, String desc) {
            mMarketType = marketType;
            mCode = code;
            mName = name;
            mDesc = desc;
        }

        public String getMarketType() {
            return mMarketType;
        }

        public String getCode() {
            return mCode;
        }

        public String getName() {
            return mName;
        }

        public String getDesc() {
            return mDesc;
        }
    }
}
