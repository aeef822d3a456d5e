/*
 * Keeps the trade home page sections parsed from the locale-specific JSON that
 * AllAppConfig.tradeIndexConfig supplies. The constructor and doOnLocaleChanged force a parse of
 * the current text. Every getter first calls updateData(false), which re-reads the locale string
 * and re-parses only when it differs from the cached copy. Parsing goes from the "tradeIndex"
 * object into six sections, each deserialized by JsonUtil into its own field; a section absent
 * from the JSON keeps its previous bean.
 */
package com.elveza.home.config;

import com.elveza.android.util.JsonUtil;
import com.elveza.config.AllAppConfig;
import com.elveza.home.bean.TradeIndexCard;
import com.elveza.home.bean.TradeIndexHead;
import com.elveza.home.bean.TradeIndexNinePalace;
import com.elveza.home.bean.TradeIndexQualification;
import com.elveza.intl.config.LocaleAwareItem;
import com.elveza.intl.config.LocaleItemHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @des 交易首页配置管理
 */
public class TradeIndexConfigManager extends LocaleAwareItem {

    /**
     * Created eagerly when the class loads, so the first parse runs on the first touch of the
     * class, not on the first getter call.
     */
    private static final TradeIndexConfigManager INSTANCE = new TradeIndexConfigManager();
    /**
     * Text of the last JSON that was parsed; updateData compares the fresh locale string against
     * it to skip needless re-parsing.
     */
    private String originJsonString;

    private TradeIndexHead tradeIndexHead;
    private TradeIndexNinePalace tradeNinePalace;
    private TradeIndexCard tradeIndexCard;
    /**
     * The guide and international service sections reuse the nine-palace bean type, so their JSON
     * must share that shape.
     */
    private TradeIndexNinePalace tradeIndexGuide;
    private TradeIndexNinePalace tradeIndexService;
    private TradeIndexQualification tradeIndexQualification;

    private TradeIndexConfigManager() {
        originJsonString = LocaleItemHelper.getLocaleString(AllAppConfig.tradeIndexConfig.get());
        updateData(true);
    }

    @Override
    protected void doOnLocaleChanged() {
        // A locale change can select a different localized string, so it is reloaded and re-parsed
        // unconditionally.
        originJsonString = LocaleItemHelper.getLocaleString(AllAppConfig.tradeIndexConfig.get());
        updateData(true);
    }

    public static TradeIndexConfigManager getInstance() {
        return INSTANCE;
    }

    public TradeIndexHead getTradeIndexHead() {
        // Lazy refresh: a config that changed since the last parse shows up here without any
        // explicit reload call.
        updateData(false);
        return tradeIndexHead;
    }

    public TradeIndexNinePalace getTradeNinePalace() {
        updateData(false);
        return tradeNinePalace;
    }

    public TradeIndexCard getTradeIndexCard() {
        updateData(false);
        return tradeIndexCard;
    }

    public TradeIndexNinePalace getTradeIndexGuide() {
        updateData(false);
        return tradeIndexGuide;
    }

    public TradeIndexNinePalace getTradeIndexService() {
        updateData(false);
        return tradeIndexService;
    }

    public TradeIndexQualification getTradeIndexQualification() {
        updateData(false);
        return tradeIndexQualification;
    }

    /**
     * With true, the cached text is parsed as is. With false, the current locale string is fetched
     * and the method returns early if it equals the cache. Otherwise the cache is replaced only
     * after new JSONObject succeeds, so a malformed string is fetched and retried on every getter
     * call. A parse failure is printed and leaves all fields unchanged.
     */
    private void updateData(boolean ignoreStatusCompare) {
        JSONObject jsonObject = null;
        try {
            if (ignoreStatusCompare) {
                jsonObject = new JSONObject(originJsonString);
            } else {
                String localeJson = LocaleItemHelper.getLocaleString(AllAppConfig.tradeIndexConfig.get());
                if (originJsonString.equals(localeJson)) {
                    return;
                }
                jsonObject = new JSONObject(localeJson);
                originJsonString = localeJson;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonObject != null) {
            parseTradeIndexConfig(jsonObject.optJSONObject("tradeIndex"));
        }
    }

    /**
     * Sections are parsed independently and none is cleared first. A config that drops "card", for
     * example, still returns the old TradeIndexCard.
     */
    private void parseTradeIndexConfig(JSONObject tradeIndex) {
        if (tradeIndex != null) {
            parseHead(tradeIndex.optJSONObject("head"));
            parseNinePalace(tradeIndex.optJSONObject("ninePalace"));
            parseCard(tradeIndex.optJSONObject("card"));
            parseTradeGuide(tradeIndex.optJSONObject("tradeGuide"));
            parseInternationalService(tradeIndex.optJSONObject("internationalService"));
            parseQualification(tradeIndex.optJSONArray("qualification"));
        }
    }

    private void parseHead(JSONObject jsonObject) {
        if (jsonObject != null) {
            tradeIndexHead = JsonUtil.fromJson(jsonObject.toString(), TradeIndexHead.class);
        }
    }

    private void parseNinePalace(JSONObject jsonObject) {
        if (jsonObject != null) {
            tradeNinePalace = JsonUtil.fromJson(jsonObject.toString(), TradeIndexNinePalace.class);
        }
    }

    private void parseCard(JSONObject jsonObject) {
        if (jsonObject != null) {
            tradeIndexCard = JsonUtil.fromJson(jsonObject.toString(), TradeIndexCard.class);
        }
    }

    //交易指引
    private void parseTradeGuide(JSONObject jsonObject) {
        if (jsonObject != null) {
            tradeIndexGuide = JsonUtil.fromJson(jsonObject.toString(), TradeIndexNinePalace.class);
        }
    }

    //国际服务
    private void parseInternationalService(JSONObject jsonObject) {
        if (jsonObject != null) {
            tradeIndexService = JsonUtil.fromJson(jsonObject.toString(), TradeIndexNinePalace.class);
        }
    }

    //资格提示，取数组第一项
    private void parseQualification(JSONArray jsonArray) {
        try {
            if (jsonArray != null && jsonArray.length() > 0) {
                tradeIndexQualification = JsonUtil.fromJson(jsonArray.get(0).toString(), TradeIndexQualification.class);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
