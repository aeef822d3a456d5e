/*
 * Abstract React Native package that exposes two native modules, an exceptions manager and the
 * hybrid bridge, through LazyReactPackage, so each module instance is built by its provider only
 * when React asks for it. Subclasses decide how the context, exceptions and bridge modules are
 * created. The module info provider supplies the JavaScript names ExceptionsManager and
 * HybridBridge for the same two classes, and must stay in step with the specs returned by
 * getNativeModules.
 */
package com.elveza.android.lib.hybrid.support.react;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import com.elveza.android.lib.hybrid.support.react.module.ExceptionsManagerReactModule;
import com.elveza.android.lib.hybrid.support.react.module.HybridBridgeReactModule;
import com.facebook.react.LazyReactPackage;
import com.facebook.react.bridge.ModuleSpec;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.model.ReactModuleInfo;
import com.facebook.react.module.model.ReactModuleInfoProvider;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Provider;

abstract class HybridReactPackage extends LazyReactPackage {
    @Override
    public List<ModuleSpec> getNativeModules(@NonNull final ReactApplicationContext reactContext) {
        // The context module is built eagerly, once per call, and captured by the bridge provider,
        // so the bridge module created from this spec receives this same instance.
        final HybridContextModule contextModule = createContext(reactContext);
        return Arrays.asList(
                ModuleSpec.nativeModuleSpec(ExceptionsManagerReactModule.class, new Provider<ExceptionsManagerReactModule>() {
                    @Override
                    public ExceptionsManagerReactModule get() {
                        return createExceptionsModule();
                    }
                }),
                ModuleSpec.nativeModuleSpec(HybridBridgeReactModule.class, new Provider<HybridBridgeReactModule>() {
                    @Override
                    public HybridBridgeReactModule get() {
                        return createBridgeModule(contextModule);
                    }
                })
        );
    }

    @AnyThread
    abstract HybridContextModule createContext(@NonNull final ReactApplicationContext context);

    @AnyThread
    abstract ExceptionsManagerReactModule createExceptionsModule();

    @AnyThread
    abstract HybridBridgeReactModule createBridgeModule(@NonNull final HybridContextModule context);

    @Override
    public ReactModuleInfoProvider getReactModuleInfoProvider() {
        return new ReactModuleInfoProvider() {
            @Override
            public Map<Class, ReactModuleInfo> getReactModuleInfos() {
                Map<Class, ReactModuleInfo> infoMap = new HashMap<>();

                // This entry differs from the HybridBridge one only in its second constructor
                // argument, which is true here.
                infoMap.put(ExceptionsManagerReactModule.class, new ReactModuleInfo(
                        "ExceptionsManager",
                        true,
                        false,
                        false
                ));
                infoMap.put(HybridBridgeReactModule.class, new ReactModuleInfo(
                        "HybridBridge",
                        false,
                        false,
                        false
                ));
                return infoMap;
            }
        };
    }
}
