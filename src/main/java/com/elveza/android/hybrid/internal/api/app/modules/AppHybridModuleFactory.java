/*
 * Answers each module request from the hybrid layer with a concrete class from the modules2
 * package. Each factory method builds a new instance on every call and keeps no state, so two
 * calls for the same contract return two separate objects. Most implementations receive the
 * HybridModuleBase passed in, but the configuration, crypto and pay-counter modules are built
 * without it. Several contract names differ from the class that serves them: the compat contract
 * is served by HybridSystemModule, social by ShareModule and common by ImageSaveModule, and the
 * splash-screen method returns an AutoHideHybridModule.
 */
package com.elveza.android.hybrid.internal.api.app.modules;

import com.elveza.android.hybrid.internal.api.app.contract.AppModuleProvider;
import com.elveza.android.hybrid.internal.api.app.contract.module.AppSettingsHybridModule;
import com.elveza.android.hybrid.internal.api.app.contract.module.AudioPlayerHybridModule;
import com.elveza.android.hybrid.internal.api.app.contract.module.AutoHideHybridModule;
import com.elveza.android.hybrid.internal.api.app.contract.module.CalendarHybridModule;
import com.elveza.android.hybrid.internal.api.app.contract.module.CommonHybridModule;
import com.elveza.android.hybrid.internal.api.app.contract.module.CompatHybridModule;
import com.elveza.android.hybrid.internal.api.app.contract.module.ConfigurationHybridModule;
import com.elveza.android.hybrid.internal.api.app.contract.module.ContainerHybridModule;
import com.elveza.android.hybrid.internal.api.app.contract.module.CryptoHybridModule;
import com.elveza.android.hybrid.internal.api.app.contract.module.FontHybridModule;
import com.elveza.android.hybrid.internal.api.app.contract.module.GubaHybridModule;
import com.elveza.android.hybrid.internal.api.app.contract.module.KibanaHybridModule;
import com.elveza.android.hybrid.internal.api.app.contract.module.LocalStorageHybridModule;
import com.elveza.android.hybrid.internal.api.app.contract.module.LocalizationHybridModule;
import com.elveza.android.hybrid.internal.api.app.contract.module.LoggerHybridModule;
import com.elveza.android.hybrid.internal.api.app.contract.module.PassportHybridModule;
import com.elveza.android.hybrid.internal.api.app.contract.module.PayCounterHybridModule;
import com.elveza.android.hybrid.internal.api.app.contract.module.PermissionsHybridModule;
import com.elveza.android.hybrid.internal.api.app.contract.module.PhoneHybridModule;
import com.elveza.android.hybrid.internal.api.app.contract.module.PushNotificationHybridModule;
import com.elveza.android.hybrid.internal.api.app.contract.module.RouterHybridModule;
import com.elveza.android.hybrid.internal.api.app.contract.module.SocialHybridModule;
import com.elveza.android.hybrid.internal.api.app.contract.module.StatusBarHybridModule;
import com.elveza.android.hybrid.internal.api.app.contract.module.StockHybridModule;
import com.elveza.android.hybrid.internal.api.app.contract.module.TitleBarHybridModule;
import com.elveza.android.hybrid.internal.api.app.contract.module.ToastHybridModule;
import com.elveza.android.hybrid.internal.api.app.contract.module.TrackerHybridModule;
import com.elveza.android.hybrid.internal.api.app.contract.module.TradeHybridModule;
import com.elveza.android.hybrid.internal.api.app.contract.module.UploadHybridModule;
import com.elveza.android.hybrid.internal.api.app.contract.module.VibratorHybridModule;
import com.elveza.android.hybrid.internal.api.app.modules2.AppSettingsModule;
import com.elveza.android.hybrid.internal.api.app.modules2.AudioPlayerModule;
import com.elveza.android.hybrid.internal.api.app.modules2.CalendarModule;
import com.elveza.android.hybrid.internal.api.app.modules2.ConfigValueModule;
import com.elveza.android.hybrid.internal.api.app.modules2.ContainerModule;
import com.elveza.android.hybrid.internal.api.app.modules2.DesDecryptModule;
import com.elveza.android.hybrid.internal.api.app.modules2.FontLoadModule;
import com.elveza.android.hybrid.internal.api.app.modules2.GubaShareModule;
import com.elveza.android.hybrid.internal.api.app.modules2.HybridSystemModule;
import com.elveza.android.hybrid.internal.api.app.modules2.ImageSaveModule;
import com.elveza.android.hybrid.internal.api.app.modules2.KibanaTrackModule;
import com.elveza.android.hybrid.internal.api.app.modules2.LocalStorageModule;
import com.elveza.android.hybrid.internal.api.app.modules2.LocalizationModule;
import com.elveza.android.hybrid.internal.api.app.modules2.LoggerModule;
import com.elveza.android.hybrid.internal.api.app.modules2.PassportModule;
import com.elveza.android.hybrid.internal.api.app.modules2.PayCounterModule;
import com.elveza.android.hybrid.internal.api.app.modules2.PermissionsModule;
import com.elveza.android.hybrid.internal.api.app.modules2.PhoneModule;
import com.elveza.android.hybrid.internal.api.app.modules2.PushNotificationModule;
import com.elveza.android.hybrid.internal.api.app.modules2.RouterModule;
import com.elveza.android.hybrid.internal.api.app.modules2.ShareModule;
import com.elveza.android.hybrid.internal.api.app.modules2.SplashScreenModuleImpl;
import com.elveza.android.hybrid.internal.api.app.modules2.StatusBarModuleImpl;
import com.elveza.android.hybrid.internal.api.app.modules2.StockSearchModuleImpl;
import com.elveza.android.hybrid.internal.api.app.modules2.TitleBarModuleImpl;
import com.elveza.android.hybrid.internal.api.app.modules2.ToastModuleImpl;
import com.elveza.android.hybrid.internal.api.app.modules2.TrackerModule;
import com.elveza.android.hybrid.internal.api.app.modules2.TradeModule2;
import com.elveza.android.hybrid.internal.api.app.modules2.UploadModule;
import com.elveza.android.hybrid.internal.api.app.modules2.VibratorModule;
import com.elveza.android.lib.hybrid.core.HybridModuleBase;

/**
 * Creates the app's implementations of the hybrid modules.
 */
public class AppHybridModuleFactory extends AppModuleProvider {
    @Override
    public AppSettingsHybridModule createAppSettingsModule(HybridModuleBase hybridModuleBase) {
        // AppSettingsModule stores the base it is given in its own final field, so each instance
        // built here holds only its caller's container.
        return new AppSettingsModule(hybridModuleBase);
    }

    @Override
    public AudioPlayerHybridModule createAudioPlayerModule(HybridModuleBase hybridModuleBase) {
        return new AudioPlayerModule(hybridModuleBase);
    }

    @Override
    public CalendarHybridModule createCalendarModule(HybridModuleBase hybridModuleBase) {
        return new CalendarModule(hybridModuleBase);
    }

    /**
     * The compat contract is served by HybridSystemModule, so changes to compat behaviour belong
     * in that class and not in a class named after the contract.
     */
    @Override
    public CompatHybridModule createCompatModule(HybridModuleBase hybridModuleBase) {
        return new HybridSystemModule(hybridModuleBase);
    }

    @Override
    public ConfigurationHybridModule createConfigurationModule(HybridModuleBase hybridModuleBase) {
        // The argument is ignored because ConfigValueModule is built with a no-argument
        // constructor, so the returned module holds no reference to the calling hybrid container.
        return new ConfigValueModule();
    }

    @Override
    public ContainerHybridModule createContainerModule(HybridModuleBase hybridModuleBase) {
        return new ContainerModule(hybridModuleBase);
    }

    @Override
    public CryptoHybridModule createCryptoModule(HybridModuleBase hybridModuleBase) {
        // The crypto contract is served by DesDecryptModule, which is also built without the
        // HybridModuleBase, so it cannot reach the calling container through this factory.
        return new DesDecryptModule();
    }

    @Override
    public FontHybridModule createFontModule(HybridModuleBase hybridModuleBase) {
        return new FontLoadModule(hybridModuleBase);
    }

    @Override
    public KibanaHybridModule createKibanaModule(HybridModuleBase hybridModuleBase) {
        // The Kibana contract is served by KibanaTrackModule, which is separate from the tracker
        // module created further down; the two are not interchangeable.
        return new KibanaTrackModule(hybridModuleBase);
    }

    @Override
    public LocalStorageHybridModule createLocalStorageModule(HybridModuleBase hybridModuleBase) {
        return new LocalStorageModule(hybridModuleBase);
    }

    @Override
    public LoggerHybridModule createLoggerModule(HybridModuleBase hybridModuleBase) {
        return new LoggerModule(hybridModuleBase);
    }

    @Override
    public PassportHybridModule createPassportModule(HybridModuleBase hybridModuleBase) {
        return new PassportModule(hybridModuleBase);
    }

    @Override
    public PayCounterHybridModule createPayCounterModule(HybridModuleBase hybridModuleBase) {
        // Like the configuration and crypto modules, PayCounterModule is built without the base,
        // so the argument has no effect here.
        return new PayCounterModule();
    }

    @Override
    public PermissionsHybridModule createPermissionsModule(HybridModuleBase hybridModuleBase) {
        return new PermissionsModule(hybridModuleBase);
    }

    @Override
    public PhoneHybridModule createPhoneModule(HybridModuleBase hybridModuleBase) {
        return new PhoneModule(hybridModuleBase);
    }

    @Override
    public PushNotificationHybridModule createPushNotificationModule(HybridModuleBase hybridModuleBase) {
        return new PushNotificationModule(hybridModuleBase);
    }

    @Override
    public RouterHybridModule createRouterModule(HybridModuleBase hybridModuleBase) {
        // RouterModule receives the same base object as every other module created for that
        // caller.
        return new RouterModule(hybridModuleBase);
    }

    @Override
    public SocialHybridModule createSocialModule(HybridModuleBase hybridModuleBase) {
        // The social contract is served by ShareModule, which is a different class from the
        // GubaShareModule returned for the Guba contract.
        return new ShareModule(hybridModuleBase);
    }

    @Override
    public AutoHideHybridModule createSplashScreenModule(HybridModuleBase hybridModuleBase) {
        // Although the method is named for the splash screen, its declared return type is
        // AutoHideHybridModule, so callers only see the auto-hide contract and not the
        // SplashScreenModuleImpl type.
        return new SplashScreenModuleImpl(hybridModuleBase);
    }

    @Override
    public StatusBarHybridModule createStatusBarModule(HybridModuleBase hybridModuleBase) {
        return new StatusBarModuleImpl(hybridModuleBase);
    }

    @Override
    public StockHybridModule createStockModule(HybridModuleBase hybridModuleBase) {
        // The stock contract is served by StockSearchModuleImpl.
        return new StockSearchModuleImpl(hybridModuleBase);
    }

    @Override
    public TitleBarHybridModule createTitleBarModule(HybridModuleBase hybridModuleBase) {
        return new TitleBarModuleImpl(hybridModuleBase);
    }

    @Override
    public ToastHybridModule createToastModule(HybridModuleBase hybridModuleBase) {
        return new ToastModuleImpl(hybridModuleBase);
    }

    @Override
    public TrackerHybridModule createTrackerModule(HybridModuleBase hybridModuleBase) {
        // TrackerModule needs the base because trackEvent looks up HybridInfo through it to tag
        // every event with the page's source, id and version.
        return new TrackerModule(hybridModuleBase);
    }

    @Override
    public TradeHybridModule createTradeModule(HybridModuleBase hybridModuleBase) {
        // The trade contract is served by TradeModule2, so any change to trade behaviour has to go
        // into that class.
        return new TradeModule2(hybridModuleBase);
    }

    @Override
    public UploadHybridModule createUploadModule(HybridModuleBase hybridModuleBase) {
        return new UploadModule(hybridModuleBase);
    }

    @Override
    public VibratorHybridModule createVibratorModule(HybridModuleBase hybridModuleBase) {
        return new VibratorModule(hybridModuleBase);
    }

    @Override
    public CommonHybridModule createCommonModule(HybridModuleBase hybridModuleBase) {
        // The common contract is served by ImageSaveModule, so the class name does not match the
        // contract it fulfils.
        return new ImageSaveModule(hybridModuleBase);
    }

    @Override
    public GubaHybridModule createGubaModule(HybridModuleBase hybridModuleBase) {
        // GubaShareModule serves the Guba contract and is separate from the ShareModule used for
        // social sharing.
        return new GubaShareModule(hybridModuleBase);
    }

    @Override
    public LocalizationHybridModule createLocalizationModule(HybridModuleBase hybridModuleBase) {
        // LocalizationModule gets the base like most modules here; only the three modules noted
        // above are built without it.
        return new LocalizationModule(hybridModuleBase);
    }
}
