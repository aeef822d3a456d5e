/*
 * Exposes every app-level hybrid module as a named entry whose module is built only on demand.
 * getModules wraps each abstract factory method in a ModuleEntry keyed by a string name, and each
 * entry captures the host passed to getModules. No factory runs while the list is assembled; one
 * runs only when a caller invokes that entry's create(). A concrete subclass supplies the
 * factories, so it decides what each key yields and whether repeated create() calls share one
 * instance. A new module needs both an abstract factory here and a matching entry in getModules,
 * because nothing else links a name to its factory.
 */
package com.elveza.android.hybrid.internal.api.app.contract;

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
import com.elveza.android.lib.hybrid.core.HybridModule;
import com.elveza.android.lib.hybrid.core.HybridModuleBase;
import com.elveza.android.lib.hybrid.core.HybridModuleProvider;

import java.util.Arrays;
import java.util.List;

/**
 * Abstract so the concrete app supplies every factory. The host each factory receives is exactly
 * the one given to getModules, so all modules created from one returned list share that host.
 */
public abstract class AppModuleProvider implements HybridModuleProvider {
    /**
     * Backs the "AppSettings" entry. Each factory below is called only from its entry's create(),
     * never while getModules is building the list.
     */
    public abstract AppSettingsHybridModule createAppSettingsModule(HybridModuleBase host);

    public abstract AudioPlayerHybridModule createAudioPlayerModule(HybridModuleBase host);

    public abstract CalendarHybridModule createCalendarModule(HybridModuleBase host);

    public abstract CompatHybridModule createCompatModule(HybridModuleBase host);

    public abstract ConfigurationHybridModule createConfigurationModule(HybridModuleBase host);

    public abstract ContainerHybridModule createContainerModule(HybridModuleBase host);

    public abstract CryptoHybridModule createCryptoModule(HybridModuleBase host);

    public abstract FontHybridModule createFontModule(HybridModuleBase host);

    public abstract KibanaHybridModule createKibanaModule(HybridModuleBase host);

    public abstract LocalStorageHybridModule createLocalStorageModule(HybridModuleBase host);

    public abstract LoggerHybridModule createLoggerModule(HybridModuleBase host);

    public abstract PassportHybridModule createPassportModule(HybridModuleBase host);

    public abstract PayCounterHybridModule createPayCounterModule(HybridModuleBase host);

    public abstract PermissionsHybridModule createPermissionsModule(HybridModuleBase host);

    public abstract PhoneHybridModule createPhoneModule(HybridModuleBase host);

    public abstract PushNotificationHybridModule createPushNotificationModule(HybridModuleBase host);

    public abstract RouterHybridModule createRouterModule(HybridModuleBase host);

    public abstract SocialHybridModule createSocialModule(HybridModuleBase host);

    /**
     * The return type is AutoHideHybridModule, but getModules registers this factory under the key
     * "SplashScreen", not "AutoHide". SplashScreenModuleImpl extends AutoHideHybridModule and
     * takes the host in its constructor, so it fits this slot.
     */
    public abstract AutoHideHybridModule createSplashScreenModule(HybridModuleBase host);

    /**
     * Backs the "StatusBar" entry. StatusBarModuleImpl extends StatusBarHybridModule and takes the
     * host in its constructor, so it can be returned here.
     */
    public abstract StatusBarHybridModule createStatusBarModule(HybridModuleBase host);

    /**
     * Backs the "Stock" entry. StockSearchModuleImpl extends StockHybridModule, so it can be
     * returned here even though its class name says search rather than stock.
     */
    public abstract StockHybridModule createStockModule(HybridModuleBase host);

    /**
     * Backs the "TitleBar" entry. TitleBarModuleImpl extends TitleBarHybridModule and needs the
     * host to read its dimension resource.
     */
    public abstract TitleBarHybridModule createTitleBarModule(HybridModuleBase host);

    /**
     * Backs the "Toast" entry. ToastModuleImpl extends ToastHybridModule and uses the host as the
     * Context for the toast.
     */
    public abstract ToastHybridModule createToastModule(HybridModuleBase host);

    public abstract TrackerHybridModule createTrackerModule(HybridModuleBase host);

    public abstract TradeHybridModule createTradeModule(HybridModuleBase host);

    public abstract UploadHybridModule createUploadModule(HybridModuleBase host);

    public abstract VibratorHybridModule createVibratorModule(HybridModuleBase host);

    /**
     * Unlike the alphabetical run above, this factory and the two after it are appended at the
     * end. getModules puts their entries in the same trailing positions, so the two orders still
     * match.
     */
    public abstract CommonHybridModule createCommonModule(HybridModuleBase host);

    public abstract GubaHybridModule createGubaModule(HybridModuleBase host);

    public abstract LocalizationHybridModule createLocalizationModule(HybridModuleBase host);

    /**
     * Builds a new fixed-size list on every call. Arrays.asList wraps the new array, so set works
     * but add or remove throws UnsupportedOperationException. host is final because each anonymous
     * ModuleEntry captures it. Calling getModules again with a different host yields entries bound
     * to that host instead.
     */
    @Override
    public List<ModuleEntry> getModules(final HybridModuleBase host) {
        return Arrays.asList(
                new ModuleEntry("AppSettings") {
                    // The string given to ModuleEntry is this entry's key. Because create() is not
                    // run here, a factory that throws fails only when its entry is actually
                    // created, not when the list is built.
                    @Override
                    public HybridModule create() {
                        // Each call to create() invokes the factory again. Whether that yields a
                        // new module or a cached one depends on the subclass.
                        return createAppSettingsModule(host);
                    }
                },
                new ModuleEntry("AudioPlayer") {
                    @Override
                    public HybridModule create() {
                        return createAudioPlayerModule(host);
                    }
                },
                new ModuleEntry("Calendar") {
                    @Override
                    public HybridModule create() {
                        return createCalendarModule(host);
                    }
                },
                new ModuleEntry("Compat") {
                    @Override
                    public HybridModule create() {
                        return createCompatModule(host);
                    }
                },
                new ModuleEntry("Configuration") {
                    @Override
                    public HybridModule create() {
                        return createConfigurationModule(host);
                    }
                },
                new ModuleEntry("Container") {
                    @Override
                    public HybridModule create() {
                        return createContainerModule(host);
                    }
                },
                new ModuleEntry("Crypto") {
                    @Override
                    public HybridModule create() {
                        return createCryptoModule(host);
                    }
                },
                new ModuleEntry("Font") {
                    @Override
                    public HybridModule create() {
                        return createFontModule(host);
                    }
                },
                new ModuleEntry("Kibana") {
                    @Override
                    public HybridModule create() {
                        return createKibanaModule(host);
                    }
                },
                new ModuleEntry("LocalStorage") {
                    @Override
                    public HybridModule create() {
                        return createLocalStorageModule(host);
                    }
                },
                new ModuleEntry("Logger") {
                    @Override
                    public HybridModule create() {
                        return createLoggerModule(host);
                    }
                },
                new ModuleEntry("Passport") {
                    @Override
                    public HybridModule create() {
                        return createPassportModule(host);
                    }
                },
                new ModuleEntry("PayCounter") {
                    @Override
                    public HybridModule create() {
                        return createPayCounterModule(host);
                    }
                },
                new ModuleEntry("Permissions") {
                    @Override
                    public HybridModule create() {
                        return createPermissionsModule(host);
                    }
                },
                new ModuleEntry("Phone") {
                    @Override
                    public HybridModule create() {
                        return createPhoneModule(host);
                    }
                },
                new ModuleEntry("PushNotification") {
                    @Override
                    public HybridModule create() {
                        return createPushNotificationModule(host);
                    }
                },
                new ModuleEntry("Router") {
                    @Override
                    public HybridModule create() {
                        return createRouterModule(host);
                    }
                },
                new ModuleEntry("Social") {
                    @Override
                    public HybridModule create() {
                        return createSocialModule(host);
                    }
                },
                new ModuleEntry("SplashScreen") {
                    // Here the key and the factory's module type differ: the entry is named
                    // "SplashScreen" but builds an AutoHideHybridModule. Every other entry's key
                    // matches the prefix of its module type name.
                    @Override
                    public HybridModule create() {
                        return createSplashScreenModule(host);
                    }
                },
                new ModuleEntry("StatusBar") {
                    @Override
                    public HybridModule create() {
                        return createStatusBarModule(host);
                    }
                },
                new ModuleEntry("Stock") {
                    // The "Stock" key leads to the factory whose StockHybridModule type is what
                    // StockSearchModuleImpl implements.
                    @Override
                    public HybridModule create() {
                        return createStockModule(host);
                    }
                },
                new ModuleEntry("TitleBar") {
                    @Override
                    public HybridModule create() {
                        return createTitleBarModule(host);
                    }
                },
                new ModuleEntry("Toast") {
                    @Override
                    public HybridModule create() {
                        return createToastModule(host);
                    }
                },
                new ModuleEntry("Tracker") {
                    @Override
                    public HybridModule create() {
                        return createTrackerModule(host);
                    }
                },
                new ModuleEntry("Trade") {
                    @Override
                    public HybridModule create() {
                        return createTradeModule(host);
                    }
                },
                new ModuleEntry("Upload") {
                    @Override
                    public HybridModule create() {
                        return createUploadModule(host);
                    }
                },
                new ModuleEntry("Vibrator") {
                    @Override
                    public HybridModule create() {
                        return createVibratorModule(host);
                    }
                },
                new ModuleEntry("Common") {
                    @Override
                    public HybridModule create() {
                        return createCommonModule(host);
                    }
                },
                new ModuleEntry("Guba") {
                    @Override
                    public HybridModule create() {
                        return createGubaModule(host);
                    }
                },
                new ModuleEntry("Localization") {
                    @Override
                    public HybridModule create() {
                        // Last entry. Entry order matches the order of the factory declarations,
                        // so a module's list index follows that declaration order.
                        return createLocalizationModule(host);
                    }
                }
        );
    }
}
