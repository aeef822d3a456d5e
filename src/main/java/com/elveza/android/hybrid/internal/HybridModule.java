/*
 * Sets up the hybrid runtime when the module is created, then exposes it to the rest of the app.
 * It registers an API-level check as a service, a navigator that opens React pages, and an H5
 * handler factory that wraps each H5 container in H5HybridHandler with IWebHybridH5Methods as its
 * JS method set. ReactLauncher turns "react" and "reactDev" requests into an intent for
 * EMReactActivity.
 */
package com.elveza.android.hybrid.internal;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elveza.android.constants.ModuleNames;
import com.elveza.android.hybrid.internal.h5.H5HybridHandler;
import com.elveza.android.hybrid.internal.h5.IWebHybridH5Methods;
import com.elveza.android.hybrid.internal.react.EMReactActivity;
import com.elveza.android.hybrid.service.ApiLevelChecker;
import com.elveza.android.lib.h5.H5Manager;
import com.elveza.android.lib.h5.factory.H5HandlerFactory;
import com.elveza.android.lib.h5.handler.H5Handler;
import com.elveza.android.lib.h5.view.H5Container;
import com.elveza.android.lib.modules.Module;
import com.elveza.android.lib.modules.navigator.Navigator;

public class HybridModule extends Module {

    @Override
    protected void onCreate(Application application) {
        HybridRuntime.init(application);
        // HybridInitializer.init catches everything thrown inside it, so the registrations below
        // still run when hybrid setup fails.
        HybridInitializer.init(application);

        // 注册服务
        registerService(ApiLevelChecker.class, new SdkVersionChecker());

        // 注册导航
        registerNavigator(ModuleNames.hybridModule, new ReactLauncher());

        // 注册 H5 再封装
        H5Manager.getInstance().register(new H5HandlerFactory() {
            @Override
            public H5Handler create(H5Container container) {
                return new H5HybridHandler(container);
            }

            @Override
            public Class getH5JsMethodsClass() {
                return IWebHybridH5Methods.class;
            }
        });
    }

    private static class ReactLauncher implements Navigator {

        @Override
        public boolean onStart(Context context, String navigator, Bundle bundle) {
            // Only "react" and "reactDev" are handled, and they differ only in the
            // useDeveloperSupport extra; any other name returns false.
            switch (navigator) {
                case "react":
                    launchReact(context, bundle, false);
                    return true;
                case "reactDev":
                    launchReact(context, bundle, true);
                    return true;
                default:
                    break;
            }
            return false;
        }

        private static void launchReact(Context context, Bundle bundle, boolean useDeveloperSupport) {
            Intent intent = new Intent(context, EMReactActivity.class);
            // Android requires NEW_TASK when the context is not an Activity, such as the
            // application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("useDeveloperSupport", useDeveloperSupport);
            // These keys match the ones put by HybridInitializer's openReact; a missing key yields
            // a null extra.
            intent.putExtra("id", bundle.getString("id"));
            intent.putExtra("component", bundle.getString("component"));
            intent.putExtra("initialProperties", bundle.getBundle("initialProperties"));
            context.startActivity(intent);
        }
    }
}
