/*
 * Wires the stock feature into the app when the module is created. It registers a handler for
 * MarketMessage pushes, a ViewFactory service backed by StockServiceImpl, a RouteNavigator under
 * ModuleNames.stockModule, and a factory that gives each H5View its own MarketH5JsMethods. It then
 * schedules HkIpoStockManager's stock list fetch, but only if PushChannelHelper reports the push
 * channel available for the app. RouteNavigator turns a route name plus a Bundle of parameters
 * into an activity launch or a StockPickNavigator call. It returns true for every name it knows
 * and false for any other.
 */
package com.elveza.android;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.elveza.android.activity.KLineConfigActivity;
import com.elveza.android.activity.StockActivity;
import com.elveza.android.base.stock.StockConstantsManager;
import com.elveza.android.constants.ModuleNames;
import com.elveza.android.h5.IMarketH5Methods;
import com.elveza.android.h5.MarketH5JsMethods;
import com.elveza.android.lib.h5.H5Manager;
import com.elveza.android.lib.h5.factory.H5JsMethodsFactory;
import com.elveza.android.lib.h5.js.H5JsMethods;
import com.elveza.android.lib.h5.view.H5View;
import com.elveza.android.lib.modules.Module;
import com.elveza.android.lib.modules.navigator.Navigator;
import com.elveza.android.lib.modules.service.ServiceCreator;
import com.elveza.android.message.MarketMessageHandler;
import com.elveza.android.push.PushRegistry;
import com.elveza.android.push.channel.PushChannelHelper;
import com.elveza.android.push.messages.MarketMessage;
import com.elveza.android.stockpick.activity.DeepestThemeDetailActivity;
import com.elveza.android.stockpick.activity.LimitUpExposeActivity;
import com.elveza.android.stockpick.activity.LimitUpSubjectActivity;
import com.elveza.android.stockpick.activity.StockPickActivity;
import com.elveza.android.stockpick.activity.ThematicInvestmentActivity;
import com.elveza.android.stockpick.activity.TopThemeDetailActivity;
import com.elveza.android.stockpick.util.StockPickNavigator;
import com.elveza.android.stocktable.activity.BKDetailActivity;
import com.elveza.android.stocktable.activity.DecisionMakingActivity;
import com.elveza.android.stocktable.activity.FluctuationActivity;
import com.elveza.android.stocktable.activity.QuoteListActivity;
import com.elveza.android.stocktable.activity.SelfStockSetting;
import com.elveza.android.stocktable.activity.USPrePostStockListActivity;
import com.elveza.android.subject.activity.MarketSpecialSubjectActivity;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.manager.HkIpoStockManager;
import com.elveza.stock.util.StockMarketUtil;
import com.elveza.stock.view.ViewFactory;

public class StockModule extends Module {

    @Override
    protected void onCreate(Application app) {
        PushRegistry.register(MarketMessage.class, new MarketMessageHandler());
        // create delegates to createService, which returns a new StockServiceImpl on every call.
        registerService(ViewFactory.class, new ServiceCreator() {

            @Override
            protected Object create() {
                return createService();
            }

            protected ViewFactory createService() {
                return new StockServiceImpl();
            }

        });
        registerNavigator(ModuleNames.stockModule, new RouteNavigator());
        // Each H5View gets a fresh MarketH5JsMethods bound to it, and the factory reports
        // IMarketH5Methods.class as its methods class.
        H5Manager.getInstance().register(new H5JsMethodsFactory() {
            @Override
            public H5JsMethods create(H5View h5View) {
                return new MarketH5JsMethods(h5View);
            }

            @Override
            public Class getH5JsMethodsClass() {
                return IMarketH5Methods.class;
            }
        });
        // When the push channel is not available, no list fetch is scheduled here.
        if (PushChannelHelper.isAvailable(app)) {
            HkIpoStockManager.scheduleFetchStockList();
        }
    }


    /**
     * Holds no state; every case reads its parameters from data. Each Intent started directly here
     * adds FLAG_ACTIVITY_NEW_TASK, which startActivity requires when the context is not an
     * Activity.
     */
    private static class RouteNavigator implements Navigator {

        @Override
        public boolean onStart(Context context, String navigator, Bundle data) {
            // Route names are matched case-sensitively by the string switch; an unknown name
            // reaches default and returns false to report it unhandled.
            switch (navigator) {
                case "StockPickHK":
                    // A missing arg_page_type reads as -1 and opens the plain StockPickActivity.
                    // Values 5 and 6 have their own StockPickNavigator entries, and any other
                    // value, for example 3, is passed to startStockPickPage.
                    int childPageType = data.getInt("arg_page_type", -1);
                    if (childPageType == -1) {
                        Intent intent = new Intent(context, StockPickActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } else if (childPageType == 5) {
                        StockPickNavigator.startPageTypeFive(context);
                    } else if (childPageType == 6) {
                        StockPickNavigator.startPageTypeSix(context);
                    } else {
                        StockPickNavigator.startStockPickPage(context, childPageType);
                    }
                    return true;
                case "myguba":
                    // Same target and OPEN_INFO_FLAG 2 that SelfStockNavigator uses for index
                    // 10200, addressed by class name.
                    Intent myguba = new Intent();
                    myguba.setClassName(context, "com.elveza.android.stocktable.activity.SelfStockInfoActivity");
                    myguba.putExtra("OPEN_INFO_FLAG", 2);
                    myguba.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(myguba);
                    return true;
                case "StockPickSpecial":
                    Intent stockMarketSpecial = new Intent(context, StockPickActivity.class);
                    // The extra is stored as a byte, so reading it back with getInt would yield
                    // the default instead of 0.
                    stockMarketSpecial.putExtra("type", (byte) 0);
                    stockMarketSpecial.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(stockMarketSpecial);
                    return true;
                case "SmartStare":
                    // A missing anchor reads as 0. Only 1 passes through, so 1 gives 1 while 0, 2
                    // or any other value gives 0.
                    int anchor = data.getInt("anchor");
                    StockPickNavigator.startSmartStare(context, anchor == 1 ? 1 : 0);
                    return true;
                case "toptheme":
                    Intent topDetail = new Intent(context, TopThemeDetailActivity.class);
                    // Theme fields missing from data arrive as null extras.
                    topDetail.putExtra("theme_id", data.getString("theme_id"));
                    topDetail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(topDetail);
                    return true;
                case "deepesttheme":
                    Intent deepestDetail = new Intent(context, DeepestThemeDetailActivity.class);
                    deepestDetail.putExtra("theme_id", data.getString("theme_id"));
                    deepestDetail.putExtra("theme_name", data.getString("theme_name"));
                    deepestDetail.putExtra("parent_theme_name", data.getString("parent_theme_name"));
                    deepestDetail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(deepestDetail);
                    return true;
                case "limitupsubject":
                    Intent limitUpSubject = new Intent(context, LimitUpSubjectActivity.class);
                    limitUpSubject.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // A missing anchor is forwarded as -1.
                    limitUpSubject.putExtra("anchor", data.getInt("anchor", -1));
                    context.startActivity(limitUpSubject);
                    return true;
                case "limitupexpose":
                    Intent limitUpExpose = new Intent(context, LimitUpExposeActivity.class);
                    limitUpExpose.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(limitUpExpose);
                    return true;
                case "marketspecialsubject":
                    Intent marketSpecialSubject = new Intent(context, MarketSpecialSubjectActivity.class);
                    // Copies every entry of data, so the activity sees the same keys the caller
                    // supplied.
                    marketSpecialSubject.putExtras(data);
                    marketSpecialSubject.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(marketSpecialSubject);
                    return true;
                case "kLineConfig":
                    Intent kLineConfig = new Intent(context, KLineConfigActivity.class);
                    kLineConfig.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(kLineConfig);
                    return true;
                case "decisionMaking":
                    Intent decicionMaking = new Intent(context, DecisionMakingActivity.class);
                    decicionMaking.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(decicionMaking);
                    return true;
                case "FormTrend":
                       // pageType defaults to 0 when absent.
                       StockPickNavigator.startFormTrend(context, data.getInt("pageType",0));
                    return true;
                case "thematicinvestment":
                    Intent intent=new Intent(context, ThematicInvestmentActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    return true;
                case "selfStockSetting":
                    Intent intent1 = new Intent(context, SelfStockSetting.class);
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent1);
                    return true;
                case "quoteList"://榜单，参考通用跳转，兼容查询参数
                    Intent quoteListIntent = new Intent(context, QuoteListActivity.class);
                    // Only the URL path becomes target_path, while the whole invokeUrl, query
                    // included, goes into extra_params. For a URL with path /a/b and query x=1,
                    // target_path is /a/b and extra_params still carries x=1.
                    String invokeUrl = data.getString("CONTEXT_KEY_INVOKE_URL");
                    Uri uri = Uri.parse(invokeUrl);
                    quoteListIntent.putExtra("target_path", uri.getPath());
                    quoteListIntent.putExtra("extra_params", invokeUrl);
                    quoteListIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(quoteListIntent);
                    return true;
                case "bkList"://查看板块内容
                    Intent bkIntent = new Intent(context, BKDetailActivity.class);
                    // code and name are forwarded as given, and are null when absent.
                    bkIntent.putExtra("code", data.getString("code"));
                    bkIntent.putExtra("name", data.getString("name"));
                    bkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(bkIntent);
                    return true;
                case "fluctuation":// 异动联动
                    Intent fluIntent = new Intent(context, FluctuationActivity.class);
                    // target_tab defaults to 0 when absent.
                    fluIntent.putExtra("target_tab", data.getInt("target_tab", 0)); // 适配异动联动详情页
                    fluIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(fluIntent);
                    return true;
                case "usPrePostList":
                    Intent usIntent = new Intent(context, USPrePostStockListActivity.class);
                    usIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(usIntent);
                    return true;
                case "anchor":
                    Intent i = new Intent(context, StockActivity.class);
                    String anchorStr = data.getString("anchor");
                    StockConstantsManager.Anchor.BOTTOM anchorBot = null;
                    // The anchor string is compared case-insensitively with each BOTTOM constant's
                    // toString. The loop does not stop early, so the last matching constant is the
                    // one kept.
                    for (StockConstantsManager.Anchor.BOTTOM bottom : StockConstantsManager.Anchor.BOTTOM.values()) {
                        if (bottom.toString().equalsIgnoreCase(anchorStr)) {
                            anchorBot = bottom;
                        }
                    }
                    // Without a matching constant nothing is launched, yet the route still returns
                    // true.
                    if (anchorBot != null) {
                        i.putExtra("STOCK_ACTIVITY_ANCHOR_KEY", anchorBot);
                        String market = data.getString("market", "");
                        String code = data.getString("stockCode", "");
                        String stockName = data.getString("stockName", "");
                        // The stock code gets whatever prefix StockMarketUtil.getMarketPrefix
                        // returns for the market. market, stockCode and stockName default to empty
                        // strings when absent.
                        code = StockMarketUtil.getMarketPrefix(market, true) + code;
                        Stock stock = new Stock(code, stockName);
                        i.putExtra("stock", stock);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);
                    }
                    return true;
                default:
                    return false;
            }
        }
    }
}
