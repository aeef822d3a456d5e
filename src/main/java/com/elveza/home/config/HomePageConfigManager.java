/*
 * Turns the locale-specific home page JSON from AllAppConfig.indexConfig into view data for the
 * home screen. That data is the function config, the trade module, ordered plates, special-subject
 * list and map, news columns and grid items. The constructor only caches the string; getInstance
 * parses it through init. Each getter calls updateData(false), which reparses only when the string
 * has changed, and a locale change forces a reparse. Parsing reads the "indexconfig" object and
 * hands each subsection to a resolver. Most resolvers keep the previous value when their section
 * is empty or fails.
 */
package com.elveza.home.config;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.elveza.android.util.FormatUtils;
import com.elveza.android.util.JsonUtil;
import com.elveza.config.AllAppConfig;
import com.elveza.home.bean.FunctionConfigure;
import com.elveza.home.bean.HomeFunctionItem;
import com.elveza.home.bean.HomeModuleData;
import com.elveza.home.bean.HomeModules;
import com.elveza.home.bean.HomeNewsColumn;
import com.elveza.home.bean.HomePageData;
import com.elveza.home.bean.HomePlateData;
import com.elveza.home.bean.HomeSpecialSubject;
import com.elveza.home.bean.HomeTradeData;
import com.elveza.intl.config.LocaleAwareItem;
import com.elveza.intl.config.LocaleItemHelper;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

public class HomePageConfigManager extends LocaleAwareItem {

    public static final String KEY_AD = "textlink";
    public static final String KEY_MARKET = "market";
    public static final String KEY_INVESTMENT = "talent";
    public static final String KEY_SERVICE = "service";

    private String originJsonString;

    @Override
    protected void doOnLocaleChanged() {
        // Reloads the string and forces a full reparse under the new locale, even if the text is
        // unchanged.
        originJsonString = LocaleItemHelper.getLocaleString(AllAppConfig.indexConfig.get());
        updateData(true);
    }

    //模块计算结果
    @Nullable
    private FunctionConfigure mFunctionConfigure;
    /**
     * A synchronized list that is cleared and refilled in place, so references held by callers
     * stay current.
     */
    private List<HomePlateData> mPlateList;
    private List<HomeSpecialSubject> mSimpleZqList;
    /**
     * Keyed by each subject's code; synchronized and refilled in place like mPlateList.
     */
    private Map<String, HomeSpecialSubject> mFullZqMap;
    private ArrayList<HomeNewsColumn> mHomeZqList;
    private List<HomeFunctionItem> mHomeJggList;
    @Nullable
    private HomeModuleData<HomeTradeData> mHomeTradeData;

    private static HomePageConfigManager self;

    /**
     * Parsing runs in init() after construction; the method is synchronized, so concurrent first
     * calls build only one instance.
     */
    public synchronized static HomePageConfigManager getInstance() {
        if (self == null) {
            self = new HomePageConfigManager();
            self.init();
        }
        return self;
    }

    public HomePageConfigManager() {
        this.mPlateList = Collections.synchronizedList(new ArrayList<HomePlateData>());
        this.mFullZqMap = Collections.synchronizedMap(new HashMap<String, HomeSpecialSubject>());
        // Only caches the string; parsing is left to init(), which getInstance calls.
        originJsonString = LocaleItemHelper.getLocaleString(AllAppConfig.indexConfig.get());
    }

    private void init() {
        updateData(true);
    }

    public List<HomePlateData> getPlateList() {
        updateData(false);
        return mPlateList;
    }

    @Nullable
    public FunctionConfigure getFunctionConfigure() {
        updateData(false);
        return mFunctionConfigure;
    }

    @Nullable
    public HomeModuleData<HomeTradeData> getHomeTradeData() {
        updateData(false);
        return mHomeTradeData;
    }

    @Nullable
    public List<HomeSpecialSubject> getSimpleZqList() {
        updateData(false);
        return mSimpleZqList;
    }

    public Map<String, HomeSpecialSubject> getFullZqMap() {
        updateData(false);
        return mFullZqMap;
    }

    @Nullable
    public ArrayList<HomeNewsColumn> getHomeZqList() {
        updateData(false);
        return mHomeZqList;
    }

    @Nullable
    public List<HomeFunctionItem> getHomeJggList() {
        updateData(false);
        return mHomeJggList;
    }

    public void destroy() {
        // Drops only the static reference; the next getInstance builds and parses a fresh
        // instance, and existing references keep working.
        self = null;
    }

    private void updateData(boolean isInit) {
        JSONObject indexconfigJsonObject = null;
        try {
            if (isInit) {
                indexconfigJsonObject = new JSONObject(originJsonString);
            } else {
                String latestJsonString = LocaleItemHelper.getLocaleString(AllAppConfig.indexConfig.get());
                if (originJsonString.equals(latestJsonString)) {
                    return;
                }
                indexconfigJsonObject = new JSONObject(latestJsonString);
                originJsonString = latestJsonString;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A missing or malformed config, or a missing "indexconfig", leaves all previously parsed
        // data as it was.
        if (indexconfigJsonObject == null) return;
        JSONObject content = indexconfigJsonObject.optJSONObject("indexconfig");
        if (content == null) return;
        setIndex(content.optString("iconlink"));
        saveHomeTradeData(content.optString("trade"));
        // Receives the whole "indexconfig" text because the plate resolver reads four separate
        // keys from it.
        this.resolvePlateData(content.toString());
        resolveZqData(content.optString("indexzq"));
        // These two fields are replaced on every parse with whatever JsonUtil returns, unlike the
        // resolvers above, which return early on an empty section.
        mHomeZqList = JsonUtil.fromJson(content.optString("information"), new TypeToken<ArrayList<HomeNewsColumn>>() {});
        mHomeJggList = JsonUtil.fromJson(content.optString("gmindexjgg"), new TypeToken<List<HomeFunctionItem>>() {});
    }

    //专区数据处理
    private void resolveZqData(String indexzq) {
        try {
            // An empty "indexzq" keeps both the old simple list and the old full map.
            if (TextUtils.isEmpty(indexzq)) return;
            JSONObject dataJSon = new JSONObject(indexzq);
            mSimpleZqList = JsonUtil.fromJson(dataJSon.optString("zq_simple"),
                    new TypeToken<List<HomeSpecialSubject>>() {});
            List<HomeSpecialSubject> fullZQs = JsonUtil.fromJson(dataJSon.optString("zq_full"),
                    new TypeToken<List<HomeSpecialSubject>>() {});
            // The map is cleared whenever "indexzq" parses. If two subjects share a code, the
            // later one in "zq_full" wins.
            mFullZqMap.clear();
            if (!FormatUtils.isEmpty(fullZQs)) {
                for (HomeSpecialSubject specialSubject : fullZQs) {
                    mFullZqMap.put(specialSubject.getCode(), specialSubject);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setIndex(String content) {
        // An empty "iconlink" keeps the previous mFunctionConfigure, which stays null until one
        // arrives.
        if (TextUtils.isEmpty(content)) return;
        try {
            mFunctionConfigure = JsonUtil.fromJson(content, FunctionConfigure.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //首页交易数据
    private void saveHomeTradeData(String content) {
        if (TextUtils.isEmpty(content)) return;
        try {
            // The TypeToken keeps the generic element type that a raw class literal would lose.
            mHomeTradeData = (HomeModuleData<HomeTradeData>) JsonUtil.fromJson(content, new TypeToken<HomeModuleData<HomeTradeData>>() {}.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deserializes one plate, then scans its "content" object for keys starting with
     * "function_tg". Each such key is parsed as an extra module tagged with that key. With keys
     * "function_tg1" and "banner", only "function_tg1" is appended.
     */
    private void setPlateList(String key, String json, Type type, TreeSet<HomePlateData> plateDataTreeSet) {
        HomePlateData plateData = null;
        try {
            plateData = (HomePlateData) JsonUtil.fromJson(json, type);
            //从源数据中取出以function_tg开头的模块并加入板块
            if (plateData != null) {
                JSONObject jsonObject = new JSONObject(json).optJSONObject("content");
                if (jsonObject != null) {
                    Iterator<String> iterator = jsonObject.keys();
                    while (iterator.hasNext()) {
                        String iteratorKey = iterator.next();
                        if (iteratorKey != null && iteratorKey.startsWith("function_tg")) {
                            String value = jsonObject.optString(iteratorKey);
                            if (!TextUtils.isEmpty(value)) {
                                HomeModuleData<HomePageData> module = (HomeModuleData<HomePageData>) JsonUtil.fromJson(value, new TypeToken<HomeModuleData<HomePageData>>() {}.getType());
                                if (module != null) {
                                    module.setKey(iteratorKey);
                                    plateData.getModules().addModuleData(module);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after the catch, so a plate whose module scan threw is still added, just without
        // the remaining modules.
        if (plateData != null) {
            plateData.setKey(key);
            plateDataTreeSet.add(plateData);
        }
    }

    //解析数据
    private void resolvePlateData(String content) {
        try {
            // Orders plates by ascending position. Plates with equal positions compare as equal,
            // so the later one is dropped: if "market" and "talent" both have position 2, only
            // "market" is kept.
            TreeSet<HomePlateData> plateDataTreeSet = new TreeSet<>(new Comparator<HomePlateData>() {
                @Override
                public int compare(HomePlateData o1, HomePlateData o2) {
                    return o1.getPosition() - o2.getPosition();
                }
            });
            JSONObject dataJSon = new JSONObject(content);

            // Called in a fixed order of "textlink", "market", "talent", "service", which decides
            // which plate survives a position tie.
            setPlateList(KEY_AD, dataJSon.optString(KEY_AD), new TypeToken<HomePlateData<HomeModules.AllModules>>() {}.getType(),
                    plateDataTreeSet);
            setPlateList(KEY_MARKET, dataJSon.optString(KEY_MARKET), new TypeToken<HomePlateData<HomeModules.AllModules>>() {}.getType(),
                    plateDataTreeSet);
            setPlateList(KEY_INVESTMENT, dataJSon.optString(KEY_INVESTMENT), new TypeToken<HomePlateData<HomeModules.AllModules>>() {}.getType(),
                    plateDataTreeSet);
            setPlateList(KEY_SERVICE, dataJSon.optString(KEY_SERVICE), new TypeToken<HomePlateData<HomeModules.AllModules>>() {}.getType(),
                    plateDataTreeSet);
            // Reached only if nothing above threw, so a malformed content string keeps the old
            // plate list.
            mPlateList.clear();
            mPlateList.addAll(plateDataTreeSet);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
