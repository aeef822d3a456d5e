/*
 * Shared helpers for the ad code: they filter and pick ads, choose a theme image, build market and
 * flow ad requests, and remember which ads the user closed. Fund ids pass through
 * resolveConfigValue. A fresh id is DES-encrypted and its encoded form is stored in the config
 * item; with no fresh id, the stored value is used. Closed ads are kept as a JSON list in the
 * "eastmoney_ad" preferences, under one key per group and current fund id. saveClosedAds appends
 * records and prunes them by age, and isAdClosed reads the newest matching record.
 */
package com.elveza.android.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elveza.account.AccountManager;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.trade.callback.TradeHelper;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.crypto.codec.ByteEncoder;
import com.elveza.config.ADConfig;
import com.elveza.config.base.ConfigurableItem;
import com.elveza.sdk.home.service.MarketAdService;
import com.elveza.sdk.home.bean.FlowRequestBody;
import com.elveza.sdk.home.bean.old.MarketAdRequest;
import com.elveza.sdk.home.bean.old.MarketAdResponse;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.hk.trade.manager.HkTradeLocalManager;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class AdUtils {

    /**
     * Key bytes that resolveConfigValue passes to desEncrypt; the same bytes also serve as the CBC
     * IV there.
     */
    private static final String DES_KEY = "changeme";
    /**
     * 广告关闭缓存的默认时长，单位 毫秒
     */
    private static final long closedCacheTime = ADConfig.adClosedCacheTime.get();

    /**
     * Returns the input itself when it is null or empty, so callers can get null back. Otherwise
     * it returns a new list of the items whose isClosed() is false, in the same order.
     */
    public static List<AdItem> filterVisible(List<AdItem> adItems) {
        if (CollectionUtils.isEmpty(adItems)) {
            return adItems;
        }

        List<AdItem> list = new ArrayList<>();
        for (AdItem adItem : adItems) {
            if (!adItem.isClosed()) {
                list.add(adItem);
            }
        }

        return list;
    }

    public static <T> T randomItem(List<T> itemList) {
        if (itemList != null && itemList.size() > 0) {
            // Math.random() is in [0, 1), so the index stays within 0..size-1; for size 3 and a
            // draw of 0.99 the index is (int) 2.97 = 2.
            int position = (int) (itemList.size() * Math.random());
            return itemList.get(position);
        } else {
            return null;
        }
    }

    /**
     * Filters run in list order, and each one receives the previous one's output.
     */
    public static <T> List<T> applyFilters(List<AdFilter> adFilters, List<T> adItems) {
        if (CollectionUtils.isEmpty(adItems) || CollectionUtils.isEmpty(adFilters)) {
            return adItems;
        }

        // If a filter throws, the loop stops and the list as left by the earlier filters is
        // returned, not the original input.
        try {
            for (AdFilter adFilter : adFilters) {
                adItems = adFilter.filter(adItems);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return adItems;
    }

    /**
     * Returns "" for a null ad.
     */
    public static String getThemeImageUrl(AdItem adItem) {
        if (adItem == null) {
            return "";
        }
        String imageUrl = null;
        // The white or black theme picks its matching URL. Any other theme, or an empty themed
        // URL, falls back to getImageUrl(), which may itself be null.
        if (SkinManager.getInstance() == SkinTheme.WHITE) {
            imageUrl = adItem.getWhiteImageUrl();
        } else if (SkinManager.getInstance() == SkinTheme.BLACK) {
            imageUrl = adItem.getBlackImageUrl();
        }
        if (TextUtils.isEmpty(imageUrl)) {
            imageUrl = adItem.getImageUrl();
        }
        return imageUrl;
    }

    /**
     * Returns the encoded form of a fund id, trimmed and never null. An empty value means no fresh
     * id, so the stored config value is used if it has one, else "". Example: value "" with config
     * holding "abc " gives "abc".
     */
    public static String resolveConfigValue(String value, @NonNull ConfigurableItem<String> configurableItem) {
        if (TextUtils.isEmpty(value)) {
            if (!TextUtils.isEmpty(configurableItem.get())) {
                value = configurableItem.get();
            }
        } else {
            // A non-empty value is encrypted as UTF-8 and then encoded. The config item is updated
            // only when the result is non-empty and differs from what it holds. If encryption or
            // encoding throws, desValue stays "", the config is left unchanged and "" is returned.
            String desValue = "";
            try {
                byte[] bytes = desEncrypt(value.getBytes("utf-8"), DES_KEY.getBytes("utf-8"));
                desValue = ByteEncoder.encode(bytes);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(desValue) && !desValue.equals(configurableItem.get())) {
                configurableItem.update(desValue);
            }
            value = desValue;
        }

        value = (value == null) ? "" : value;
        value = value.trim(); //去除空格

        return value;
    }

    @Nullable
    public static MarketAdResponse fetchMarketAd(String pageId, int strategy) {
        // tradeHelper.getTitle() is passed as the fresh HK fund id.
        TradeHelper tradeHelper = ModuleRouter.getService(TradeHelper.class);
        // With no logged-in HK account the stored HK id is cleared first, so the fallback in
        // resolveConfigValue yields "" instead of an earlier account's id.
        if (!HkTradeLocalManager.isHasLoginAccount(AppContextHolder.getContext())) {
            ADConfig.hkFundId.update("");
        }
        // The HS fund id always comes from config, and hsLogin is always sent as false.
        String hsFundId = AdUtils.resolveConfigValue("", ADConfig.fundId);
        String hkFundId = AdUtils.resolveConfigValue(tradeHelper.getTitle(), ADConfig.hkFundId);
        boolean hkLogin = tradeHelper.isOnline();
        String uid = AccountManager.currentUser.getUID();
        MarketAdRequest request = new MarketAdRequest()
                .args(new MarketAdRequest.Args()
                        .uid(uid)
                        .hsFundId(hsFundId)
                        .hsLogin(false)
                        .hkFundId(hkFundId)
                        .hkLogin(hkLogin)
                        .pageId(pageId)
                        .login(!TextUtils.isEmpty(uid)));

        // Without network, the caller's strategy is replaced with 1 before the service call.
        if (!NetworkUtil.isNetworkAvailable()) {
            strategy = 1;
        }

        return MarketAdService.getInstance().getMarketAd(request, pageId, strategy);
    }

    /**
     * Resolves fund ids the same way as fetchMarketAd, including clearing the stored HK id when no
     * HK account is logged in. It then fills the flow ad arguments with fundLogin fixed at false.
     */
    public static FlowRequestBody.FlowAdArgs buildFlowAdArgs() {
        FlowRequestBody.FlowAdArgs args = new FlowRequestBody.FlowAdArgs();

        TradeHelper tradeHelper = ModuleRouter.getService(TradeHelper.class);
        if (!HkTradeLocalManager.isHasLoginAccount(AppContextHolder.getContext())) {
            ADConfig.hkFundId.update("");
        }
        String hsFundId = AdUtils.resolveConfigValue("", ADConfig.fundId);
        String hkFundId = AdUtils.resolveConfigValue(tradeHelper.getTitle(), ADConfig.hkFundId);
        boolean hkLogin = tradeHelper.isOnline();

        return args
                .fundId(hsFundId)
                .fundLogin(false)
                .hkFundId(hkFundId)
                .hkLogin(hkLogin);
    }

    /**
     * DES加密
     */
    public static byte[] desEncrypt(byte[] data, byte[] rawK) {
        byte[] result = null;
        try {
            // The key bytes serve both as the DES key and as the IV. CBC mode with DES needs an
            // 8-byte IV, so a key of any other length makes init throw.
            IvParameterSpec iv = new IvParameterSpec(rawK);
            DESKeySpec dks = new DESKeySpec(rawK);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey key = keyFactory.generateSecret(dks);
            Cipher encryptCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            encryptCipher.init(Cipher.ENCRYPT_MODE, key, iv);// 初始化为加密模式的密码器
            result = encryptCipher.doFinal(data);// 获取加密后的数据

        } catch (Throwable e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * DES解密
     */
    public static byte[] desDecrypt(byte[] data, byte[] rawK) {
        byte[] result = null;
        try {
            // Mirrors desEncrypt, with the same rule that the key bytes double as the IV.
            IvParameterSpec iv = new IvParameterSpec(rawK);
            DESKeySpec dks = new DESKeySpec(rawK);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey key = keyFactory.generateSecret(dks);
            Cipher encryptCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            encryptCipher.init(Cipher.DECRYPT_MODE, key, iv);// 初始化为解密模式的密码器
            result = encryptCipher.doFinal(data);// 获取解密后的数据

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * One closed-ad entry, matched by key and subKey together.
     */
    public static class ClosedAdRecord {
        public String key;
        public String subKey;
        /**
         * The constructor does not set this, so it stays 0 unless the caller sets it.
         * saveClosedAds keeps a record only while now minus timestamp is below closedCacheTime, so
         * an unset record is dropped whenever closedCacheTime is smaller than the current epoch
         * millis.
         */
        public long timestamp;

        public ClosedAdRecord(String key, String subKey) {
            this.key = key;
            this.subKey = subKey;
        }
    }

    /**
     * Reads the stored list, appends the new records after the old ones and rewrites the whole
     * list. Records are not deduplicated, which is why isAdClosed scans from the end. Any failure,
     * malformed JSON included, is printed and nothing is written.
     */
    public static void saveClosedAds(String group, List<ClosedAdRecord> newRecords) {
        try {
            SharedPreferences sharedPreferences = AppContextHolder.getContext().getSharedPreferences("eastmoney_ad", Context.MODE_PRIVATE);
            String oldRecordsStr = sharedPreferences.getString(getClosedAdKey(group), "");

            List<ClosedAdRecord> records = new ArrayList<>();
            if (!TextUtils.isEmpty(oldRecordsStr)) {
                Type listType = new TypeToken<ArrayList<ClosedAdRecord>>() {
                }.getType();
                ArrayList<ClosedAdRecord> oldRecords = JsonUtil.fromJson(oldRecordsStr, listType);
                if (oldRecords != null) {
                    records.addAll(oldRecords);
                }
            }

            if (newRecords != null) {
                records.addAll(newRecords);
            }

            // 清除过期的数据
            List<ClosedAdRecord> list = new ArrayList<>(records);
            for (ClosedAdRecord record : list) {
                if (record != null && (System.currentTimeMillis() - record.timestamp < closedCacheTime)) {
                    continue;
                }
                records.remove(record);
            }

            // commit() writes synchronously on the calling thread.
            sharedPreferences.edit().putString(getClosedAdKey(group), JsonUtil.toJson(records)).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the group's list and walks it from the newest record back. The first record with equal
     * key and subKey decides the result.
     */
    public static boolean isAdClosed(String group, ClosedAdRecord adjustRecord) {
        try {
            SharedPreferences sharedPreferences = AppContextHolder.getContext().getSharedPreferences("eastmoney_ad", Context.MODE_PRIVATE);
            String oldRecordsStr = sharedPreferences.getString(getClosedAdKey(group), "");

            List<ClosedAdRecord> oldRecords = new ArrayList<>();
            if (!TextUtils.isEmpty(oldRecordsStr)) {
                Type listType = new TypeToken<ArrayList<ClosedAdRecord>>() {
                }.getType();
                ArrayList<ClosedAdRecord> adClosedRecords = JsonUtil.fromJson(oldRecordsStr, listType);
                if (adClosedRecords != null) {
                    oldRecords.addAll(adClosedRecords);
                }
            }

            for (int i = oldRecords.size() - 1; i >= 0; i--) {
                final ClosedAdRecord oldClosedRecord = oldRecords.get(i);
                if (oldClosedRecord == null) {
                    continue;
                }

                if (TextUtils.equals(oldClosedRecord.key, adjustRecord.key)
                        && TextUtils.equals(oldClosedRecord.subKey, adjustRecord.subKey)) {
                    // Unlike the pruning in saveClosedAds, this boundary is inclusive: a record
                    // exactly closedCacheTime old still counts as closed.
                    return (System.currentTimeMillis() - oldClosedRecord.timestamp) <= closedCacheTime;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Scopes closed records to the current fund id, so switching accounts switches the stored set.
     * For group "banner" and fund id "123" the key is "closed_ad_banner_123".
     */
    public static String getClosedAdKey(String group) {
        return "closed_ad_" + group + "_" + HkTradeAccountManager.getInstance().getCurrentFundId();
    }
}
