/*
 * Builds three per-market lists of order types once, at class load, from the "entrustTypeDesc"
 * array of the default locale config. Each list keeps only the codes in its fixed array, in that
 * array's order. Every getTypesByMarket call first merges the config manager's current
 * descriptions into the cached lists: an entry with the same market and code gets local name and
 * description overrides. A new code for a market whose list is non-empty is appended. The returned
 * list is the cached one itself, so callers see later merges.
 */
package com.elveza.android.transactionentrustment;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.elveza.android.util.CollectionUtils;
import com.elveza.config.AllAppConfig;
import com.elveza.home.config.EntrustTypeDescConfigManager;
import com.elveza.intl.config.LocaleItemHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 委托类型注册表：选项名称与描述来自委托类型配置
 */
public class EntrustTypeRegistry {
    private static final List<EntrustTypeItem> hkTypes;
    private static final List<EntrustTypeItem> aTypes;
    private static final List<EntrustTypeItem> usTypes;

    static {
        // 这里的字段参考委托类型配置中的代码
        String[] HK_TYPE_NAME = new String[]{
                "HK_ELO_Desc",
                "HK_SL_Desc",
                "HK_AL_Desc",
                "HK_AO_Desc",
                "HK_LIMIT_Desc",
                "HK_ODDLOT_Desc",
                "HK_DARK_Desc",
        };
        String[] A_TYPE_NAME = new String[]{
                "A_LIMIT_Desc"
        };
        String[] US_TYPE_NAME = new String[]{
                "US_LIMIT_Desc",
                "US_MO_Desc"
        };

        // 从集中配置里面拿委托说明
        com.elveza.intl.config.LocaleItem defaultConfig = AllAppConfig.entrustTypeDescConfig.getDefaultConfig();
        String localeTranslatedStrings = LocaleItemHelper.getLocaleString(defaultConfig); // 国际化
        JSONObject localJsonObject;
        try {
            // If the locale string is not valid JSON, the error is printed and the list stays
            // empty, leaving all three market lists empty.
            localJsonObject = new JSONObject(localeTranslatedStrings);
        } catch (JSONException e) {
            e.printStackTrace();
            localJsonObject = null;
        }

        List<EntrustTypeItem> list = new ArrayList<>();
        if (localJsonObject != null) {
            // opt returns null when the key is missing; a value that is not a JSON array makes the
            // cast throw ClassCastException.
            List<EntrustTypeDescConfigManager.EntrustTypeDesc> typeDescList = EntrustTypeDescConfigManager.parse((JSONArray) localJsonObject.opt("entrustTypeDesc"));

            for (int i = 0; i < typeDescList.size(); i++) {
                EntrustTypeDescConfigManager.EntrustTypeDesc desc = typeDescList.get(i);

                EntrustTypeItem item = new EntrustTypeItem.Builder()
                        .withMarketType(desc.getMarketType())
                        .withCode(desc.getCode())
                        .withName(desc.getName())
                        .withDesc(desc.getDesc())
                        .build();

                list.add(item);
            }
        }

        // 过滤三个市场 (过滤相应委托的数据、排序名称、描述)
        hkTypes = filterByNames(list, HK_TYPE_NAME);
        aTypes = filterByNames(list, A_TYPE_NAME);
        usTypes = filterByNames(list, US_TYPE_NAME);
    }

    // 过滤相应委托的数据、排序名称
    private static List<EntrustTypeItem> filterByNames(List<EntrustTypeItem> list, String[] names) {
        // Copy-on-write, so updateOrAppend can append while another caller is iterating the
        // returned list. The result order follows names, not the config order. For example, names
        // {US_LIMIT, US_MO} with config order MO, LIMIT give LIMIT, MO. A code that appears twice
        // in the config yields two entries.
        List<EntrustTypeItem> result = new CopyOnWriteArrayList<>();

        for (String name : names) {
            for (EntrustTypeItem item : list) {
                if (TextUtils.equals(name, item.getCode())) {
                    result.add(item);
                }
            }
        }

        return result;
    }

    /**
     * 根据市场获取相应的委托类型
     */
    public static List<EntrustTypeItem> getTypesByMarket(String marketType) {
        // 用配置管理器中的最新配置同步缓存列表
        syncWithConfig();

        // A null marketType makes this switch throw NullPointerException. Any unknown market gets
        // a fresh empty list that is not cached, so later syncs never reach it.
        switch (marketType) {
            case "HK":
                return hkTypes;
            case "A":
                return aTypes;
            case "US":
                return usTypes;
        }

        return new ArrayList<>();
    }

    /**
     * 查找委托类型
     */
    @Nullable
    public static EntrustTypeItem findByCode(List<EntrustTypeItem> list, String code) {
        // Matches on code only, ignoring the market, and returns the first hit; no match gives
        // null.
        for (EntrustTypeItem item : list) {
            if (TextUtils.equals(code, item.getCode())) {
                return item;
            }
        }
        return null;
    }

    // 重新同步缓存中的配置
    private static void syncWithConfig() {
        EntrustTypeDescConfigManager configManager = EntrustTypeDescConfigManager.getInstance();

        List<EntrustTypeDescConfigManager.EntrustTypeDesc> entrustTypeDescList = configManager.getEntrustTypeDescList();

        for (int i = 0; i < entrustTypeDescList.size(); i++) {
            EntrustTypeDescConfigManager.EntrustTypeDesc desc = entrustTypeDescList.get(i);

            // 更新: 1.如果市场与类型一致，更新名称、细节
            // 忽略: 2.市场与类型都不匹配，不处理
            // 添加: 3.市场一致，类型不一致，需要添加新项到列表中
            if (updateOrAppend(hkTypes, desc)) continue;
            if (updateOrAppend(aTypes, desc)) continue;
            updateOrAppend(usTypes, desc);
        }
    }

    /**
     * 名称与描述更新到缓存列表中，如果没有找到对应的项，那么新增
     *
     * @param list 需要更新的数据
     * @param desc 名称与描述
     * @return true 已更新或已添加, false 没有处理
     */
    private static boolean updateOrAppend(List<EntrustTypeItem> list, EntrustTypeDescConfigManager.EntrustTypeDesc desc) {
        // An empty list returns false before list.get(0) supplies its market. So a market whose
        // list was empty at class load, for example after a JSON failure, never gains entries
        // through sync.
        if (CollectionUtils.isEmpty(list)) return false;

        for (EntrustTypeItem item : list) {
            // 如果市场与类型一致，更新
            if (TextUtils.equals(desc.getMarketType(), item.getMarketType()) &&
                    TextUtils.equals(desc.getCode(), item.getCode())) {
                // These set overrides rather than replacing name and desc, so getName and getDesc
                // fall back to the configured values when the new ones are empty.
                item.setLocalName(desc.getName());
                item.setLocalDesc(desc.getDesc());
                return true;
            }
        }

        // 检测是否拥有相同的市场
        if (TextUtils.equals(desc.getMarketType(), list.get(0).getMarketType())) {
            // 添加到列表
            list.add(new EntrustTypeItem.Builder()
                    .withMarketType(desc.getMarketType())
                    .withCode(desc.getCode())
                    .withName(desc.getName())
                    .withDesc(desc.getDesc())
                    .build());
            return true;
        }

        return false;
    }

}
