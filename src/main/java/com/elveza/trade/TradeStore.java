/*
 * Persists trade settings in private SharedPreferences: server URLs in one file, and encrypted
 * per-key trade values in a separate trade-info file, all through static methods that take a
 * Context. Values are encrypted and decrypted with a key read from a string resource, and every
 * write uses commit, so it completes before the method returns. A lazily created singleton is also
 * offered, and clearInstance drops it so the next getInstance builds a new one.
 */
package com.elveza.trade;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elveza.android.module.trade.api.R;
import com.elveza.android.util.crypto.CryptoUtils;
import com.elveza.android.util.log.Logger;

public class TradeStore {
    private static String defaultTongxinTradeUrl = "";
    private static String quickBuyUrl = "";
    private static String quickSellUrl = "";
    private static String eastmoneyTradeUrl = "";
    private final String lastTradeConfigPrefName = "sp_lasttradeconfig";
    private String lastValue = "";
    private String lastMobile = "";

    public static TradeStore instance;

    TradeStore() {

    }

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test keeps two racing threads from each creating one.
     */
    public static TradeStore getInstance() {
        if (instance == null) {
            synchronized (TradeStore.class) {
                if (instance == null) {
                    instance = new TradeStore();
                }
            }
        }

        return instance;
    }

    public void clearInstance() {
        instance = null;
    }

    /**
     * All four URLs go to the same preferences file that getTongxinTradeUrl reads, in one commit.
     */
    public static void saveTradeUrls(Context ctx, String tongxinTradeUrl, String quickBuy, String quickSell, String eastmoneyTradeUrl) {
        SharedPreferences sp = ctx.getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
        sp.edit().putString("key_tongxin_trade_url", tongxinTradeUrl)//通信交易主站
                .putString("key_tongxin_trade_quick_buy_url", quickBuy)//"快速申购"地址
                .putString("key_tongxin_trade_quick_sell_url", quickSell)//"快速赎回"地址
                .putString("key_eastmoney_trade_url", eastmoneyTradeUrl)
                .commit();
    }

    public static String getTongxinTradeUrl(Context ctx) {
        // Falls back to defaultTongxinTradeUrl when saveTradeUrls has never stored a URL.
        return ctx.getSharedPreferences("eastmoney", Context.MODE_PRIVATE).getString("key_tongxin_trade_url", defaultTongxinTradeUrl);
    }

    public static void saveTradeMobileSecret(Context ctx, String mobile) {
        try {
            Logger.info("saveTradeMobileSecret", "mobile received");
            // An empty or null mobile returns early, leaving any previously stored value
            // untouched.
            if (TextUtils.isEmpty(mobile)) {
                return;
            }
            SharedPreferences sp = ctx.getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
            mobile = CryptoUtils.Codec.encrypt(ctx.getString(R.string.eastmoney_pehaha) + "", mobile);
            sp.edit().putString("H5_TRADE_MOBILE_KEY", mobile).commit();
            Logger.info("saveTradeMobileSecret", "mobile encrpt=" + mobile);
        } catch (Exception e) {
            Logger.e("saveTradeMobileSecret", e.toString() + ">>>>>");
        }
    }

    /**
     * Reads the entry stored under key and ps joined together, e.g. key "acct" and ps "01" give
     * "acct01"; a missing entry is passed to decrypt as an empty default, and any exception is
     * logged and yields an empty string.
     */
    public static String getTradeInfo(Context ctx, String key, String ps) {
        try {
            Logger.info("TradeStoreError", key + ">>>>>" + ps);
            SharedPreferences sp = ctx.getSharedPreferences("eastmoney_tradeinfo", Context.MODE_PRIVATE);
            return CryptoUtils.Codec.decrypt(ctx.getString(R.string.eastmoney_pehaha) + "", sp.getString(key + ps, ""));
        } catch (Exception e) {
            Logger.e("TradeStoreError", e.toString() + ">>>>>");
        }
        return "";
    }

    /**
     * Must use the same key and ps as getTradeInfo and removeTradeInfo, since all three join them
     * into one preference key; failures are logged, not thrown.
     */
    public static void saveTradeInfo(Context ctx, String key, String ps, String trade) {
        try {
            Logger.info("TradeStoreError", key + ">>>>>" + ps);
            SharedPreferences sp = ctx.getSharedPreferences("eastmoney_tradeinfo", Context.MODE_PRIVATE);
            trade = CryptoUtils.Codec.encrypt(ctx.getString(R.string.eastmoney_pehaha) + "", trade);
            sp.edit().putString(key + ps, trade).commit();
        } catch (Exception e) {
            Logger.e("TradeStoreError", e.toString() + ">>>>>");
        }
    }

    public static void removeTradeInfo(Context ctx, String key, String ps) {
        try {
            SharedPreferences sp = ctx.getSharedPreferences("eastmoney_tradeinfo", Context.MODE_PRIVATE);
            sp.edit().remove(key + ps).commit();
        } catch (Exception e) {
            Logger.e("TradeStoreError", e.toString() + ">>>>>");
        }
    }
}
