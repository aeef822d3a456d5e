/*
 * Reads the quoteconfig section of the localized common config and uses it to update the F10 URL
 * entries and to refill the stock-picking list. getInstance creates the singleton and forces a
 * first parse. getXuanGulist calls updateData(false) so the list is refreshed only when the stored
 * common config text differs from the cached copy. A locale change re-reads the text and forces a
 * parse.
 */
package com.elveza.home.config;

import android.text.TextUtils;

import com.elveza.android.util.log.Logger;
import com.elveza.config.AllAppConfig;
import com.elveza.config.F10Config;
import com.elveza.home.bean.HomePageData;
import com.elveza.home.util.HomePageDataParser;
import com.elveza.intl.config.LocaleAwareItem;
import com.elveza.intl.config.LocaleItemHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuoteConfigManager extends LocaleAwareItem {

    private String originJsonString;
    private static QuoteConfigManager self;
    //选股数据
    private List<HomePageData> mXuanGulist = Collections.synchronizedList(new ArrayList<HomePageData>());

    public QuoteConfigManager() {
        originJsonString = LocaleItemHelper.getLocaleString(AllAppConfig.commonConfig.get());
    }

    @Override
    protected void doOnLocaleChanged() {
        originJsonString = LocaleItemHelper.getLocaleString(AllAppConfig.commonConfig.get());
        updateData(true);
    }

    public synchronized static QuoteConfigManager getInstance() {
        if (null == self) {
            self = new QuoteConfigManager();
            self.init();
        }
        return self;
    }

    private void init() {
        updateData(true);
    }

    public List<HomePageData> getXuanGulist() {
        updateData(false);
        return mXuanGulist;
    }

    /**
     * 更新数据
     */
    protected void updateData(boolean forceUpdate) {
        JSONObject allConfig = null;
        JSONObject mConfig = null;
        try {
            if (forceUpdate) {
                allConfig = new JSONObject(originJsonString);
            } else {
                String localConfig = LocaleItemHelper.getLocaleString(AllAppConfig.commonConfig.get());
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
            mConfig = allConfig.optJSONObject("quoteconfig");
            if (null != mConfig) {
                syncF10UrlConfig(mConfig.optJSONObject("f10"));
                setXuanGuConfig(mConfig.optJSONArray("xuangu"));
            }
        }

    }

    public void destroy() {
        self = null;
    }

    /**
     * 同步F10配置数据
     */
    private void syncF10UrlConfig(JSONObject url) {
        try {
            String hushenUrl = url.optString("hushen");
            String guzhuanUrl = url.optString("guzhuan");
            String qiquanUrl = url.optString("qiquan");
            String fendanUrl = url.optString("fendan");
            if (!TextUtils.isEmpty(hushenUrl))
                F10Config.hushenURL.update(hushenUrl);
            if (!TextUtils.isEmpty(guzhuanUrl))
                F10Config.guzhuanURL.update(guzhuanUrl);
            if (!TextUtils.isEmpty(qiquanUrl))
                F10Config.qiquanURL.update(qiquanUrl);
            if (!TextUtils.isEmpty(fendanUrl))
                F10Config.fendanURL.update(fendanUrl);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }
    private void setXuanGuConfig(JSONArray jsonArray) {
      // The parsed result is given to replaceListContents with the existing list, so holders of
      // the earlier reference see the new items.
      List<HomePageData>  xuanList = HomePageDataParser.parseHomePageList(jsonArray, 5);
      HomePageDataParser.replaceListContents(mXuanGulist,xuanList);
    }
}
