/*
 * Holds the "me" page layout and the system-setting groups parsed from the localized meConfig
 * JSON, together with a string that accumulates clicked item ids. getInstance creates the
 * singleton and runs init, which loads the click string from a SharedPreferences file tied to the
 * app version code and forces a first parse. The getters call updateData(false), which parses
 * again only when the stored JSON string has changed. destroy writes the click string back and
 * clears the singleton.
 */
package com.elveza.home.config;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.elveza.android.bean.SystemSettingGroup;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppInfo;
import com.elveza.android.util.JsonUtil;
import com.elveza.config.AllAppConfig;
import com.elveza.home.bean.MeConfigData;
import com.elveza.intl.config.LocaleAwareItem;
import com.elveza.intl.config.LocaleItemHelper;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的页面的配置管理类
 */
public class MyConfigManager extends LocaleAwareItem {

    private final String KEY_CLICKED_ITEM = "clicked_item";
    protected SharedPreferences mCofigSP;
    /**
     * The version code in the name gives each app version its own preferences file, so click data
     * does not carry across versions.
     */
    private final String mAppCofigSPName;
    private List<List<MeConfigData>> mContentItemList;
    private List<SystemSettingGroup> mSettingGroup;
    private static MyConfigManager self;

    private String mCickItemStr;

    private String originJsonString;

    public MyConfigManager() {
        // originJsonString must be set before init, because updateData(true) parses this cached
        // string rather than reading storage again.
        mAppCofigSPName = getClass().getSimpleName() + "_" + AppInfo.getVersionCode();
        originJsonString = LocaleItemHelper.getLocaleString(AllAppConfig.meConfig.get());
    }

    @Override
    protected void doOnLocaleChanged() {
        originJsonString = LocaleItemHelper.getLocaleString(AllAppConfig.meConfig.get());
        updateData(true);
    }

    public synchronized static MyConfigManager getInstance() {
        if (null == self) {
            self = new MyConfigManager();
            self.init();
        }
        return self;
    }

    private void init() {
        mCofigSP = AppContextHolder.getContext().getSharedPreferences(mAppCofigSPName, Context.MODE_PRIVATE);
        mCickItemStr = mCofigSP.getString(KEY_CLICKED_ITEM, "");
        updateData(true);
    }

    public List<List<MeConfigData>> getMeViewConfigData() {
        updateData(false);
        // May return null if no config with a meconfig content array has been parsed yet.
        return mContentItemList;
    }

    @Nullable
    public List<SystemSettingGroup> getSystemSettingGroup() {
        updateData(false);
        return mSettingGroup;
    }

    public String getmCickItemStr() {
        return mCickItemStr;
    }

    /**
     * 增加点击了item的统计，拼接上itemId
     *
     * @param itemId 进行点击的itemId
     */
    public void appendCickItemStr(String itemId) {
        // Ids are concatenated with no separator. The result is kept in memory until destroy saves
        // it.
        mCickItemStr += itemId;
    }


    /**
     * 更新数据
     */
    private void updateData(boolean forceUpdate) {
        JSONObject allConfig = null;
        JSONObject mConfig = null;
        JSONArray mSystemConfig = null;
        try {
            if (forceUpdate) {
                allConfig = new JSONObject(originJsonString);
            } else {
                String localConfig = LocaleItemHelper.getLocaleString(AllAppConfig.meConfig.get());
                if (!originJsonString.equals(localConfig)) {
                    allConfig = new JSONObject(localConfig);
                    originJsonString = localConfig;
                } else {
                    return;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (null != allConfig) {
            mConfig = allConfig.optJSONObject("meconfig");
            if (null != mConfig) {
                saveContentItemList(mConfig.optJSONArray("content"));
                if (!forceUpdate) {
                    // The click string is cleared only on a real content change, not on forced
                    // reloads such as startup or locale change.
                    mCickItemStr = "";
                }
            }

            mSystemConfig = allConfig.optJSONArray("systemconfig");
            // A missing systemconfig array leaves the previous groups in place, because
            // saveSystemSettingGroup ignores null.
            saveSystemSettingGroup(mSystemConfig);
        }

    }

    public void destroy() {
        // apply writes asynchronously. After self is cleared, the next getInstance builds a new
        // instance that reloads this saved string.
        mCofigSP.edit().putString(KEY_CLICKED_ITEM, mCickItemStr).apply();
        self = null;
    }

    private void saveContentItemList(JSONArray jsonArray) {
        try {
            if (null != jsonArray) {
                mContentItemList = (List<List<MeConfigData>>) JsonUtil.fromJson(jsonArray.toString(), new TypeToken<List<List<MeConfigData>>>() {
                }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveSystemSettingGroup(JSONArray jsonArray) {
        if (null != jsonArray) {
            mSettingGroup = JsonUtil.fromJson(jsonArray.toString(), new TypeToken<List<SystemSettingGroup>>() {
            });
        }
    }
}
