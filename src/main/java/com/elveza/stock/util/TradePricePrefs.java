/*
 * Persists the trade panel's default buy and sell price choices as two ints in the private
 * "TradeBuySellPriceSP" preferences and maps each choice to a display string from LocaleResources.
 * Buy choices are numbered 0 to 4 and sell choices 5 to 9, and each name lookup recognises only
 * its own range. Listeners added here hear changes to either key, since both live in the same
 * file.
 */
package com.elveza.stock.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.elveza.android.util.AppContextHolder;
import com.elveza.core.intl.text.LocaleResources;

/**
 * 交易面板买入卖出默认五档价格设置
 */
public class TradePricePrefs {

    /**
     * 设置五档买卖价格
     *
     * @param buyPriceSetting  买入价格设置 0~4
     * @param sellPriceSetting 卖出价格设置 5~9
     */
    public static void setBuySellPriceSetting(int buyPriceSetting, int sellPriceSetting) {
        Context context = AppContextHolder.getContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences("TradeBuySellPriceSP", Context.MODE_PRIVATE);
        // Both keys are written in one synchronous commit, and no range check is made, so any int
        // is stored as given.
        sharedPreferences.edit()
                .putInt("trade_buy_sell_price_setting_buy", buyPriceSetting)
                .putInt("trade_buy_sell_price_setting_sell", sellPriceSetting)
                .commit();
    }

    /**
     * 获取买入五档价格设置
     */
    public static int getBuyPriceSetting() {
        Context context = AppContextHolder.getContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences("TradeBuySellPriceSP", Context.MODE_PRIVATE);

        // Defaults to 0 when unset, the first buy choice.
        return sharedPreferences.getInt("trade_buy_sell_price_setting_buy", 0);
    }

    /**
     * 获取买入五档价格名称设置
     */
    public static String getBuyPriceName(int buyPriceSetting) {
        String buyPriceName;
        // Any value outside 0 to 4, including a sell value such as 5, falls back to the same
        // string as 0.
        switch (buyPriceSetting) {
            case 0:
                buyPriceName = LocaleResources.getString("deeurk");
                break;
            case 1:
                buyPriceName = LocaleResources.getString("pwzkza");
                break;
            case 2:
                buyPriceName = LocaleResources.getString("ewassg");
                break;
            case 3:
                buyPriceName = LocaleResources.getString("bppdqs");
                break;
            case 4:
                buyPriceName = LocaleResources.getString("gqlety");
                break;
            default:
                buyPriceName = LocaleResources.getString("deeurk");
                break;
        }
        return buyPriceName;
    }

    /**
     * 获取卖入五档价格设置
     */
    public static int getSellPriceSetting() {
        Context context = AppContextHolder.getContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences("TradeBuySellPriceSP", Context.MODE_PRIVATE);

        // Defaults to 5 when unset, the first of the sell range, not 0.
        return sharedPreferences.getInt("trade_buy_sell_price_setting_sell", 5);
    }

    /**
     * 获取卖入五档价格名称设置
     */
    public static String getSellPriceName(int sellPriceSetting) {
        String sellPriceName;
        // Any value outside 5 to 9, including a stored buy value, falls back to the same string as
        // 5.
        switch (sellPriceSetting) {
            case 5:
                sellPriceName = LocaleResources.getString("ifhhqv");
                break;
            case 6:
                sellPriceName = LocaleResources.getString("yvifac");
                break;
            case 7:
                sellPriceName = LocaleResources.getString("prczni");
                break;
            case 8:
                sellPriceName = LocaleResources.getString("anptar");
                break;
            case 9:
                sellPriceName = LocaleResources.getString("uqcjot");
                break;
            default:
                sellPriceName = LocaleResources.getString("ifhhqv");
                break;
        }
        return sellPriceName;
    }


    /**
     * 添加交易五档买卖默认委托价格设置改变监听器
     */
    public static void addListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        if (listener == null) {
            return;
        }
        // Exceptions while getting the context or registering are swallowed, so failures go
        // unnoticed by the caller.
        try {
            Context context = AppContextHolder.getContext();
            SharedPreferences sharedPreferences = context.getSharedPreferences("TradeBuySellPriceSP", Context.MODE_PRIVATE);
            sharedPreferences.registerOnSharedPreferenceChangeListener(listener);
        } catch (Exception e) {

        }
    }


    /**
     * 移除交易五档买卖默认委托价格设置改变监听器
     */
    public static void removeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        if (listener == null) {
            return;
        }
        // The same listener instance that was added must be passed for the unregister to find it;
        // exceptions are swallowed as in addListener.
        try {
            Context context = AppContextHolder.getContext();
            SharedPreferences sharedPreferences = context.getSharedPreferences("TradeBuySellPriceSP", Context.MODE_PRIVATE);
            sharedPreferences.unregisterOnSharedPreferenceChangeListener(listener);
        } catch (Exception e) {

        }
    }

}
