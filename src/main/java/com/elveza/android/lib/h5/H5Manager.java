package com.elveza.android.lib.h5;

import com.elveza.android.lib.h5.factory.H5MethodsFactory;
import com.elveza.android.lib.h5.model.AppInfo;
import com.elveza.android.lib.h5.module.H5Module;
import com.elveza.android.lib.h5.plugin.TradeUserProvider;
import com.elveza.android.lib.h5.provider.AppInfoProvider;
import com.elveza.android.lib.h5.view.H5View;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide registry of the H5 layer: the module factories the app's modules register (every
 * H5 page gets one module from each, in registration order) and the providers of app info and
 * trade accounts that pages read.
 */
public class H5Manager {
    private static final H5Manager INSTANCE = new H5Manager();

    private final List<H5MethodsFactory> factories = new CopyOnWriteArrayList<>();
    private volatile AppInfoProvider appInfoProvider;
    private volatile TradeUserProvider tradeUserProvider;

    private H5Manager() {
    }

    public static H5Manager getInstance() {
        return INSTANCE;
    }

    /**
     * Adds a factory; a factory already registered is not added twice.
     */
    public void register(H5MethodsFactory factory) {
        if (factory != null && !factories.contains(factory)) {
            factories.add(factory);
        }
    }




    public List<H5MethodsFactory> getFactories() {
        return new ArrayList<>(factories);
    }

    /**
     * Builds the modules of one page; a factory that makes nothing for the page is skipped. A
     * module that names no methods interface gets its factory's.
     */
    public List<H5Module> createModules(H5View view) {
        List<H5Module> modules = new ArrayList<>();
        for (H5MethodsFactory factory : factories) {
            H5Module module = factory.create(view);
            if (module != null) {
                if (module.getMethodsClass() == null) {
                    module.setMethodsClass(factory.getH5JsMethodsClass());
                }
                modules.add(module);
            }
        }
        return modules;
    }

    public void setAppInfoProvider(AppInfoProvider provider) {
        this.appInfoProvider = provider;
    }

    /**
     * The app info for a page, or null when no provider is set.
     */
    public AppInfo getAppInfo() {
        AppInfoProvider provider = appInfoProvider;
        return provider != null ? provider.getAppInfo() : null;
    }

    public void setTradeUserProvider(TradeUserProvider provider) {
        this.tradeUserProvider = provider;
    }

    /**
     * The trade accounts for a page; empty when no provider is set or it gives none.
     */
    public JSONArray getTradeUsers() {
        TradeUserProvider provider = tradeUserProvider;
        JSONArray users = provider != null ? provider.getTradeUsers() : null;
        return users != null ? users : new JSONArray();
    }
}
