/*
 * Boots the launcher module when the application is created. onCreate registers three push message
 * handlers and a channel listener, then the text, account and component services, then the
 * navigator under the launcher module name, then the push bridge delegate, and last two H5 method
 * factories. Each H5 factory pairs an implementation built per H5View with the interface class
 * that describes its JavaScript methods. NavigationHandler turns action strings into screens: most
 * actions start a single activity, and three hand off to LiveLauncher.
 */
package com.elveza.android.berlin;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elveza.account.callback.AccountInfo;
import com.elveza.android.activity.TodayBigNewsActivity;
import com.elveza.android.activity.settingactivity.DisplaySettingsActivity;
import com.elveza.android.activity.settingactivity.SkinThemeSettingActivity;
import com.elveza.android.activity.settingactivity.SystemSettingActivityNew;
import com.elveza.android.berlin.activity.AboutMeActivity;
import com.elveza.android.berlin.activity.AppRecommendActivity;
import com.elveza.android.berlin.activity.FeatureManagerActivity;
import com.elveza.android.berlin.activity.MeActivity;
import com.elveza.android.berlin.h5.model.IWebFundTradeH5Methods;
import com.elveza.android.berlin.h5.model.IWebQAH5Methods;
import com.elveza.android.berlin.impl.AccountInfoProvider;
import com.elveza.android.berlin.impl.PlusServiceFactory;
import com.elveza.android.berlin.impl.AppInfoProvider;
import com.elveza.android.berlin.support.LiveLauncher;
import com.elveza.android.berlin.util.PermissionManager;
import com.elveza.android.constants.ModuleNames;
import com.elveza.android.lib.modules.Module;
import com.elveza.android.lib.modules.navigator.Navigator;
import com.elveza.android.lib.modules.service.LazyService;
import com.elveza.android.push.PushRegistry;
import com.elveza.android.push.channel.ChannelState;
import com.elveza.android.push.messages.AdMessage;
import com.elveza.android.push.messages.EmServiceMessage;
import com.elveza.android.push.messages.EmUpdateMessage;
import com.elveza.android.qrcode.CaptureActivity;
import com.elveza.plus.popup.PlusComponentFactory;
import com.elveza.plus.popup.PlusTextProvider;

public class LauncherModule extends Module {

    /**
     * Each PushRegistry.register call pairs a message class with the handler for it. The channel
     * listener binds push to the application on every event that reports a connection, so a
     * reconnect binds again.
     */
    private static void registerPushHandlers(final Application application) {
        PushRegistry.register(AdMessage.class, new com.elveza.android.handler.AdMessageHandler());
        PushRegistry.register(EmUpdateMessage.class, new com.elveza.android.handler.UpdateMessageHandler());
        PushRegistry.register(EmServiceMessage.class, new com.elveza.android.handler.ServiceMessageHandler());
        PushRegistry.addChannelListener(new PushRegistry.ChannelListener() {
            @Override
            public void onChannelChanged(ChannelState event) {
                if (event.isConnected()) {
                    com.elveza.push.PushBinder.bind(application);
                }
            }
        });
    }

    @Override
    protected void onCreate(Application application) {
        // PermissionManager.init runs first, before any push handler or service is registered.
        PermissionManager.init();

        registerPushHandlers(application);

        registerService(PlusTextProvider.class, new AppInfoProvider());

        registerService(AccountInfo.class, new AccountInfoProvider());
        // The PlusServiceFactory is not built here. It is built only when LazyService calls
        // create(), which passes the work on to createFactory().
        registerService(PlusComponentFactory.class, new LazyService(){
            @Override
            protected Object create() {
                return createFactory();
            }

            protected PlusComponentFactory createFactory() {
                return new PlusServiceFactory();
            }
        });

        registerNavigator(ModuleNames.launcherModule, new NavigationHandler());

        com.elveza.android.push.bridge.PushBridge.setDelegate(new com.elveza.push.PushDelegate());

        com.elveza.android.lib.h5.H5Manager h5Manager = com.elveza.android.lib.h5.H5Manager.getInstance();
        // The factory builds a new WebFundTradeH5Methods for each H5View it is given.
        // getH5JsMethodsClass reports IWebFundTradeH5Methods as the interface that describes those
        // methods.
        h5Manager.register(new com.elveza.android.lib.h5.factory.H5MethodsFactory() {
            @Override
            public com.elveza.android.lib.h5.methods.H5Methods create(com.elveza.android.lib.h5.view.H5View view) {
                return new com.elveza.android.berlin.h5.impl.WebFundTradeH5Methods(view);
            }

            @Override
            public Class getH5JsMethodsClass() {
                return IWebFundTradeH5Methods.class;
            }
        });
        // This factory follows the same pattern for the Q&A methods: a new WebQAH5Methods per
        // view, described by IWebQAH5Methods.
        h5Manager.register(new com.elveza.android.lib.h5.factory.H5MethodsFactory() {
            @Override
            public com.elveza.android.lib.h5.methods.H5Methods create(com.elveza.android.lib.h5.view.H5View view) {
                return new com.elveza.android.berlin.h5.impl.WebQAH5Methods(view);
            }

            @Override
            public Class getH5JsMethodsClass() {
                return IWebQAH5Methods.class;
            }
        });
    }

    /**
     * Returns true when it starts a screen for the action and false for any action it does not
     * know. Switching on a null action string throws NullPointerException. Every case except the
     * default reads or passes through args without a null check.
     */
    private static class NavigationHandler implements Navigator {
        @Override
        public boolean onStart(Context context, String action, Bundle args) {
            switch (action) {
                case "home": {
                    // The invoke URL is copied from args as it is. Bundle.getString gives null
                    // when the key is missing, so the extra is then null.
                    Intent intent = new Intent(context, com.elveza.android.berlin.activity.HomeActivity.class);
                    intent.putExtra("CONTEXT_KEY_INVOKE_URL", args.getString("CONTEXT_KEY_INVOKE_URL"));
                    // NEW_TASK lets a context that is not an Activity start the screen. SINGLE_TOP
                    // together with CLEAR_TOP reuses a HomeActivity already in the task and closes
                    // the activities above it, rather than stacking a second home screen.
                    intent.addFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    );
                    context.startActivity(intent);
                    return true;
                }

                case "liveChannel": {
                    // Bundle.getInt gives 0 when "channelId" is missing, so that case launches
                    // channel 0.
                    LiveLauncher.getInstance().launchLive(context, args.getInt("channelId"));
                    return true;
                }

                case "vodChannel": {
                    // "channelId" works as it does for live: a missing key becomes 0.
                    LiveLauncher.getInstance().launchVod(context, args.getInt("channelId"));
                    return true;
                }

                case "scanQRCode": {
                    Intent intent = new Intent(context, CaptureActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    return true;
                }


                case "systemSettings": {
                	Intent intent = new Intent(context, SystemSettingActivityNew.class);
                	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    return true;
                }

                case "skinSetting": {
                    Intent intent = new Intent(context, SkinThemeSettingActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    return true;
                }

                case "displaySetting": {
                    Intent intent = new Intent(context, DisplaySettingsActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    return true;
                }

                case "millionChallengeGame": {
                    LiveLauncher.getInstance().launchHome(context);
                    return true;
                }


                case "feature": {
                    Intent intent = new Intent(context, FeatureManagerActivity.class);
                    // The caller's "toAdd" flag is passed on under the name "directAdd" and
                    // defaults to false when it is absent.
                    intent.putExtra("directAdd", args.getBoolean("toAdd", false));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    return true;
                }


                case "appRecommend": {
                    Intent intent = new Intent(context, AppRecommendActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    return true;
                }

                case "aboutMe": {
                    Intent intent = new Intent(context, AboutMeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    return true;
                }

                case "me": {
                    Intent intent = new Intent(context, MeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    return true;
                }


                case "todayBigNews": {
                    Intent intent = new Intent(context, TodayBigNewsActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    return true;
                }


                // Returning false tells the caller that this navigator did not handle the action.
                default: {
                    return false;
                }
            }

        }
    }


}
