/*
 * Concrete application: it takes test mode from BuildConfig, reports a fixed version name and
 * code, and registers the feature modules with ModuleRouter. It builds a default EventBus from
 * generated subscriber indexes and starts the plugin core with a DefaultBerlinCallback.
 * LauncherApplication.onCreate calls initModules right after initNetwork and calls initPlugins
 * last. Neither runs in the multidex or push processes, because onCreate returns before reaching
 * them.
 */
package com.elveza.android.berlin;

import com.elveza.android.StockModule;
import com.elveza.android.account.AccountModule;
import com.elveza.android.berlin.h5.H5Module;
import com.elveza.android.berlin.impl.MoreApiModule;
import com.elveza.android.gubainfo.GubaModule;
import com.elveza.android.hybrid.internal.HybridModule;
import com.elveza.android.kaihu.KaihuModule;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.module.download.internal.DownloadModule;
import com.elveza.android.module.pay.PayModule;
import com.elveza.android.news.NewsModule;
import com.elveza.android.plugin.core.init.CoreInitializer;
import com.elveza.android.porfolio.PortfolioModule;
import com.elveza.android.trade.TradeModule;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;

public class EMApplication extends LauncherApplication {


    @Override
    public boolean isTestMode() {
        // Per the BuildConfig shown, this returns false, so every test-mode branch in
        // LauncherApplication stays off.
        return BuildConfig.EM_TESTING;
    }

    @Override
    protected void initModules() {
        // All modules go to ModuleRouter in one call. Network setup in LauncherApplication has
        // already run at this point.
        ModuleRouter.init(
                this,
                Arrays.asList(
                        new H5Module(),
                        new HybridModule(),
                        new LauncherModule(),
                        new MoreApiModule(),
                        new DownloadModule(),
                        new NewsModule(),
                        new AccountModule(),
                        new GubaModule(),
                        new StockModule(),
                        new PortfolioModule(),
                        new TradeModule(),
                        // the payment SDK (a stand-in: no payment is taken)
                        new PayModule(),
                        // 开户
                        new KaihuModule()
                )
        );
        try {
            // The ":live" process gets no indexed default bus. Every other process that reaches
            // here installs one, and installDefaultEventBus can succeed only once per process,
            // failing if a default bus already exists.
            if (!isCurrentProcess(this, ":live")) {
                // Each addIndex supplies generated subscriber lookups, so registration can skip
                // reflective method scanning for the listed subscribers.
                EventBus.builder().addIndex(new com.elveza.android.account.subscriber.AccountSubscriberIndex())
                        .addIndex(new com.elveza.android.module.account.sdk.subscriberindex.SubscriberIndex())
                        .addIndex(new com.elveza.android.display.index.SubscriberIndex())
                        .addIndex(new com.elveza.android.gubalib.eventindex.GubaSubscriberIndex())
                        // h5
                        .addIndex(new com.elveza.android.module.h5.subscriber.H5SubscriberIndex())
                        // 开户
                        .addIndex(new com.elveza.kaihu.eventindex.KaihuSubscriberIndex())
                        .addIndex(new com.elveza.android.berlin.eventindex.BerlinSubscriberIndex())
                        // 股票
                        .addIndex(new com.elveza.android.stock.eventindex.StockSubscriberIndex())
                        .addIndex(new com.elveza.android.news.subscriber.NewsEventSubscriberIndex())
                        .addIndex(new com.elveza.android.porfolio.eventbus.PortfolioEventIndex())
                        // 交易
                        .addIndex(new com.elveza.android.trade.eventindex.TradeEventIndex())
                        .installDefaultEventBus();
            }
        } catch (Throwable e) {
            // 忽略异常
        }
    }

    /**
     * This runs on the main thread after the background preload task has been started, without
     * waiting for it.
     */
    @Override
    protected void initPlugins() {
        // 初始化插件
        CoreInitializer.init(this, new DefaultBerlinCallback());
    }

    @Override
    public String getVersionName() {
        // This value and getVersionCode feed AppInfo.setDefaultVersion. They are not read from
        // BuildConfig, where VERSION_NAME is empty and VERSION_CODE is -1.
        return "3.9.1";
    }

    @Override
    public int getVersionCode() {
        return 7030901;
    }
}
