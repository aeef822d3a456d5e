/*
 * Requests ads for a page and, when the ad response says usable assets exist, also requests
 * account asset data, then hands the parsed results to an AdListener. start registers the instance
 * on the default EventBus and calls requestAd, which builds a parameter map with an encrypted fund
 * id for the current Market and sends it through TradeRequestManager, keeping the returned
 * requestId. Responses come back as TradeRequest events in onEvent, which drops any event whose
 * requestId differs from the stored one. The fields market, requestId, adResponse, lastRequestTime
 * and lastRequestKey are state shared by these calls, and unregister stops further event delivery.
 */
package com.elveza.android.trade.controller;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.elveza.android.constants.ModuleNames;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.util.AppInfo;
import com.elveza.android.util.crypto.encode.ByteEncoder;
import com.elveza.android.util.log.Logger;
import com.elveza.config.ADConfig;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.service.hk.trade.bean.HkUser;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.hk.trade.manager.HkTradeLocalManager;
import com.elveza.service.trade.api.TradeRequestManager;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.request.TradeRequest;
import com.elveza.service.trade.manager.TradeLocalManager;
import com.elveza.service.trade.security.DesUtils;
import com.elveza.trade.TradeAppConfig;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TradeQrqmAdController {

    /**
     * Tag used by Logger for the outgoing request map and the raw response bodies.
     */
    private static final String logTag = TradeQrqmAdController.class.getCanonicalName();

    /**
     * 上次刷新时间
     */
    private long lastRequestTime = 0;

    /**
     * 5 * 60 * 1000 = 300000 ms, the minimum gap shouldRequest demands between two requests with
     * the same key while throttling is active.
     */
    private final int refreshIntervalMs = 5 * 60 * 1000;

    private AdListener listener;

    private Market market;
    /**
     * Concatenated arguments of the last shouldRequest call whose key differed from the previous
     * one. It starts empty, so the first call always passes the key check.
     */
    private String lastRequestKey = "";
    private Context context;
    private String adUrl;
    private String assetUrl;
    /**
     * Stays -1 until a request is sent, and onEvent only handles events whose requestId matches.
     * requestAsset overwrites it, so once the asset request is sent only its response is handled.
     */
    private int requestId = -1;

    /**
     * Cleared at the start of every asset response so a failed asset request never reports data
     * from an earlier one.
     */
    private AssetInfo assetInfo;
    /**
     * Kept across events so the asset branch of onEvent can pass it to onAssetLoaded, or fall back
     * to onAdLoaded when no asset info arrives.
     */
    private AdResponse adResponse;

    /**
     * market defaults to A until start supplies one. Both URLs are read from the config singleton
     * only here, so later config changes do not reach an existing instance.
     */
    public TradeQrqmAdController(Context ctx) {
        this.listener = null;
        this.market = Market.A;

        TradeGlobalConfigManager configManager = TradeGlobalConfigManager.getInstance();
        this.adUrl = configManager.TRADE_QRQM_AD_URL;

        configManager = TradeGlobalConfigManager.getInstance();
        this.assetUrl = configManager.TRADE_QRQM_ASSET_URL;
        context = ctx;
    }

    /**
     * Selects which account manager getFundId and isLoggedIn consult, and which argument keys
     * requestAd sends.
     */
    public enum Market {
        A,
        HKUSA
    }

    /**
     * 解除注册
     */
    public void unregister() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 开始广告请求
     */
    public void start(String pageId, Market market) {
        // greenrobot EventBus throws if the same subscriber is registered twice, so this check
        // lets start be called repeatedly, for example once per page.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Must be set before requestAd, because getFundId, isLoggedIn and the argument branch all
        // read it.
        this.market = market;
        requestAd(pageId);
    }

    /**
     * Returns the account id for the current market, DES-encrypted and encoded with ByteEncoder,
     * or "" when the market is null or no id is found. A logged-in user's id is used first.
     * Otherwise it falls back to the locally stored fund number array and uses only the first
     * entry. The declared UnsupportedEncodingException can only come from getBytes with UTF-8.
     */
    @SuppressWarnings("static-access")
    private String getFundId() throws UnsupportedEncodingException {
        String fundId = "";
        if (this.market != null) {
            // Reaching the enum constant through the instance is why the static-access warning is
            // suppressed; this comparison is the same as market == Market.A.
            if (this.market == this.market.A) {
                if (UserInfo.getInstance().isUserAvailable()) {
                    String userId = UserInfo.getInstance().getUser().getUserId();
                    if (userId != null) {
                        fundId = ByteEncoder.encode(DesUtils.encryptDes(userId.getBytes("UTF-8"), "YOUR_KEY".getBytes("UTF-8")));
                    }
                } else {
                    String[] fundIds = TradeLocalManager.getTradeFuncNumberArray(context);
                    if (fundIds != null && fundIds.length > 0) {
                        String firstFundId = fundIds[0];
                        if (firstFundId != null) {
                            fundId = ByteEncoder.encode(DesUtils.encryptDes(firstFundId.getBytes("UTF-8"), "YOUR_KEY".getBytes("UTF-8")));
                        }
                    }
                }
            } else if (this.market == this.market.HKUSA) {
                if (HkTradeAccountManager.getInstance().isUserAvailable()) {
                    HkUser user = HkTradeAccountManager.getInstance().getUser();
                    if (user != null) {
                        String userId = user.getUserId();
                        if (userId != null) {
                            fundId = ByteEncoder.encode(DesUtils.encryptDes(userId.getBytes("UTF-8"), "YOUR_KEY".getBytes("UTF-8")));
                        }
                    }
                } else {
                    // This branch does the same as the Market A fallback, but reads the stored
                    // numbers through HkTradeLocalManager.
                    String[] fundIds = HkTradeLocalManager.getTradeFuncNumberArray(context);
                    if (fundIds != null && fundIds.length > 0) {
                        String firstFundId = fundIds[0];
                        if (firstFundId != null) {
                            fundId = ByteEncoder.encode(DesUtils.encryptDes(firstFundId.getBytes("UTF-8"), "YOUR_KEY".getBytes("UTF-8")));
                        }
                    }
                }
            }
        }
        return fundId;
    }

    /**
     * True only when the account manager for the current market reports an available user. A null
     * market gives false.
     */
    @SuppressWarnings("static-access")
    private boolean isLoggedIn() {
        boolean result = false;
        if (this.market != null) {
            if ((this.market == this.market.A && UserInfo.getInstance().isUserAvailable())
                    || (this.market == this.market.HKUSA && HkTradeAccountManager.getInstance().isUserAvailable())) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Builds the top-level request fields plus an args map holding market-specific fund keys and
     * the pageid. For example, on Market A with a logged-in user, args holds fundid, fundLogin
     * "true" and pageid. Any exception, including one from getFundId, is swallowed, and then
     * nothing is sent.
     */
    @SuppressWarnings("static-access")
    private void requestAd(String pageId) {
        try {
            Map<String, Object> map = new HashMap<String, Object>();

            map.put("method", "marketad");
            map.put("appKey", "");
            map.put("client", "android");
            map.put("clientVersion", AppInfo.getClientVersion());
            map.put("clientType", TradeAppConfig.getClientType());
            // randomCode and timestamp go into the map as UUID and Long objects, not strings,
            // because its values are typed Object.
            map.put("randomCode", UUID.randomUUID());
            map.put("reserve", "");
            map.put("timestamp", System.currentTimeMillis());

            Map<String, String> args = new HashMap<String, String>();
            String isLoginStr = isLoggedIn() ? "true" : "false";
            if (this.market == this.market.A) {
                String _fundId = getFundId();
                args.put("fundid", _fundId);
                args.put("fundLogin", isLoginStr);
                // The newest non-empty fund id is stored in ADConfig only when it differs from the
                // saved value, so an empty id never replaces a saved one.
                if (!TextUtils.isEmpty(_fundId)
                        && !_fundId.equals(ADConfig.fundId.get())) {
                    //save the latest fundid
                    ADConfig.fundId.update(_fundId);
                }
            } else if (this.market == this.market.HKUSA) {
                String _fundId = getFundId();
                args.put("hkFundId", _fundId);
                args.put("hkFundLogin", isLoginStr);
                if (!TextUtils.isEmpty(_fundId)
                        && !_fundId.equals(ADConfig.hkFundId.get())) {
                    //save the latest fundid
                    ADConfig.hkFundId.update(_fundId);
                }
            }
            args.put("pageid", pageId);
            map.put("args", args);

            Logger.log(logTag, map.toString());

            // getFundId is called again here, so the throttle key is fund id + pageId + login
            // flag. For example, "abc" + "home" + "true" gives "abchometrue". When the check
            // fails, requestId keeps its old value.
            if (shouldRequest(getFundId(), pageId, isLoginStr)) {
                requestId = TradeRequestManager.getInstance().requestQrqmAd(adUrl, map).requestId;
            }
        } catch (Exception ex) {

        }

    }

    /**
     * Sends only when UserInfo has an available user; otherwise requestId is unchanged and no
     * asset event can match. onEvent calls it after an ad response on Market A.
     */
    public void requestAsset() {
        if (UserInfo.getInstance().isUserAvailable()) {
            requestId = TradeRequestManager.getInstance().requestQrqmAsset(assetUrl, TradeUtils.buildUserParamMap()).requestId;
        }
    }

    /**
     * POSTING mode runs this on whichever thread posted the event, so listener callbacks also run
     * on that thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(TradeRequest request) {
        if (request == null) return;
        // Events for other requests, including those sent by other instances, are ignored here.
        if (this.requestId != request.requestId) return;
        switch (request.type) {

            // 广告请求
            case 130: {
                // A failed request, an empty body or an unparsable response produces no callback
                // at all. lastRequestTime is set only after a successful parse.
                if (request.isSuccess()) {
                    String data = request.content;
                    if (TextUtils.isEmpty(data)) {
                        return;
                    }
                    Logger.log(logTag, "Ad Request Data: " + data);
                    adResponse = parseAdResponse(data);
                    if (adResponse != null) {
                        this.lastRequestTime = System.currentTimeMillis();
                        // 存在可用资产时再请求资产数据
                        if (adResponse.existUsableAsset && this.market == Market.A
                                && UserInfo.getInstance().isUserAvailable()) {
                            requestAsset();
                        } else {
                            if (listener != null) {
                                listener.onAdLoaded(adResponse);
                            }
                        }
                    }
                }
                break;
            }
            // 资产请求
            case 131: {
                assetInfo = null;
                if (request.isSuccess()) {
                    String data = request.content;
                    Logger.log(logTag, "Assert Request Data: " + data);
                    if (!TextUtils.isEmpty(data)) {
                        assetInfo = handleAssetResponse(data);
                    }
                }
                // With asset info the listener gets both objects. Without it, the listener falls
                // back to the cached ad response, if there is one.
                if (listener != null) {
                    if (assetInfo != null) {
                        listener.onAssetLoaded(adResponse, assetInfo);
                    } else if (adResponse != null) {
                        listener.onAdLoaded(adResponse);
                    }
                }
                break;
            }
            default:
                break;
        }

    }

    /**
     * A ResultStatus of 0 means parse; a missing ResultStatus also reads as 0 through optInt. -2
     * logs the user out and opens the login page, and any other status returns null.
     */
    private AssetInfo handleAssetResponse(String response) {
        AssetInfo ainfo = null;
        try {
            JSONObject json = new JSONObject(response);
            int resultStatus = json.optInt("ResultStatus");
            if (resultStatus == 0) {
                ainfo = parseAssetInfo(response);
            } else if (resultStatus == -2) {
                redirectToLogin();
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        return ainfo;

    }

    /**
     * Reads only the first element of ResultObj, and absent fields become "". A missing or empty
     * array returns null. Being static, it can be called without an instance.
     */
    public static AssetInfo parseAssetInfo(String result) {
        AssetInfo info = null;
        try {
            JSONObject object = new JSONObject(result);
            JSONArray infoobj = object.optJSONArray("ResultObj");
            if (infoobj != null && infoobj.length() > 0) {
                info = new AssetInfo();
                JSONObject temp = (JSONObject) infoobj.get(0);
                if (temp != null) {
                    info.fundId = temp.optString("FundId", "");
                    info.fundAll = temp.optString("FundAll", "");
                    info.fundMktVal = temp.optString("FundMktVal", "");
                    info.fundAvl = temp.optString("FundAvl", "");
                    info.fundBal = temp.optString("FundBal", "");
                    info.fundFrz = temp.optString("FundFrz", "");
                    info.dayProfit = temp.optString("DayProfit", "");
                    info.moneyType = temp.optString("MoneyType", "");
                    info.maxDraw = temp.optString("MaxDraw", "");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Returns null unless code is 0; a missing code also reads as 0. A missing data object gives
     * an AdResponse with null maps and existUsableAsset false. If a JSONException occurs inside
     * the loop, the response is still returned, but its maps are never assigned.
     */
    private AdResponse parseAdResponse(String result) {
        AdResponse response = null;
        try {
            JSONObject object = new JSONObject(result);
            int resultId = object.optInt("code");
            if (resultId == 0) {
                response = new AdResponse();
                JSONObject dataObject = object.optJSONObject("data");
                if (dataObject != null) {
                    // 获取开关
                    response.existUsableAsset = dataObject.optBoolean("exist_usable_asset", false);
                    JSONArray array = dataObject.optJSONArray("adpositionidlist");
                    Map<String, List<AdItem>> itemMap = new HashMap<String, List<AdItem>>();
                    Map<String, CloseConfig> closeConfigMap = new HashMap<String, CloseConfig>();
                    for (int i = 0; array != null && i < array.length(); i++) {
                        JSONObject position = array.getJSONObject(i);
                        if (position != null) {
                            // optString gives "" when adpositioncode is absent. Positions with the
                            // same code overwrite each other in both maps, and the last one wins.
                            String adpositioncode = position.optString("adpositioncode");
                            JSONArray recordArray = position.optJSONArray("adlist");
                            List<AdItem> list = new ArrayList<AdItem>();
                            for (int j = 0; recordArray != null && j < recordArray.length(); j++) {
                                JSONObject record = recordArray.getJSONObject(j);
                                if (record != null) {
                                    AdItem item = new AdItem();
                                    item.templateCode = record.optString("ad_template_code", "");
                                    item.eid = record.optString("eid", "");
                                    item.title = record.optString("title", "");
                                    item.label = record.optString("label", "");
                                    item.imageUrl = record.optString("imageurl", "");
                                    item.imageUrl2 = record.optString("imageurl2", "");
                                    item.imageUrl3 = record.optString("imageurl3", "");
                                    item.jumpUrl = record.optString("jumpurl", "");
                                    item.buriedPoint = record.optString("buriedpoint", "");
                                    item.dataVersion = record.optString("dataversion", "");
                                    list.add(item);
                                }
                            }
                            itemMap.put(adpositioncode, list);
                            CloseConfig config;
                            config = new CloseConfig();
                            // closetype defaults to 0 when the position does not carry it.
                            config.closeType = position.optInt("closetype", 0);
                            closeConfigMap.put(adpositioncode, config);
                        }
                    }
                    response.adsByPosition = itemMap;
                    response.closeConfigs = closeConfigMap;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Can be set before or after start. Setting null stops all callbacks, but requests are still
     * sent.
     */
    public void setAdListener(AdListener ll) {
        this.listener = ll;
    }

    /**
     * The user id is read before loginOutAllFunc runs, so the login page receives the account that
     * timed out. If getUser returns null, the exception is caught and no page opens.
     */
    private void redirectToLogin() {
        try {
            Bundle extras = new Bundle();
            extras.putBoolean("istimeout", true);
            extras.putString("login_funcid", UserInfo.getInstance().getUser().getUserId());
            UserInfo.getInstance().loginOutAllFunc();
            ModuleRouter.open(context, ModuleNames.tradeModule, "login", extras);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When true, shouldRequest lets every call through without touching the key or the time.
     */
    private boolean skipThrottle = false;
    /**
     * While false, shouldRequest also returns true at once, so only the enabled path below
     * compares keys and times.
     */
    private boolean throttleEnabled = false;

    /**
     * A new key resets lastRequestTime and allows the request. The same key is allowed only once
     * refreshIntervalMs has passed. For example, if the last successful ad response was 120000 ms
     * ago, 120000 < 300000, so it returns false. Null arguments are appended as "null".
     */
    private boolean shouldRequest(String... args) {
        if (this.skipThrottle) return true;
        if (!throttleEnabled) return true;
        StringBuilder sb = new StringBuilder();
        if (args != null) {
            for (String str : args) {
                sb.append(str);
            }
        }
        String newKey = sb.toString();


        //if the key is empty or it's not same as lastKey, we don't limit it.
        //if the key is same as the lastKey, then check the last time.
        boolean shouldBeAllowed = false;
        // equalsIgnoreCase means keys that differ only in letter case count as the same key.
        if (TextUtils.isEmpty(this.lastRequestKey)
                || !this.lastRequestKey
                .equalsIgnoreCase(newKey)) {
            this.lastRequestKey = newKey;
            this.lastRequestTime = 0;
            shouldBeAllowed = true;
        }
        if (!shouldBeAllowed) {
            long intervalMs = System.currentTimeMillis()
                    - this.lastRequestTime;

            if (intervalMs >= this.refreshIntervalMs) {
                shouldBeAllowed = true;
            }
        }
        return shouldBeAllowed;
    }

    /**
     * Every field keeps the server's string value unchanged, or "" when the field is missing.
     */
    public static class AssetInfo {
        public String fundId;//交易资金账号
        public String fundAll;//总资产
        public String fundMktVal;//股票市值
        public String fundAvl;//资金可用余额
        public String fundBal;//资金余额
        public String fundFrz;//冻结资金
        public String dayProfit;//当日盈亏
        public String moneyType;//币种
        public String maxDraw;//可取金额
    }

    /**
     * 广告条目
     */
    public class AdItem {
        /**
         * 广告模版代码
         */
        public String templateCode;
        /**
         * Eid统计参数
         */
        public String eid;
        /**
         * 数据版本号
         */
        public String dataVersion;
        /**
         * 标题
         */
        public String title;
        /**
         * 标签
         */
        public String label;
        /**
         * 模版1图片
         */
        public String imageUrl;
        /**
         * 模版2的图片
         */
        public String imageUrl2;
        /**
         * 模版3的图片
         */
        public String imageUrl3;
        /**
         * 跳转地址
         */
        public String jumpUrl;
        /**
         * 埋点信息
         */
        public String buriedPoint;
    }

    /**
     * 广告关闭配置
     */
    public static class CloseConfig {
        /**
         * Copied from the position's closetype, or 0 when absent; the listener decides what each
         * value means.
         */
        public int closeType;
    }

    /**
     * 广告请求结果的返回对象，包含资产开关和广告
     */
    public class AdResponse {
        /**
         * 是否存在可用资产
         */
        public boolean existUsableAsset;

        /**
         * 广告位代码与关闭配置
         */
        public Map<String, CloseConfig> closeConfigs;
        /**
         * 广告位代码与数据
         */
        public Map<String, List<AdItem>> adsByPosition;
    }

    /**
     * After each matched event chain, at most one of these runs: onAssetLoaded when asset info
     * parsed, or onAdLoaded when there is no asset stage or the asset stage failed.
     */
    public interface AdListener {
        void onAdLoaded(AdResponse response);

        void onAssetLoaded(AdResponse resultAd, AssetInfo assetInfo);
    }
}
