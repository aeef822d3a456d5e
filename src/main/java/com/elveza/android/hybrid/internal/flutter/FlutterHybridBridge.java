/*
 * Flutter provider that builds page fragments, opens EMFlutterActivity and sets up the
 * FlutterBoost engine. init must run first: once the engine has been created, its lifecycle
 * listener builds the FlutterHybridPlugin around a HybridDispatcher and adds it to the engine. The
 * theme, passport, locale and quote-colour hooks forward to that plugin and do nothing while it
 * does not exist yet.
 */
package com.elveza.android.hybrid.internal.flutter;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.elveza.android.hybrid.internal.api.app.modules.AppHybridModuleFactory;
import com.elveza.android.lib.hybrid.core.HybridDispatcher;
import com.elveza.android.lib.hybrid.core.HybridModuleFactory;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.flutter.FlutterRoute;
import com.elveza.android.util.flutter.IFlutterProvider;
import com.elveza.intl.LocaleManager;
import com.idlefish.flutterboost.interfaces.INativeRouter;
import com.idlefish.flutterboost.containers.FlutterFragment;

import io.flutter.embedding.android.FlutterView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FlutterHybridBridge implements IFlutterProvider {

    /**
     * Null until onEngineCreated runs, so every change hook checks it before use.
     */
    private FlutterHybridPlugin plugin;

    @NonNull
    @Override
    public Fragment getFragment(FlutterRoute route) {
        return createFragment(route);
    }

    @NonNull
    public FlutterFragment createFragment(FlutterRoute route) {
        // Passing EMFlutterFragment as the class gives each fragment its skinned splash screen;
        // opaque mode keeps the Flutter view from showing what lies behind it.
        return new FlutterFragment.NewEngineFragmentBuilder(EMFlutterFragment.class)
                .url(route.getUrl())//指定路由名
                .params(route.getParams())
                .transparencyMode(FlutterView.TransparencyMode.opaque)
                .build();
    }

    @Override
    public void openPage(Context context, FlutterRoute router) {
        // Opens a separate full-screen activity instead of returning a fragment for the caller to
        // place.
        EMFlutterActivity.start(context, router);
    }

    @Override
    public void init(Application application) {

        final INativeRouter routeHandler = new INativeRouter() {
            @Override
            public void openContainer(Context context, String url, Map<String, Object> urlParams, int requestCode, Map<String, Object> exts) {
            }
        };

        com.idlefish.flutterboost.FlutterBoost.BoostLifecycleListener engineListener = new com.idlefish.flutterboost.FlutterBoost.BoostLifecycleListener() {
            @Override
            public void beforeCreateEngine() {

            }

            @Override
            public void onEngineCreated() {
                // 创建 Flutter 插件的 MethodCallHandler 处理类。

                FlutterHostContext hostContext = new FlutterHostContext(application);
                // The dispatcher resolves module and method names through AppHybridModuleFactory,
                // and the host context gives modules the activity FlutterBoost currently tracks.
                List<HybridModuleFactory> modules = new ArrayList<>();
                modules.add(new AppHybridModuleFactory());
                plugin = new FlutterHybridPlugin(new HybridDispatcher(hostContext, modules));

                // Adding the plugin to the engine attaches it, which opens its method channel;
                // until then its notify methods send nothing.
                com.idlefish.flutterboost.FlutterBoost.instance().engine().getPlugins().add(plugin);
            }
        };

        // The engine starts as soon as any activity is created and renders through a texture.
        com.idlefish.flutterboost.Platform engineBuilder = new com.idlefish.flutterboost.FlutterBoost.ConfigBuilder(application, routeHandler)
                .whenEngineStart(com.idlefish.flutterboost.FlutterBoost.ConfigBuilder.ANY_ACTIVITY_CREATED)
                .renderMode(FlutterView.RenderMode.texture)
                .lifecycleListener(engineListener)
                .build();

        com.idlefish.flutterboost.FlutterBoost.instance().init(engineBuilder);
    }

    @Override
    public void onThemeChanged() {
        if (plugin != null) {
            // Sends the current skin mode to the Dart side.
            plugin.notifyThemeChanged(ResourceUtil.getSkinMode());
        }
    }

    @Override
    public void onPassportChanged() {
        if (plugin != null) {
            plugin.notifyPassportChanged();
        }
    }

    @Override
    public void onLocaleChanged() {
        if (plugin != null) {
            // Sends the current locale code to the Dart side.
            plugin.notifyLocaleChanged(LocaleManager.currentLocaleCode());
        }
    }

    @Override
    public void onHQColorFlagChanged() {
        if (plugin != null) {
            plugin.notifyHQColorFlagChanged();
        }
    }
}
