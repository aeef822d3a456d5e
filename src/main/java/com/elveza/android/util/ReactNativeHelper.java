package com.elveza.android.util;

import android.net.Uri;
import android.os.Bundle;

import com.elveza.android.constants.ModuleNames;
import com.elveza.android.lib.modules.ModuleRouter;

/**
 * Opens React Native pages by id. This build carries no React Native runtime or bundles, so no
 * page id can be opened and {@link CustomURL} falls back to the page's web address.
 */
public class ReactNativeHelper {

    public static boolean canOpen(String id) {
        return false;
    }

    /**
     * Opens the page through the hybrid module's React navigator, with the link's query
     * parameters as the page's initial properties.
     */
    public static void open(String id, String url) {
        Uri uri = Uri.parse(url);
        Bundle properties = new Bundle();
        for (String name : uri.getQueryParameterNames()) {
            properties.putString(name, uri.getQueryParameter(name));
        }
        Bundle args = new Bundle();
        args.putString("id", id);
        args.putBundle("initialProperties", properties);
        ModuleRouter.open(AppContextHolder.getContext(), ModuleNames.hybridModule, "react", args);
    }
}
