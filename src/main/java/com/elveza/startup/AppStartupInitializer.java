/*
 * Runs app start-up work. init() applies the configured ad logo URL to the news share image and
 * opens an app-config log session. It then requests the main config with the shared
 * configDownloadListener and starts the fall-ground, main-trade, label, stock-flag, trade and
 * HK/US trade config requests, and finally preloads. The listener reacts to each stage of the main
 * config: it logs the config event, reloads home functions and posts a home event, downloads the
 * start-up and share images, and sets the security token state from EmSEConfig. The other static
 * methods each forward to one manager for loads on demand.
 */
package com.elveza.startup;

import android.text.TextUtils;

import com.elveza.android.berlin.support.SecurityTokenManager;
import com.elveza.android.berlin.ui.home.HomeDataManager;
import com.elveza.android.berlin.util.BerlinUtilManager;
import com.elveza.android.berlin.util.SpecialStockUtil;
import com.elveza.android.fallground.FallGroundManager;
import com.elveza.android.home.event.HomeEvent;
import com.elveza.android.logevent.BaseActionEvent;
import com.elveza.android.logevent.LogEventReporter;
import com.elveza.android.logevent.session.SessionCallback;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.log.Logger;
import com.elveza.config.EmSEConfig;
import com.elveza.config.NewsConfig;
import com.elveza.emis.lib.rx.scheduler.RxSchedulers;
import com.elveza.home.bean.HomePageData;
import com.elveza.home.config.AppConfigDownloadManager;
import com.elveza.home.config.AppConfigManager;
import com.elveza.home.config.MainTradeConfigManager;
import com.elveza.home.config.PassportConfigManager;
import com.elveza.home.config.ShareImageManager;
import com.elveza.home.config.TradeConfigManager;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.home.config.TradeHkUsaConfigManager;
import com.elveza.home.config.TradeHkUsaGlobalConfigManager;
import com.elveza.home.event.EventMessage;
import com.elveza.passport.PassportDynConfigManager;
import com.elveza.account.AccountManager;
import com.elveza.preload.PreloadManager;
import com.elveza.sdk.home.HomeRepository;
import com.elveza.sdk.home.bean.special.HKOpenWithoutGoldenStatus;
import com.elveza.service.trade.security.TradeStatusHelper;
import com.elveza.stock.StockFlagConfigUpdater;
import com.elveza.stock.manager.HKMarginTradeTargetManager;
import com.elveza.stock.manager.JingJiDuiLieNameManager;
import com.elveza.stock.manager.RelatedStockBondManager;
import com.elveza.stock.manager.WarrantIssuerManager;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.functions.Consumer;

import java.util.List;

public class AppStartupInitializer {
    public static void init() {
        // Only a non-empty ad logo URL replaces NewsConfig.URL_NEWS_SHARE_IMAGE; otherwise the
        // value it already holds stays, and the log line records whichever one is in effect.
        String url = AppConfigManager.getInstance().getADlogoUrl();
        if (StringUtils.isNotEmpty(url)) {
            NewsConfig.URL_NEWS_SHARE_IMAGE = url;
        }
        Logger.info("AppConfigManager", "init news share image url, url is " + NewsConfig.URL_NEWS_SHARE_IMAGE);
        // Marks the APP_CONFIG/APP_OPEN pair here; configDownloadListener logs the same pair once
        // the main config MD5 step completes.
        LogEventReporter.markEvent(BaseActionEvent.APP_CONFIG, BaseActionEvent.APP_OPEN);
        // 发送主配置日志
        LogEventReporter.startSession("appConfig", BaseActionEvent.APP_CONFIG, 1, 25,
                new SessionCallback() {
                    // AccountManager.currentUser is read when the callback runs, so the UID set is
                    // the one current at that moment; isGuest is not used.
                    @Override
                    public void onResult(boolean isGuest) {
                        // 设置uid
                        LogEventReporter.setUid(BaseActionEvent.APP_CONFIG, AccountManager.currentUser.getUID());
                    }
                });
        // This one instance serves the main-config request and the fall-ground, main-trade and
        // label requests that follow.
        AppConfigDownloadManager appConfigDownloadManager = AppConfigDownloadManager.getInstance();
        // Starts the main config request; configDownloadListener receives its callbacks and drives
        // the follow-up work.
        requestMainConfig();
        appConfigDownloadManager.getFallGroundConfig(new AppConfigDownloadManager.onFallGroundConfigDownloadListener() {
            @Override
            public void onFallGroundConfigPraseComplete(boolean isUpdate) {
                Logger.debug("FallGroundManager", "isUpdate:" + isUpdate);
                // FallGroundManager.checkAllModules runs only when the parse reports an update, so
                // an unchanged config triggers no check.
                if (isUpdate) {
                    FallGroundManager.checkAllModules();
                }
            }
        });
        // All four main-trade callbacks are empty, so this call only starts the download.
        appConfigDownloadManager
                .getMainTradeConfig(new MainTradeConfigManager.onMainTradeConfigDownloadListener() {

                    @Override
                    public void onMainTradeIndexConfigPraseComplete(
                            boolean isUpdate) {
                    }

                    @Override
                    public void onMainTradeConfigPraseComplete(
                            boolean isUpdate) {
                    }

                    @Override
                    public void onMainEntrustTypeDescConfigParseComplete(
                            boolean isUpdate) {
                    }

                    @Override
                    public void onMainAssetDescConfigPraseComplete(
                            boolean isUpdate) {
                    }
                });
        // 初始化APP标签库
        appConfigDownloadManager.getAppLabelConfig();
        StockFlagConfigUpdater.updateConfig();

        // 启动交易总开关配置定时获取
        TradeGlobalConfigManager.getInstance().looperSendRequest();
        // 启动交易配置信息获取
        TradeConfigManager.getInstance().sendRequest();

        // 启动港股交易总开关配置定时获取
        TradeHkUsaGlobalConfigManager.getInstance().looperSendRequest();
        // 启动港股交易配置信息获取
        TradeHkUsaConfigManager.getInstance().sendRequest();

        // The result is discarded; only the getInstance call itself is needed here.
        PassportDynConfigManager.getInstance();

        // Preloading is started last, after every config request above has been issued.
        PreloadManager.preload();
    }

    /**
     * Shared by every requestMainConfig call, so repeated requests report to the same callbacks;
     * the me, main and ad parse callbacks do nothing.
     */
    private static final AppConfigDownloadManager.onAppMainConfigDownloadListener configDownloadListener = new AppConfigDownloadManager.onAppMainConfigDownloadListener() {

        @Override
        public void onMeConfigPraseComplete(boolean isUpate) {

        }

        @Override
        public void onMainConfigPraseComplete() {
        }

        @Override
        public void onMainConfigMD5Complete(boolean isUpdate) {
            // Logs the pair marked in init whether or not isUpdate is set, then sets the UID from
            // the user current at callback time.
            LogEventReporter.logEvent(BaseActionEvent.APP_CONFIG,
                    BaseActionEvent.APP_OPEN, true);
            // 设置uid
            LogEventReporter.setUid(BaseActionEvent.APP_CONFIG,
                    AccountManager.currentUser.getUID());
        }

        @Override
        public void onIndexConfigPraseComplete(boolean isUpdate) {
            // BerlinUtilManager reloads only on update, but the top functions are fetched and
            // posted with code 752 every time, so home listeners get data even when the config is
            // unchanged.
            if (isUpdate) {
                BerlinUtilManager.getInstance().reload();
            }

            List<HomePageData> data = HomeDataManager.getInstance()
                    .getTopFunctions(null, null);
            EventBus.getDefault().post(new HomeEvent().setCode(752)
                    .setData(data));
        }

        @Override
        public void onCommonConfigPraseComplete(boolean isUpdate) {
            // 下载启动页图片
            String startUpImageUrl = AppConfigManager.getInstance().getStartUpImageUrl();
            // The start-up image is downloaded with 1 as the second argument and the ad logo with
            // 2; an empty URL skips its download.
            if (!TextUtils.isEmpty(startUpImageUrl)) {
                ShareImageManager.getInstance().downloadImage(startUpImageUrl, 1);
            }
            // 配置新闻分享图
            String adLogoUrl = AppConfigManager.getInstance().getADlogoUrl();
            // Unlike init, this path also downloads the logo after setting NewsConfig, so a logo
            // arriving with the common config replaces the URL applied at start-up.
            if (!TextUtils.isEmpty(adLogoUrl)) {
                NewsConfig.URL_NEWS_SHARE_IMAGE = adLogoUrl;
                ShareImageManager.getInstance().downloadImage(adLogoUrl, 2);
            }

            // Only on update is passport data refreshed, here with false where
            // ConfigLifecycle.initConfigs passes true, and EventMessage code 1 is posted with no
            // payload.
            if (isUpdate) {
                PassportConfigManager.getInstance().updateData(false);
                EventMessage.post(1, null);
            }
        }

        @Override
        public void onCommonConfigDownloadComplete() {

            // 更新
            AppConfigManager.getInstance().update();

            // A null value leaves the security token manager in whatever enabled state it already
            // has.
            Boolean isEnable = EmSEConfig.isEnable.get();
            if (isEnable != null) {
                SecurityTokenManager.getInstance().setEnabled(isEnable);
            }
        }

        @Override
        public void onAdConfigPraseComplete(boolean isUpdate) {

        }

    };

    /**
     * Public so the main config can be fetched again after start-up; each call reuses
     * configDownloadListener.
     */
    public static void requestMainConfig() {
        final AppConfigDownloadManager appConfigDownloadManager = AppConfigDownloadManager.getInstance();
        // 拉取主配置
        appConfigDownloadManager.getAppMainConfigFromMainServer(
                configDownloadListener);
    }

    /**
     * 下载经纪商信息
     */
    public static void loadBrokerNames() {
        JingJiDuiLieNameManager.getBrokerNameList();
    }

    /**
     * 下载权证信息
     */
    public static void loadWarrantIssuers() {
        WarrantIssuerManager.getWarrantIssuerList();
    }

    public static void updateRelatedStockBonds() {
        RelatedStockBondManager.update();
    }

    public static void refreshHkMarginTargets() {
        HKMarginTradeTargetManager.getInstance().refresh();
    }

    public static void initTradeModule() {
        TradeStatusHelper.refreshUsQuestionStatus();
    }

    /**
     * Despite the name, this only calls TradeStatusHelper.refreshTradeInfo.
     */
    public static void releaseTradeModule() {
        TradeStatusHelper.refreshTradeInfo();
    }

    /**
     * 查询港股开户状态，失败时视为未开通
     */
    public static void loadHkOpenStatus() {
        // The query is subscribed on the I/O scheduler and observed on the main scheduler, so
        // SpecialStockUtil.loaded is written from the main scheduler.
        HomeRepository.getInstance().getHkOpenStatus()
                .subscribeOn(RxSchedulers.getIoScheduler())
                .observeOn(RxSchedulers.getMainScheduler())
                .subscribe(new Consumer<HKOpenWithoutGoldenStatus>() {
                    @Override
                    public void accept(HKOpenWithoutGoldenStatus data) throws Exception {
                        if (data != null) {
                            // loaded is true only when getData() equals "true" exactly; "TRUE",
                            // null or any other string gives false.
                            SpecialStockUtil.loaded = Boolean.TRUE.toString().equals(data.getData());
                        } else {
                            SpecialStockUtil.loaded = false;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        SpecialStockUtil.loaded = false;
                    }
                });
    }

}
