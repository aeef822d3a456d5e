package com.elveza.android.util;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.elveza.android.constants.ModuleNames;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.home.config.TradeHkUsaConfigManager;
import com.elveza.home.config.TradeHkUsaGlobalConfigManager;

public class TradeNavigator {
    @Deprecated
    public static void openTradeWebPage(Context context, boolean isUSA, int type, String exchange, String stockCode, String stockName) {
        String baseUrl = isUSA ? TradeHkUsaGlobalConfigManager.TR_USA + "/LogIn/Transit#US/Trade" :
                TradeHkUsaGlobalConfigManager.TR_HK + "/LogIn/Transit#HK/Trade";
        Bundle bundle = new Bundle();
        // type 0 appends "/Buy/" and type 1 appends "/Sale/", so isUSA false, type 1 and stockCode
        // "ABC" give TR_HK + "/LogIn/Transit#HK/Trade/Sale/ABC". Any other type puts no "url" into
        // the Bundle.
        if (type == 0) { //买入 Buy
            bundle.putString("url", baseUrl + "/Buy/" + stockCode);
        } else if (type == 1) { //卖出 Sell
            bundle.putString("url", baseUrl + "/Sale/" + stockCode);
        }

        bundle.putString("trade_flag", "webh5");
        bundle.putBoolean("trade_other", true);
        ModuleRouter.open(context, ModuleNames.h5Module, bundle);
    }

    public static void openTradeEntry(Context context, boolean isUSA) {
        String url = isUSA ? TradeHkUsaGlobalConfigManager.TR_USA : TradeHkUsaGlobalConfigManager.TR_HK;

        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("trade_flag", "webh5");
        bundle.putBoolean("trade_other", true);
        ModuleRouter.open(context, ModuleNames.h5Module, bundle);
    }

    public static void openHkListEntry() {
        String url = TradeHkUsaConfigManager.getInstance().fetchHkListMenuEntryUrl();
        // An empty or null configured URL falls back to the fixed link below.
        if (!TextUtils.isEmpty(url)) {
            CustomURL.handle(url);
        } else {
            CustomURL.handle("dfcft://kaihu?url=https%3a%2f%2fpromo.example%2fpub%2fapptg_ggkh_act_hqywzl_01_01_01_0");
        }
    }

    public static void openUsaTrade(String stockCode, String stockName) {
        // Nothing happens when CustomURL reports that the base link cannot be handled.
        if (CustomURL.canHandle("dfcft://usatrade?tab_position=0&sub_tab_position=0")) {
            // stockCode goes into the query as given; stockName is URL encoded.
            CustomURL.handle("dfcft://usatrade?tab_position=0&sub_tab_position=0&islogin=1&stock_code=" + stockCode + "&stock_name=" + Uri.encode(stockName) + "&requestCA=1");
        }

    }

    public static void openLoginPage(Context context) {
        ModuleRouter.open(context, ModuleNames.accountModule, "login");
    }
}
