/*
 * Assembles the home page data from HomePageConfigManager: a sorted module list built from the
 * visible plates plus banner, bottom ad, trade and common-function modules, the user's top
 * function icons, and grouped function sections. The user's chosen icon keys live in
 * userFunctionKeys, which the constructor loads from preferences (or migrates from CacheDatabase)
 * and setUserIndex writes back; when they are absent, the configure's default index is used.
 * getTopFunctions and getFunctionSections both write the userFeature flag on the icon objects
 * taken from getAllIconMap. News items are kept in memory after the first non-null fetch.
 */
package com.elveza.android.berlin.ui.home;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elveza.account.AccountManager;
import com.elveza.android.berlin.ui.home.bean.FunctionSection;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.PreferenceUtil;
import com.elveza.home.bean.FunctionConfigure;
import com.elveza.home.bean.FunctionGroup;
import com.elveza.home.bean.HomeModuleData;
import com.elveza.home.bean.HomePageData;
import com.elveza.home.bean.HomePlateData;
import com.elveza.home.config.HomePageConfigManager;
import com.elveza.library.cache.db.CacheDatabase;
import com.elveza.service.news.bean.NewsItem;
import com.elveza.service.news.api.NewsApiImpl;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页数据管理类
 */

public class HomeDataManager {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built object; reset
     * sets it back to null, so the next getInstance runs the constructor again.
     */
    private static volatile HomeDataManager instance;
    private Map<String, Integer> positionMap;
    // key user 当前访问的数据
    @Nullable
    private List<String> userFunctionKeys;


    /**
     * getTopFunctions compares the result by identity with functionConfigure.getIndex() to tell
     * the user's own list from the default one.
     */
    @Nullable
    private List<String> getUserIndex(@NonNull FunctionConfigure functionConfigure) {
        return userFunctionKeys == null ? functionConfigure.getIndex() : userFunctionKeys;
    }

    /**
     * Replaced by a new list on every buildModuleList call, so a list returned earlier does not
     * see later rebuilds.
     */
    private List<HomeModuleData> moduleList;
    /**
     * Holds the news list under the single key "home_news_cache"; a null fetch is not stored, so
     * the next getNewsItems call fetches again.
     */
    private Map<String, Object> newsCache;

    @NonNull
    public static HomeDataManager getInstance() {
        if (instance == null) {
            synchronized (HomeDataManager.class) {
                if (instance == null) {
                    instance = new HomeDataManager();
                }
            }
        }
        return instance;
    }

    /**
     * Order matters: the user index is loaded before anything reads it, and group names are
     * written onto the icons before the module list and news are built.
     */
    private HomeDataManager() {
        positionMap = new HashMap<>();
        newsCache = new HashMap<>();
        loadUserIndex();
        FunctionConfigure functionConfigure = HomePageConfigManager.getInstance().getFunctionConfigure();
        if (functionConfigure != null  && functionConfigure.getAllicon() != null){
        applyGroupNames(functionConfigure);} //为ALLIcon赋值
        buildModuleList();
        getNewsItems();
    }

    /**
     * 构建Plate中的modules
     */
    public @NonNull
    List<HomeModuleData> buildPlateModules(@NonNull HomePlateData plateData) {
        // Copying into a new list means the sort below does not reorder the plate's own list, but
        // the module objects are shared, so the position changes below land on the config's
        // objects.
        List<HomeModuleData> plateModules = new ArrayList<>();
        if (plateData.getModules() != null) {
            plateModules.addAll(plateData.getModules().getModuleList());
            for (HomeModuleData mModuleData : plateModules) {
                // marquee 模块固定放在第一个
                if ("marquee".equals(mModuleData.getKey())) {
                    // A marquee gets plate position 0 and position 1 whatever plate it sits in, so
                    // buildModuleList sorts it by those values rather than its plate's.
                    mModuleData.setPlatePosition(0);
                    mModuleData.setPosition(1);
                } else {
                    // Every other module takes its plate's position, which is the first sort key
                    // in buildModuleList.
                    mModuleData.setPlatePosition(plateData.getPosition());
                }


                if ("indextextlink".equals(mModuleData.getKey())) {
                    mModuleData.setProperty("native");
                }
            }
        }
        // 按照模块自身 position 重排序
        Collections.sort(plateModules, new Comparator() {
            @Override
            public int compare(@NonNull Object o, @NonNull Object o1) {
                return compareByPosition((HomeModuleData) o, (HomeModuleData) o1);
            }

            // Ascending by position: positions 3 and 5 give -2, so 3 comes first; Collections.sort
            // is stable, so equal positions keep their plate order.
            public int compareByPosition(@NonNull HomeModuleData o1, @NonNull HomeModuleData o2) {
                return o1.getPosition() - o2.getPosition();
            }
        });

        return plateModules;
    }

    /**
     * 构建模块列表
     */
    @NonNull
    public List<HomeModuleData> buildModuleList() {


        moduleList = new ArrayList<>();

        List<HomePlateData> plateList = HomePageConfigManager.getInstance().getPlateList();

        // Locks the plate list object itself, which only excludes other code that synchronizes on
        // the same list.
        synchronized (plateList) {
            for (HomePlateData plateData : plateList) {
                if (plateData.isShow()) {
                    moduleList.addAll(buildPlateModules(plateData));
                }
            }
        }

        // Banner and bottom_ad are added whatever the configuration says, with positions 0 and
        // Integer.MAX_VALUE.
        moduleList.add(createModule("banner", 0));

        moduleList.add(
                createModule("bottom_ad", Integer.MAX_VALUE));

        // 交易入口
        addIfShown(moduleList, HomePageConfigManager.getInstance().getHomeTradeData(), "trade");

        // 常用功能
        FunctionConfigure functionConfigure = HomePageConfigManager.getInstance()
                .getFunctionConfigure();
        // The common-function module is added only when a configure exists and is shown, and it
        // takes its position from that configure.
        if (functionConfigure != null && functionConfigure.isShow()) {
            HomeModuleData module = createModule("index",
                    functionConfigure.getPosition());
            moduleList.add(module);
        }


        // 按照plate position重排序
        Collections.sort(moduleList, new Comparator() {
            @Override
            public int compare(@NonNull Object o, @NonNull Object o1) {
                return compareByPlateThenPosition((HomeModuleData) o, (HomeModuleData) o1);
            }

            // Plate position first, then position: (plate 1, position 5) comes before (plate 2,
            // position 0), and (plate 1, position 2) before (plate 1, position 5).
            public int compareByPlateThenPosition(@NonNull HomeModuleData o1, @NonNull HomeModuleData o2) {
                if (o1.getPlatePosition() != o2.getPlatePosition()) {
                    return o1.getPlatePosition() - o2.getPlatePosition();
                } else {
                    return o1.getPosition() - o2.getPosition();
                }

            }
        });
        return moduleList;
    }

    /**
     * Sets the key on the passed object itself, so the config's trade data is changed, not a copy.
     */
    private void addIfShown(@NonNull List<HomeModuleData> moduleList, @Nullable HomeModuleData tradeData, @NonNull String moduleKey) {
        if (tradeData != null && tradeData.isShow()) {
            tradeData.setKey(moduleKey);
            moduleList.add(tradeData);
        }
    }

    /**
     * Reuses and clears the caller's list when given one; if no configure can be found, that list
     * is returned as it was, without clearing.
     */
    @NonNull
    public List<HomePageData> getTopFunctions(@Nullable FunctionConfigure functionConfigure, @Nullable List<HomePageData> topFunctions) {
        //常用栏
        if (topFunctions == null) {
            topFunctions = new ArrayList<>();
        }
        if (functionConfigure == null) {
            functionConfigure = HomePageConfigManager.getInstance().getFunctionConfigure();
        }
        if (functionConfigure == null) {
            return topFunctions;
        }
        topFunctions.clear();
        try {
            List<String> index = getUserIndex(functionConfigure);
            Map<String, HomePageData> allIconMap = functionConfigure.getAllIconMap();
            if (index == null || allIconMap == null) {
                return topFunctions;
            }
            List<String> invalidKeys = new ArrayList<>(); //不能命中的用户个性化保存的数值 key
            for (String key : index) {
                if (TextUtils.isEmpty(key)){
                    continue;
                }
                if (allIconMap != null && allIconMap.get(key) != null) { //key 命中
                    HomePageData homePageData = allIconMap.get(key);
                    // The flag is set on the object from allIconMap, so it stays set after this
                    // call; getFunctionSections first clears it for grouped icons and then sets it
                    // again.
                    homePageData.setUserFeature(true);
                    topFunctions.add(homePageData);
                } else {
                    invalidKeys.add(key); // key 失效 名单
                }
            }

            //非默认配置时，去除无效key
            if (index != functionConfigure.getIndex() && invalidKeys.size() > 0) {
                //过滤非命中成员
                index.removeAll(invalidKeys);
                // Only the user's own list is pruned, and removeAll changes it in place: a saved
                // "a,b,x" where x is not in the icon map becomes "a,b", both in memory and in
                // preferences.
                setUserIndex(index);
            }
            // 防止超限
            while (topFunctions.size() > 9) {
                // Keeps at most the first 9 icons, so 12 hits lose the last 3; this runs after
                // saving, so the stored key list can still hold more than 9 keys.
                topFunctions.remove(topFunctions.size() - 1);
            }
        } catch (Exception e) {
            // Any exception is swallowed here, and the list is returned with whatever had been
            // added before the failure.
            e.printStackTrace();
        }
        return topFunctions;
    }

    /**
     * 获取功能配置
     *
     * @param dataList          可传null，内部自动创建
     */
    @NonNull
    public List<FunctionSection> getFunctionSections(@Nullable FunctionConfigure functionConfigure, @Nullable List<FunctionSection> dataList) {

        //包含分组过滤
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        if (functionConfigure == null) {
            functionConfigure = HomePageConfigManager.getInstance().getFunctionConfigure();
        }
        if (functionConfigure == null) {
            return dataList;
        }
        dataList.clear();

        List<FunctionGroup> functionGroup = functionConfigure.getGroup();
        Map<String, HomePageData> allIconMap = functionConfigure.getAllIconMap();
        if (functionGroup == null || allIconMap == null) {
            return dataList;
        }

        // 分组的icon
        for (FunctionGroup group : functionGroup) {
            String groupName = group.getName();
            // Each group adds a header section first, even when it has no keys or none of its keys
            // match an icon.
            FunctionSection section = new FunctionSection(true, groupName);
            section.setHeaderImageUrl(group.getImgurl());
            // The list was cleared above, so only the first group's header is marked as the first
            // section.
            section.setFirstSection(dataList.size() == 0);

            dataList.add(section);
            List<String> keys = group.getContent();

            if (keys == null) {
                continue;
            }
            for (String key : keys) {
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                // Empty keys and "more" are skipped; a key listed in two groups appears in both.
                if ("more".equals(key)) { // 去除组内“更多”
                    continue;
                }

                HomePageData p = allIconMap.get(key);
                if (p != null) {
                    // Clears any flag a previous call left on this icon, so that only keys in the
                    // user index end up flagged.
                    p.setUserFeature(false);//复位
                    dataList.add(new FunctionSection(p));
                }
            }

        }

        // 配置 user function feature
        List<String> index = getUserIndex(functionConfigure);
        // Runs after all groups are built and sets the flag on the same icon objects the sections
        // were made from.
        if (index != null) {
            for (String key : index) {
                HomePageData p = allIconMap.get(key);
                if (p != null) {
                    p.setUserFeature(true);
                }
            }
        }
        return dataList;

    }


    /**
     * 依据key获取图标
     */
    @Nullable
    public HomePageData getIconByKey(@Nullable String iconKey) {
        if (TextUtils.isEmpty(iconKey)) {
            return null;
        }

        FunctionConfigure mFunC = HomePageConfigManager.getInstance().getFunctionConfigure();
        if (mFunC == null || mFunC.getAllIconMap() == null) {
            return null;
        }
        Map<String, HomePageData> dataMap = mFunC.getAllIconMap();
        return dataMap.get(iconKey);

    }


    /**
     * Writes each group's name onto its icons as the type name; an icon listed in several groups
     * keeps the name of the last one.
     */
    private void applyGroupNames(@NonNull FunctionConfigure functionConfigure) {

        List<FunctionGroup> functionGroup = functionConfigure.getGroup();
        Map<String, HomePageData> allIconMap = functionConfigure.getAllIconMap();

        if (CollectionUtils.isEmpty(functionGroup) || allIconMap == null) {
            return;
        }
        for (FunctionGroup group : functionGroup) {

            List<String> groupContent = group.getContent();
            if (CollectionUtils.isEmpty(groupContent)) {
                continue;
            }
            for (String key : groupContent) {
                if (key == null) {
                    continue;
                }
                HomePageData curData = allIconMap.get(key);
                if (curData != null) {
                    curData.setTypeName(group.getName());
                }
            }
        }


    }


    /*
    *生成moduledata
     * */

    @NonNull
    public HomeModuleData createModule(@NonNull String moduleKey, int position) {
        // Show is set to "1" so the module counts as visible.
        HomeModuleData module = new HomeModuleData();
        module.setKey(moduleKey);
        module.setShow("1");
        module.setPosition(position);
        return module;
    }


    /**
     * Stores the given list itself, not a copy, then saves it comma-joined under a key that
     * includes the current user's UID: ["a","b"] is saved as "a,b". An empty list is saved as "",
     * which loads back as a single empty key that getTopFunctions skips.
     */
    public void setUserIndex(@Nullable List<String> index) {
        if (index == null) {
            return;
        }
        userFunctionKeys = index;
        //持久化
        String tag = "home_function_list" + AccountManager.currentUser.getUID();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < index.size(); i++) {
            if (i != 0) {
                builder.append(",");
            }
            builder.append(index.get(i));
        }

        PreferenceUtil.putString(tag, builder.toString());

    }


    /**
     * 读取用户常用功能列表并缓存
     */
    public void loadUserIndex() {
        try {
            // Cleared first, so a failure below leaves getUserIndex using the configure's default
            // index.
            userFunctionKeys = null;

            String tag = "home_function_list" + AccountManager.currentUser.getUID();

            // The sentinel default tells "never checked" apart from an empty saved value.
            String cache = PreferenceUtil.getString(tag, "homeCacheNotChecked");
            if (cache == null || "homeCacheNotChecked".equals(cache)) { //未checked

            } else if ("homeCacheChecked".equals(cache)) { //checked 但无数据
                // The cache databases were already searched and had nothing, so the default index
                // stays in use.
                return;
            } else {//已checked 有数据 reset
                String[] res = cache.split(",");
                // Wrapped in an ArrayList because getTopFunctions calls removeAll on this list,
                // and the fixed-size list from Arrays.asList cannot have elements removed.
                userFunctionKeys = new ArrayList<>(Arrays.asList(res));
                return;
            }


            //再次获取上次保存的数据-本地缓存版
            TypeToken<List<String>> typeToken = new TypeToken<List<String>>() {
            };
            // Tries the newer cache version first and falls back to the older one; a list found
            // there is saved through setUserIndex, so the next load takes the comma-separated
            // path.
            List<String> result = CacheDatabase.with(tag).version(6004001).get(typeToken);
            // 新版本缓存为空时读取旧版本缓存
            if (result == null) {
                result = CacheDatabase.with(tag).version(6004000).get(typeToken);
            }
            if (result != null) {
                setUserIndex(result);
            } else {
                // Marks the migration as done, so the cache databases are not searched again.
                PreferenceUtil.putString(tag, "homeCacheChecked");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Nullable
    public List<NewsItem> getNewsItems() {
        List<NewsItem> cached = (List<NewsItem>) newsCache.get("home_news_cache");
        if (cached != null) {
            return cached;
        } else {
            ArrayList<NewsItem> newItems = NewsApiImpl.getInstance().getNewsItems();
            if (newItems != null) {
                newsCache.put("home_news_cache", newItems);
            }
            return newItems;
        }
    }

    /**
     * Only drops the static reference; objects and lists already handed out stay as they are, and
     * the next getInstance reloads the index for the current user.
     */
    public void reset() {
        instance = null;

    }
}
