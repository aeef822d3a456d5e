/*
 * Downloads the stock flag configs in two stages and hands new data to StockFlagConfigManager. A
 * first request yields the md5 of the main config; if it differs from the stored one, the main
 * config is downloaded, decrypted, checked as JSON and stored, otherwise the stored copy is
 * reused. The main config names each child config's md5 and path; a child is downloaded only when
 * its md5 differs from the stored one, then stored with that md5 and passed to its listener for
 * parsing. The chain runs on the IO scheduler and its outcome is only logged.
 */
package com.elveza.stock;

import com.elveza.android.util.Base64RsaDecryptor;
import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.config.AppConfig;
import com.elveza.config.StockFlagConfig;
import com.elveza.config.base.ConfigurableItem;
import com.elveza.emis.lib.rx.scheduler.RxSchedulers;
import com.elveza.home.bean.AppMainConfigItem;
import com.elveza.home.util.AppConfigMd5Helper;
import com.elveza.home.request.HomeRequester;
import com.elveza.intl.config.LocaleItem;
import com.elveza.intl.config.LocaleItemHelper;
import com.elveza.stock.bean.StockFlagMainConfig;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.internal.functions.Functions;

import java.util.Collections;

public final class StockFlagConfigUpdater {
    public static void updateConfig() {
        AppConfig.Config localeConfig = LocaleItemHelper.getLocaleConfig(AppConfig.stockFlagConfigUrl.get());
        // The main and backup URLs of this derived config are what the first request fetches to
        // get the main md5.
        AppConfig.Config md5Config = AppConfigMd5Helper.toMd5Config(localeConfig);
        // the first request returns the md5 of the main config
        Function<String, ObservableSource<String>> topGetStockFlagMainConfig = new Function<String, ObservableSource<String>>() {
            @Override
            public ObservableSource<String> apply(String mainMd5) throws Exception {
                AppConfig.Packet cachedPacket = (AppConfig.Packet) LocaleItemHelper.getLocaleValue(StockFlagConfig.mainConfig.get());
                if (AppConfigMd5Helper.isSameIgnoreCase(mainMd5, cachedPacket.md5)) {
                    StockFlagConfigUpdater.logInfo("get same md5, try to update child");
                    // Reusing the cached text keeps the child checks running even when the main
                    // config is unchanged.
                    return Observable.just(cachedPacket.decryptSource);
                }
                return StockFlagConfigUpdater.fetchMainConfig(mainMd5);
            }
        };
        Function<String, StockFlagMainConfig> topParseStockFlagMainConfig = new Function<String, StockFlagMainConfig>() {
            @Override
            public StockFlagMainConfig apply(String configJson) {
                StockFlagMainConfig mainConfig = JsonUtil.fromJson(configJson, StockFlagMainConfig.class);
                StockFlagConfigUpdater.logInfo("convert main config json to StockFlagMainConfig.class success");
                return mainConfig;
            }
        };
        Function<StockFlagMainConfig, ObservableSource<Boolean>> topUpdateStockFlagConfig = new Function<StockFlagMainConfig, ObservableSource<Boolean>>() {
            @Override
            public ObservableSource<Boolean> apply(StockFlagMainConfig mainConfig) throws Exception {
                return StockFlagConfigUpdater.updateChildConfigs(mainConfig);
            }
        };
        // Errors from any stage end the chain and reach the error consumer, which logs them;
        // observing with delayed errors lets items already emitted be delivered first. The
        // completion message is logged only when every child was downloaded, since an unchanged
        // child ends the chain as an error.
        HomeRequester.getInstance().fetchCombined(md5Config.main, md5Config.backup).flatMap(topGetStockFlagMainConfig).map(topParseStockFlagMainConfig).flatMap(topUpdateStockFlagConfig).subscribeOn(RxSchedulers.getIoScheduler()).observeOn(RxSchedulers.getIoScheduler(), true).subscribe(Functions.emptyConsumer(), new Consumer<Throwable>() {
            public void logDownloadError(Throwable throwable) {
                StockFlagConfigUpdater.logInfo("config download exception happened: " + throwable.getMessage());
            }

            @Override
            public void accept(Throwable th) throws Exception {
                logDownloadError(th);
            }
        }, new Action() {
            @Override
            public void run() {
                StockFlagConfigUpdater.logInfo("all child config download success");
            }
        });
    }

    /**
     * Merges the child observables, of which there is one, the stock flag config parsed by
     * StockFlagConfigManager.
     */
    private static ObservableSource<Boolean> updateChildConfigs(StockFlagMainConfig mainConfig) {
        AppMainConfigItem stockFlagIndexItem = mainConfig.getStockFlagIndex();
        ObservableSource<Boolean> stockFlagConfigObservable = updateChildConfig(mainConfig, stockFlagIndexItem, StockFlagConfig.stockFlagConfig, StockFlagConfigManager.getInstance());
        return Observable.merge(Collections.singletonList(stockFlagConfigObservable));
    }

    private static ObservableSource<Boolean> updateChildConfig(final StockFlagMainConfig mainConfig, final AppMainConfigItem item, final ConfigurableItem<LocaleItem<AppConfig.Packet>> configItem, final FlagConfigListener listener) {
        // The stored packet is read when the chain is built, not when it runs.
        final AppConfig.Packet packet = (AppConfig.Packet) LocaleItemHelper.getLocaleValue(configItem.get());
        return Observable.just(item.getMd5()).map(new Function<String, AppConfig.Config>() {
            @Override
            public AppConfig.Config apply(String configMd5) throws Exception {
                // An unchanged md5 is signalled by throwing, which aborts this chain and surfaces
                // in updateConfig as a logged download exception.
                if (AppConfigMd5Helper.isSameIgnoreCase(packet.md5, configMd5)) {
                    throw new Exception("the same md5 , do not need to update->" + configItem.getName());
                }
                String requestUrl = item.getUrl();
                // Child URLs are the main config's domain followed by the item's path.
                String productionUrl = mainConfig.getDomain() + requestUrl;
                String backupUrl = mainConfig.getDomain() + requestUrl;
                return new AppConfig.Config(productionUrl, backupUrl);
            }
        }).flatMap(new Function<AppConfig.Config, ObservableSource<String>>() {
            @Override
            public ObservableSource<String> apply(AppConfig.Config config) {
                return HomeRequester.getInstance().fetchCombined(config.main, config.backup);
            }
        }).map(new Function<String, Boolean>() {
            @Override
            public Boolean apply(String response) throws Exception {
                String decryptedChildConfig = Base64RsaDecryptor.decryptBase64Text(response);
                if (JsonUtil.isJson(decryptedChildConfig)) {
                    // Storing the packet with the item's md5 makes the next run see the same md5
                    // and skip the download. It is stored before the listener parses it, and the
                    // listener runs on the IO thread.
                    AppConfig.Packet packet2 = new AppConfig.Packet(item.getMd5(), decryptedChildConfig);
                    LocaleItemHelper.setLocalePacketValue(configItem, packet2);
                    StockFlagConfigUpdater.logInfo("start parse new child config data ->" + configItem.getName());
                    listener.onDataParsed(decryptedChildConfig);
                    StockFlagConfigUpdater.logInfo("get child config success->" + configItem.getName());
                    return true;
                }
                throw new Exception("the decrypted child config is not json" + configItem.getName());
            }
        });
    }

    /**
     * Returns the decrypted main config text after storing it with the md5 from the first request,
     * so the next run's comparison matches; text that is not JSON is thrown as an error and
     * nothing is stored.
     */
    private static ObservableSource<String> fetchMainConfig(final String mainMd5) {
        AppConfig.Config config = LocaleItemHelper.getLocaleConfig(AppConfig.stockFlagConfigUrl.get());
        return HomeRequester.getInstance().fetchCombined(config.main, config.backup).map(new Function<String, String>() {
            @Override
            public String apply(String response) throws Exception {
                String decryptedMainConfig = Base64RsaDecryptor.decryptBase64Text(response);
                if (!JsonUtil.isJson(decryptedMainConfig)) {
                    throw new Exception("the decrypted main config is not json");
                }
                AppConfig.Packet packet = new AppConfig.Packet(mainMd5, decryptedMainConfig);
                LocaleItemHelper.setLocalePacketValue(StockFlagConfig.mainConfig, packet);
                StockFlagConfigUpdater.logInfo("get main config success");
                return decryptedMainConfig;
            }
        });
    }

    /**
     * Tags every message with the current thread name, since the updates run off the main thread.
     */
    static void logInfo(String info) {
        Logger.print("StockFlagConfigUpdater", "[" + Thread.currentThread().getName() + "] " + info);
    }
}
