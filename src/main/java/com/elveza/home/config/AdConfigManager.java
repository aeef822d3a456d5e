/*
 * Holds the app's advertising slots as a lazily created singleton, built from the locale-specific
 * ad configuration string. getInstance creates it, opens a per-version SharedPreferences file and
 * force-parses the cached JSON. Every slot getter then calls updateData(false), which reparses
 * only when the current locale string differs from the one last taken in; a locale change forces a
 * reparse. updateData walks the "adconfig" object and hands each section to a setter that fills
 * the matching synchronized list, map or single field, mostly through HomePageDataParser. The same
 * preferences file also stores the last start-up ad show time.
 */
package com.elveza.home.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppInfo;
import com.elveza.android.util.JsonUtil;
import com.elveza.config.AllAppConfig;
import com.elveza.home.bean.GubaComplexAd;
import com.elveza.home.bean.HomePageData;
import com.elveza.home.bean.L1AdData;
import com.elveza.home.bean.StartUpAd;
import com.elveza.home.util.HomePageDataParser;
import com.elveza.intl.config.LocaleAwareItem;
import com.elveza.intl.config.LocaleItemHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdConfigManager extends LocaleAwareItem {
    public static final String KEY_AD_PORTFOLIO_FRONTPAGE = "portfolio_frontpage";
    public static final String KEY_AD_CONTEST_FOLLOWED = "app_dasaiad_focus_on";
    public static final String KEY_AD_CONTEST_NO_FOLLOW = "app_dasaiad_focus_off";


    public static final String KEY_ZTTZ_ALERT_OPEN_ACCOUNT = "zttz_kh";//开户
    public static final String KEY_ZTTZ_ALERT_BIND = "zttz_bd";//绑定快捷交易

    /**
     * Singleton instance, created and initialised in getInstance and cleared by destroy.
     */
    private static AdConfigManager self;
    //flash广告
    private Map<Integer, StartUpAd> mStartUpAdMap = Collections.synchronizedMap(new HashMap<Integer, StartUpAd>());
    // 添加 flash 广告开关
    private String switchType = "";

    //要闻广告
    private List<HomePageData> mYaoWenAdList = Collections.synchronizedList(new ArrayList<HomePageData>());

    //证闻广告
    private List<HomePageData> mZhengWenAdList = Collections.synchronizedList(new ArrayList<HomePageData>());

    //股吧广告
    private HomePageData mGubaData;
    /**
     * Left unchanged when the config's gubacomplexad string is empty or absent; otherwise replaced
     * by the deserialized object.
     */
    private GubaComplexAd mGubaComplexAd;
    private List<HomePageData> mGuBaTieZiAdList = Collections.synchronizedList(new ArrayList<HomePageData>());
    
    //行情页广告
    private List<HomePageData> mHangQingAdlist = Collections.synchronizedList(new ArrayList<HomePageData>());

    //自选页
    private List<HomePageData> mZixuanAdList = Collections.synchronizedList(new ArrayList<HomePageData>());

    //交易页
    private List<HomePageData> mTradeZhongTongList = Collections.synchronizedList(new ArrayList<HomePageData>());
    private List<HomePageData> mTradeBannerList = Collections.synchronizedList(new ArrayList<HomePageData>());

    //stockpage页
    private HomePageData mStockPageAd;
    /**
     * Keyed by each field name of stockspageMarket.adList; the map is cleared and refilled only
     * when that object is present.
     */
    private Map<String, List<HomePageData>> mStockPageAds = Collections.synchronizedMap(new HashMap<String, List<HomePageData>>());

    //MePage
    private HomePageData mMePageAd;

    //组合页
    private List<HomePageData> mVirtualPortfolioList = Collections.synchronizedList(new ArrayList<HomePageData>(3));
    /**
     * After a parse that finds its section, each portfolio list holds exactly three entries, one
     * per positionN key, some possibly null.
     */
    private List<HomePageData> mContestPortfolioList = Collections.synchronizedList(new ArrayList<HomePageData>(3));
    private List<HomePageData> mRealPortfolioList = Collections.synchronizedList(new ArrayList<HomePageData>(3));

    //cgdsa
    private Map<String, HomePageData> mCGDSADMap = Collections.synchronizedMap(new HashMap<String, HomePageData>());

    //直播页
    private List<HomePageData> mZhiboAdList = Collections.synchronizedList(new ArrayList<HomePageData>());

    /** 抄港交易广告 */
    private Map<String, HomePageData> mZTTZMap = Collections.synchronizedMap(new HashMap<String, HomePageData>());

    // 活动 小轮播图
    private int totalPro;

    /**
     * The ad config string the slots were last built from, or, right after construction, the one
     * init is about to parse; updateData(false) reparses only when the current locale string
     * differs from it.
     */
    private String originJsonString;
    private final long DEFAULT_INTERVAL = 2;

    protected SharedPreferences mCofigSP;
    private final String KEY_SP_STARTUP_ADV_LASTSHOWTIME = "startupAdLastShowTime";
    /**
     * The file name joins the class name and the app version code, so each app version reads its
     * own preferences file and the saved start-up ad time starts at 0 after an upgrade.
     */
    private final String mAppCofigSPName = getClass().getSimpleName() + "_" + AppInfo.getVersionCode();

    /**
     * Only caches the current locale's ad config string; parsing and preferences setup happen in
     * init, which getInstance calls.
     */
    public AdConfigManager() {
        originJsonString = LocaleItemHelper.getLocaleString(AllAppConfig.adConfig.get());
    }

    /**
     * Reloads the string for the new locale and forces a full reparse, even if the string equals
     * the old one.
     */
    @Override
    protected void doOnLocaleChanged() {
        originJsonString = LocaleItemHelper.getLocaleString(AllAppConfig.adConfig.get());
        updateData(true);
    }

    /**
     * Synchronized on the class so two threads cannot both build an instance; the constructor must
     * run before init because init parses the string the constructor cached.
     */
    public synchronized static AdConfigManager getInstance() {
        if (self == null) {
            self = new AdConfigManager();
            self.init();
        }
        return self;
    }

    /**
     * Opens the preferences before parsing, so the start-up time methods work once getInstance
     * returns.
     */
    private void init() {
        mCofigSP = AppContextHolder.getContext().getSharedPreferences(mAppCofigSPName, Context.MODE_PRIVATE);
        updateData(true);
    }

    /**
     * Only drops the static reference; this object keeps its data, and the next getInstance builds
     * and parses a new one.
     */
    public void destroy() {
        self = null;
    }

    /**
     * Each slot getter first calls updateData(false), which does nothing unless the ad config
     * string changed, then returns the field itself. Lists and maps are refilled in place on a
     * reparse, so a caller's reference sees the later contents, while single-object fields are
     * replaced by new objects.
     */
    public List<HomePageData> getZhiboAdList() {
        updateData(false);
        return  mZhiboAdList;
    }

    //最新要闻广告
    public List<HomePageData> getYaoWenAdList() {
        updateData(false);
        return mYaoWenAdList;
    }

    //证闻列表广告
    public List<HomePageData> getZhengWenAdList() {
        updateData(false);
        return mZhengWenAdList;
    }

    public HomePageData getGubaData() {
        updateData(false);
        return mGubaData;
    }

    //股吧帖子列表广告
    public List<HomePageData> getGuBaTieZiAdList() {
        updateData(false);
        return mGuBaTieZiAdList;
    }

    //行情广告列表
    public List<HomePageData> getHangQingAdlist() {
        updateData(false);
        return mHangQingAdlist;
    }

    public List<HomePageData> getZixuanAdList() {
        updateData(false);
        return mZixuanAdList;
    }

    //交易页-banner广告
    public List<HomePageData> getTradeBannerList() {
        updateData(false);
        return mTradeBannerList;
    }

    //交易页-中通广告
    public List<HomePageData> getTradeZhongTongList() {
        updateData(false);
        return mTradeZhongTongList;
    }

    //stockpage页二楼广告
    public HomePageData getStockPageAd() {
        updateData(false);
        return mStockPageAd;
    }

    //mepage页广告
    public HomePageData getMePageAd() {
        updateData(false);
        return mMePageAd;
    }

    //模拟组合广告
    public List<HomePageData> getVirtualPortfolioList() {
        updateData(false);
        return mVirtualPortfolioList;
    }

    //实盘组合广告
    public List<HomePageData> getRealPortfolioList() {
        updateData(false);
        return mRealPortfolioList;
    }

    //大赛组合广告
    public List<HomePageData> getContestPortfolioList() {
        updateData(false);
        return mContestPortfolioList;
    }

    public Map<String, HomePageData> getCGDSADs() {
        updateData(false);
        return mCGDSADMap;
    }

    //首页panel广告
    public Map<String, List<HomePageData>> getStockPageAds() {
        updateData(false);
        return mStockPageAds;
    }

    /**
     * The three L1 getters return null when the matching entry is absent or was parsed without an
     * ad list.
     */
    public L1AdData getAllL1Ad() {
        updateData(false);
        return allL1Ad;
    }

    public L1AdData getSHL1Ad() {
        updateData(false);
        return SHL1Ad;
    }

    public L1AdData getSZL1Add() {
        updateData(false);
        return SZL1Add;
    }

    public Map<String, HomePageData> getZTTZ(){
        updateData(false);
        return mZTTZMap;
    }

    public GubaComplexAd getGubaComplexAd() {
        updateData(false);
        return mGubaComplexAd;
    }

    /**
     * Returns 0 when nothing was saved. It needs mCofigSP, which only init assigns, so an instance
     * made with the public constructor alone throws here.
     */
    public Long getStartUpAdLastShowTime(){
        return mCofigSP.getLong(KEY_SP_STARTUP_ADV_LASTSHOWTIME, 0);
    }
    /**
     * apply writes asynchronously; the Long is unboxed, so passing null throws a
     * NullPointerException.
     */
    public void saveStartUpAdLastShowTime(Long lastShowTime){
        mCofigSP.edit().putLong(KEY_SP_STARTUP_ADV_LASTSHOWTIME, lastShowTime).apply();
    }

    /**
     * Synchronized on the instance so concurrent getters never parse at the same time. A forced
     * update parses the cached string; otherwise the current locale string is fetched and parsed
     * only if it differs.
     */
    private synchronized void updateData(boolean forceUpdate) {
        JSONObject mJson = null;
        try {
            if (forceUpdate) {
                mJson = new JSONObject(originJsonString);
            } else {
                String s = LocaleItemHelper.getLocaleString(AllAppConfig.adConfig.get());
                // The new string is stored only after it parses, so a malformed string is retried
                // on every later getter call while the previous slots stay in place.
                if (originJsonString.equals(s)) {
                    return;
                } else {
                    mJson = new JSONObject(s);
                    originJsonString = s;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A parse failure leaves every slot exactly as it was.
        if (mJson == null) {
            return;
        }

        // app广告配置
        JSONObject adconfig = mJson.optJSONObject("adconfig");
        // Sections parsed through HomePageDataParser (information, quote, istock, trade) are
        // emptied when their key is absent, because a null object or array yields an empty list.
        // The guba post list, guarded by its own null check, and the remaining setters keep their
        // old data when their key is missing.
        if (adconfig != null) {
            //要闻,证闻
            JSONObject laninfo = adconfig.optJSONObject("information");
            setNewsAd(laninfo);

            JSONObject guba = adconfig.optJSONObject("guba");
            if (guba != null) {
                //非股吧首页权益广告
                setGuBaTieZiAd(guba.optJSONArray("adList"));
            }

            //行情月度服务广告 banner广告
            setHangQingBannerAd(adconfig.optJSONArray("quote"));

            // 一体化自选页广告
            setSelfStockAd(adconfig.optJSONArray("istock"));

            //交易页
            setTradeAd(adconfig.optJSONObject("trade"));

            //stockpage页广告
            setStockPageAd(adconfig.optJSONObject("stockspage"));

            //mepage页广告
            setMePageAd(adconfig.optJSONObject("meconfig"));

            //模拟组合
            setVirtualPortfolioAd(adconfig.optJSONObject("simulationcombo"));
            //实盘组合
            setRealPortfolioAd(adconfig.optJSONObject("realtimecombo"));
            //大赛组合
            setContestPortfolioAd(adconfig.optJSONObject("contestcombo"));
            //portfolio广告
            setCGDSConfig(adconfig.optJSONArray("portfolio"));

            //首页panel广告
            JSONObject stocksPage = adconfig.optJSONObject("stockspageMarket");
            if (stocksPage != null) {
                // adList is read as an object in which every key names its own array of ads.
                JSONObject tmpObj = stocksPage.optJSONObject("adList");
                setStockPageAds(tmpObj);
            }
            //L1广告
            JSONObject L1ad = adconfig.optJSONObject("L1ad");
            praseL1Ad(L1ad);

            //app_zttz 抄港股交易广告
            JSONObject commonAD = adconfig.optJSONObject("commonAD");
            praseCommonAd(commonAD);

            /** 股吧综合广告配置 */
            String gubacomplexad = adconfig.optString("gubacomplexad");
            // A missing key gives optString's empty default, which setGubaComplexAd skips, so the
            // previous object is kept.
            setGubaComplexAd(gubacomplexad);
        }
    }

    private void setGubaComplexAd(String gubacomplexad) {
        if (TextUtils.isEmpty(gubacomplexad)) {
            return;
        }
        mGubaComplexAd = JsonUtil.fromJson(gubacomplexad, GubaComplexAd.class);
    }

    /**
     * The information section feeds two lists: its bottom array becomes the zhengwen ads, parsed
     * with position 6, and its insert array becomes the yaowen ads, parsed with position 11.
     */
    private void setNewsAd(JSONObject laninfo) {
        List<HomePageData> zhengWenAdData = HomePageDataParser.parseHomePageListFromObject(laninfo, "bottom", 6);
        HomePageDataParser.replaceListContents(mZhengWenAdList, zhengWenAdData);

        List<HomePageData> yaoWenAdData = HomePageDataParser.parseHomePageListFromObject(laninfo, "insert", 11);
        HomePageDataParser.replaceListContents(mYaoWenAdList, yaoWenAdData);
    }

    private void setHomePageAd(JSONObject jsonObject, List<HomePageData> homePageDataList) {
        List<HomePageData> homePageData = HomePageDataParser.parseHomePageListFromObject(jsonObject, "adList", 7);
        HomePageDataParser.replaceListContents(homePageDataList, homePageData);
    }

    private void setHangQingBannerAd(JSONArray jsonArray) {
        List<HomePageData> hangQingAdData = HomePageDataParser.parseHomePageList(jsonArray, 4);
        HomePageDataParser.replaceListContents(mHangQingAdlist, hangQingAdData);
    }

    private void setGuBaAd(JSONObject guBaJSONObject) {
        if (guBaJSONObject != null) {
            mGubaData = HomePageData.parseData(guBaJSONObject.toString(), 10);
        }
    }

    private void setGuBaTieZiAd(JSONArray jsonArray) {
        List<HomePageData> guBaTieZiAdData = HomePageDataParser.parseHomePageList(jsonArray, 10);
        HomePageDataParser.replaceListContents(mGuBaTieZiAdList, guBaTieZiAdData);
    }

    private void setSelfStockAd(JSONArray jsonArray) {
        List<HomePageData> selfStockAdData = HomePageDataParser.parseHomePageList(jsonArray, 3);
        HomePageDataParser.replaceListContents(mZixuanAdList, selfStockAdData);
    }

    /**
     * Both trade lists come from the same trade object, from its zhongtong and banner arrays, and
     * share position 9; a missing trade object empties both lists.
     */
    private void setTradeAd(JSONObject zhongtongJSONObject) {
        //中通
        List<HomePageData> tradeZhongtongAdData = HomePageDataParser.parseHomePageListFromObject(zhongtongJSONObject, "zhongtong", 9);
        HomePageDataParser.replaceListContents(mTradeZhongTongList, tradeZhongtongAdData);

        //交易页广告 banner
        List<HomePageData> tradeBannerAdData = HomePageDataParser.parseHomePageListFromObject(zhongtongJSONObject, "banner", 9);
        HomePageDataParser.replaceListContents(mTradeBannerList, tradeBannerAdData);
    }

    /**
     * A missing section keeps the previous stock page ad rather than clearing it; setMePageAd
     * behaves the same way.
     */
    private void setStockPageAd(JSONObject flashJSONObject) {
        if (flashJSONObject != null) {
            mStockPageAd = HomePageData.parseData(flashJSONObject.toString(), 12);
        }
    }

    private void setMePageAd(JSONObject flashJSONObject) {
        if (flashJSONObject != null) {
            mMePageAd = HomePageData.parseData(flashJSONObject.toString(), 13);
        }
    }

    /**
     * Reads keys position1 to position3 in order and always adds one entry per key, null when the
     * key is missing or fails to parse, so list index i-1 matches positioni. For example, when
     * only position1 and position3 are present, the list is [ad, null, ad].
     */
    private void setVirtualPortfolioAd(JSONObject virtualJSONObject) {
        if (virtualJSONObject != null) {
            mVirtualPortfolioList.clear();
            HomePageData hpd;
            for (int i = 1; i <= 3; i++) {
                hpd = null;
                try {
                    hpd = HomePageData.parseData(virtualJSONObject.getJSONObject("position" + i).toString(), 14);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mVirtualPortfolioList.add(hpd);
            }
        }
    }

    /**
     * Uses the same three-slot scheme as setVirtualPortfolioAd, parsed with position 15;
     * setContestPortfolioAd repeats the scheme for the contest list.
     */
    private void setRealPortfolioAd(JSONObject realJSONObject) {
        if (realJSONObject != null) {
            mRealPortfolioList.clear();
            HomePageData hpd;
            for (int i = 1; i <= 3; i++) {
                hpd = null;
                try {
                    hpd = HomePageData.parseData(realJSONObject.getJSONObject("position" + i).toString(), 15);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mRealPortfolioList.add(hpd);
            }
        }
    }

    private void setContestPortfolioAd(JSONObject contestJSONObject) {
        if (contestJSONObject != null) {
            mContestPortfolioList.clear();
            HomePageData hpd;
            for (int i = 1; i <= 3; i++) {
                hpd = null;
                try {
                    hpd = HomePageData.parseData(contestJSONObject.getJSONObject("position" + i).toString(), 15);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mContestPortfolioList.add(hpd);
            }
        }
    }

    /**
     * Rebuilds the map keyed by each entry's label. Entries that fail to deserialize are skipped,
     * and a repeated label keeps the later entry.
     */
    private void setCGDSConfig(JSONArray jsonArray) {
        if (jsonArray != null) {
            mCGDSADMap.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                HomePageData gData = null;
                try {
                    gData = JsonUtil.fromJson(jsonArray.get(i).toString(), HomePageData.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (gData != null) {
                    mCGDSADMap.put(gData.getLabel(), gData);
                }
            }
        }
    }

    /**
     * Each key whose value is a JSON array becomes a map entry; keys with non-array values are
     * skipped because optJSONArray yields null. For example, {"sh":[a,b],"x":1} stores only sh.
     */
    private void setStockPageAds(JSONObject obj) {
        if (obj != null) {
            mStockPageAds.clear();
            Iterator<String> iterator = obj.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                JSONArray jsonArray = obj.optJSONArray(key);

                ArrayList<HomePageData> datas = praseStockPageAdsbyType(jsonArray);
                if (datas != null)
                    mStockPageAds.put(key, datas);
            }
        }
    }

    /**
     * Returns null for a missing array and an empty list for an empty one, so setStockPageAds
     * still stores keys whose arrays are empty.
     */
    private ArrayList<HomePageData> praseStockPageAdsbyType(JSONArray jsonArray) {
        if (jsonArray != null) {
            ArrayList<HomePageData> datas = new ArrayList<HomePageData>();
            for (int i = 0; i < jsonArray.length(); i++) {
                HomePageData gData = null;
                try {
                    gData = JsonUtil.fromJson(jsonArray.get(i).toString(), HomePageData.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (gData != null) {
                    datas.add(gData);
                }
            }
            return datas;
        } else
            return null;
    }

    /**
     * L1广告
     * eg:"L1ad":{"all":{"adcode":"1111","content":"11111","expires":"111111","flag":"X","interval":1,"jumpurl":"11111","srcid":"11111","weight":"1","label":"A","lastTime":0},"sz":{"adcode":"2222","content":"22222","expires":"22222","flag":"X","interval":1,"jumpurl":"22222","srcid":"22222","weight":"2","label":"SZ","lastTime":0},"sh":{"adcode":"3333","content":"33333","expires":"33333","flag":"X","interval":1,"jumpurl":"33333","srcid":"33333","weight":"3","label":"SH","lastTime":0}}
     */
    private L1AdData allL1Ad;
    private L1AdData SHL1Ad;
    private L1AdData SZL1Add;

    /**
     * Each of all, sh and sz is deserialized independently, and an entry whose ad list is null is
     * reset to null, so the L1 getters return either null or data that carries a list. A missing
     * L1ad object leaves all three as they were.
     */
    private void praseL1Ad(JSONObject jsonObject) {
        if (jsonObject != null) {
           allL1Ad = JsonUtil.fromJson(jsonObject.optString("all"), L1AdData.class);
            if (allL1Ad != null && allL1Ad.getAdList() == null) {
                allL1Ad = null;
            }
            SHL1Ad = JsonUtil.fromJson(jsonObject.optString("sh"), L1AdData.class);
            if (SHL1Ad != null && SHL1Ad.getAdList() == null) {
                SHL1Ad = null;
            }
            SZL1Add =   JsonUtil.fromJson(jsonObject.optString("sz"), L1AdData.class);
            if (SZL1Add != null && SZL1Add.getAdList() == null) {
                SZL1Add = null;
            }

        }
    }

    /**
     * 解析通用的 HomePageData 广告
     * @param commonAD : "commonAD": {
     *                          "app_ztgz_kh":[
     *                               {"name":"投顾开户成功派发","label":"0","srcid":"15549","adcode":"16185"},
     *                               {"name":"投顾绑定成功派发","label":"1","srcid":"15549","adcode":"16185"}
     *                          ],
     *                          "app_zhibo":[
     *                                ...
     *                          ]
     */
    private void praseCommonAd(JSONObject commonAD) {
        // A present app_zhibo array replaces the live-stream list item by item, in array order. A
        // present app_ztgz_kh array rebuilds the ZTTZ map keyed by label, skipping entries that
        // fail to parse. An absent array leaves its collection unchanged.
        if (commonAD != null) {

            // app_zhibo
            JSONArray zhibo = commonAD.optJSONArray("app_zhibo");
            if(zhibo != null){
                mZhiboAdList.clear();
                for(int i= 0; i < zhibo.length(); i++){
                    mZhiboAdList.add(JsonUtil.fromJson(zhibo.opt(i).toString(), HomePageData.class));
                }
            }

            //app_ztgz_kh
            JSONArray ztjy = commonAD.optJSONArray("app_ztgz_kh");
            if (ztjy != null) {
                mZTTZMap.clear();
                for (int i = 0; i < ztjy.length(); i++) {
                    HomePageData gData = null;
                    try {
                        gData = JsonUtil.fromJson(ztjy.get(i).toString(), HomePageData.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (gData != null) {
                        mZTTZMap.put(gData.getLabel(), gData);
                    }
                }
            }
        }
    }


}
