/*
 * Sets up the web module when the application starts: one service creator is registered under
 * every type in H5Service.TYPES, a navigator handles this module's page keys, two JavaScript
 * method providers are registered with H5Manager, and an app-info provider builds app and device
 * details for pages on demand. The navigator maps each key to an activity, and for offline-package
 * pages it builds the URL from a JSON description and opens only whitelisted results.
 */
package com.elveza.android.berlin.h5;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.elveza.account.util.ProductTypeUtil;
import com.elveza.android.berlin.h5.bean.EmH5AppInfo;
import com.elveza.android.berlin.h5.jsmethods.WebAppH5MethodsImpl;
import com.elveza.android.berlin.h5.jsmethods.WebPayH5MethodsImpl;
import com.elveza.android.berlin.h5.model.IWebAppH5Methods;
import com.elveza.android.berlin.h5.model.IWebPayH5Methods;
import com.elveza.android.berlin.h5.service.H5ServiceImpl;
import com.elveza.android.constants.ModuleNames;
import com.elveza.android.device.DeviceIdUtil;
import com.elveza.android.fallground.FallGroundManager;
import com.elveza.android.fallground.FallGroundModuleInfo;
import com.elveza.android.h5.api.H5Service;
import com.elveza.android.h5.util.UrlUtils;
import com.elveza.android.lib.attachment.activity.AttachmentActivity;
import com.elveza.android.lib.h5.H5Manager;
import com.elveza.android.lib.h5.jsmethods.BaseH5JsMethods;
import com.elveza.android.lib.h5.model.AppInfo;
import com.elveza.android.lib.h5.provider.AppInfoProvider;
import com.elveza.android.lib.h5.provider.JsMethodsProvider;
import com.elveza.android.lib.h5.view.H5View;
import com.elveza.android.lib.modules.Module;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.modules.navigator.Navigator;
import com.elveza.android.lib.modules.service.ServiceCreator;
import com.elveza.android.logevent.helper.PhoneInfoHelper;
import com.elveza.android.push.util.PushIdHelper;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppVersionUtil;
import com.elveza.android.util.DeviceUtil;
import com.elveza.android.util.NetworkUtil;
import com.elveza.security.api.SecurityEnvService;
import com.elveza.trade.TradeAppConfig;

import skin.lib.SkinManager;

import org.json.JSONObject;

public class H5Module extends Module {

    @Override
    protected void onCreate(Application application) {
        //注册h5有关的service
        ServiceCreator h5Service = new ServiceCreator() {
            @Override
            protected Object create() {
                return createService();
            }

            protected H5Service createService() {
                return new H5ServiceImpl();
            }
        };
        // The same creator object is registered for each listed type.
        for (Class<?> type : H5Service.TYPES) {
            registerService(type, h5Service);
        }

        // Navigation requests aimed at this module's name reach H5Navigator.onStart with their key
        // and arguments.
        registerNavigator(ModuleNames.h5Module, new H5Navigator());

        H5Manager h5Manager = H5Manager.getInstance();
        // Each provider pairs a JS method interface with a factory that builds its implementation
        // for a given H5View: one for the pay methods, one for the app methods.
        h5Manager.register(new JsMethodsProvider() {
            @Override
            public BaseH5JsMethods create(H5View h5view) {
                return new WebPayH5MethodsImpl(h5view);
            }

            @Override
            public Class getH5JsMethodsClass() {
                return IWebPayH5Methods.class;
            }
        });

        h5Manager.register(new JsMethodsProvider() {
            @Override
            public BaseH5JsMethods create(H5View h5view) {
                return new WebAppH5MethodsImpl(h5view);
            }

            @Override
            public Class getH5JsMethodsClass() {
                return IWebAppH5Methods.class;
            }
        });

        h5Manager.setAppInfoProvider(new AppInfoProvider() {
            @Override
            public AppInfo getAppInfo() {
                // A new object is filled on every call, so values such as network type, IP address
                // and push token reflect the moment of the request; the same unique ID fills both
                // uniqueId and the keychain ID.
                EmH5AppInfo emH5AppInfo = new EmH5AppInfo();
                emH5AppInfo.appname = AppContextHolder.getContext().getPackageName();
                emH5AppInfo.appversion = AppVersionUtil.getVersionName();
                emH5AppInfo.mobileimei = DeviceIdUtil.getImei(AppContextHolder.getContext());
                emH5AppInfo.mobilemac = DeviceUtil.getMacAddress();
                emH5AppInfo.mobile = DeviceUtil.getPhoneNumber();
                emH5AppInfo.ProductType = ProductTypeUtil.getProductType();
                emH5AppInfo.uniqueId = DeviceIdUtil.getUniqueId(AppContextHolder.getContext());
                emH5AppInfo.network = PhoneInfoHelper.getNetworkType(AppContextHolder.getContext());
                emH5AppInfo.setKeychainID(DeviceIdUtil.getUniqueId(AppContextHolder.getContext()));
                emH5AppInfo.setTxtradeosv(TradeAppConfig.getTradeInfoAppType());
                emH5AppInfo.setDeviceId(DeviceUtil.getDeviceId(AppContextHolder.getContext()));
                emH5AppInfo.setPushtoken(PushIdHelper.getPushToken(AppContextHolder.getContext()));
                emH5AppInfo.setDeviceIP(NetworkUtil.getIpAddress(AppContextHolder.getContext()));
                // The security service is looked up through ModuleRouter twice, once for the
                // environment content and once for the value passed to setgToken.
                String securityEnv = ModuleRouter.getService(SecurityEnvService.class).getSecurityEnvContent();
                emH5AppInfo.setgToken(ModuleRouter.getService(SecurityEnvService.class).getGToken());
                emH5AppInfo.setSecurityEnvContent(securityEnv);
                emH5AppInfo.setAppKey(PhoneInfoHelper.getAppKey(AppContextHolder.getContext()));
                return emH5AppInfo;
            }
        });
    }

    private static class H5Navigator implements Navigator {

        /**
         * Returns true when the key was handled and false for unknown keys; each started activity
         * gets FLAG_ACTIVITY_NEW_TASK because the context need not be an activity.
         */
        @Override
        public boolean onStart(Context context, String key, Bundle args) {

            switch (key) {
                // The empty key opens the standard web activity with the given args as extras.
                case "":
                    context.startActivity(new Intent(context, WebH5Activity.class)
                            .putExtras(args)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    return true;
                case "pay":
                    context.startActivity(new Intent(context, WebH5PayActivity.class)
                            .putExtras(args)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    return true;
                case "tabH5":
                    context.startActivity(new Intent(context, H5TabActivity.class)
                            .putExtras(args)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    return true;
                // Reads a JSON object from the "content" argument with key, params, theme (default
                // "b"), defaultHost and titlebartype (default "default"); this case always reports
                // the key as handled, even when nothing opens.
                case "fallgroundPage":
                    if (args != null) {
                        String msg = args.getString("content");
                        if (!TextUtils.isEmpty(msg)) {
                            try {
                                JSONObject object = new JSONObject(msg);
                                String key1 = object.optString("key");

                                String params = object.optString("params");
                                String theme = object.optString("theme", "b");
                                String defaultHost = object.optString("defaultHost");
                                String defaultTitleBarType = object.optString("titlebartype", "default");

                                // The white skin adds "color=w"; black and any other skin leave it
                                // as "color=", so userinfo is "platform=android&color=w" or
                                // "platform=android&color=".
                                String color = "color=";
                                switch (SkinManager.getInstance()) {
                                    case WHITE:
                                        color += "w";
                                        break;
                                    case BLACK:
                                        color += "";
                                        break;
                                    default:
                                        break;
                                }
                                String userinfo = "";
                                userinfo += "platform=android&" + color;

                                String url = "";
                                // Prefers the ready offline package path, then the online URL;
                                // with no module info, defaultHost is used and params follow it
                                // directly with no "?". Example: path "/pkg/index.html", params
                                // "id=5" and the white skin give
                                // "/pkg/index.html?id=5&platform=android&color=w"; with empty
                                // params, "/pkg/index.html?platform=android&color=w". Module info
                                // that is neither ready nor online leaves url empty.
                                FallGroundModuleInfo info = FallGroundManager.getModuleInfo(key1);
                                if (info != null) {
                                    if (info.isFallGroundReady()) {
                                        url = info.getFallGroundPath() + "?" + params + (TextUtils.isEmpty(params) ? "" : "&") + userinfo;
                                    } else if (!TextUtils.isEmpty(info.getOnlineUrl())) {
                                        url = info.getOnlineUrl() + "?" + params + (TextUtils.isEmpty(params) ? "" : "&") + userinfo;
                                    }
                                } else {
                                    if (!TextUtils.isEmpty(defaultHost)) {
                                        url = defaultHost + params + (TextUtils.isEmpty(params) ? "" : "&") + userinfo;
                                    }
                                }
                                if (!TextUtils.isEmpty(url)) {
                                    // A URL failing the whitelist is dropped, and the key still
                                    // counts as handled.
                                    if (!UrlUtils.isWhitelisted(url)) {
                                        return true;
                                    }

                                    // Only theme, URL and title-bar type are passed to the
                                    // activity; the other arguments are not forwarded.
                                    Bundle bundle = new Bundle();
                                    bundle.putString("supportThemeType", theme);
                                    bundle.putString("url", url);
                                    bundle.putString("titlebartype", defaultTitleBarType);

                                    context.startActivity(new Intent(context, WebH5Activity.class)
                                            .putExtras(bundle)
                                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                }
                            } catch (Exception e) {
                                // JSON parse errors are printed and swallowed.
                                e.printStackTrace();
                            }
                        }
                    }
                    return true;
                case "attachment":
                    // Passes the download URL and MIME type on under the "arg_" keys.
                    Intent intent = new Intent(context, AttachmentActivity.class);
                    intent.putExtra("arg_download_url", args.getString("download_url"));
                    intent.putExtra("arg_mime_type", args.getString("mime_type"));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    return true;
                default:
                    break;
            }

            // False tells the caller this navigator does not handle the key.
            return false;
        }
    }
}
