package com.elveza.android.berlin.impl;

import com.elveza.android.util.log.Logger;
import com.elveza.plus.popup.PlusJsonCallback;

import org.json.JSONObject;

/**
 * Singleton. When the trade base configuration has been parsed, the plus pages are told to
 * refresh (through {@link BusEventSender}), so they show the entries of the new configuration.
 */
public class PlusJsonCallbackImpl implements PlusJsonCallback {

    private static final PlusJsonCallbackImpl INSTANCE = new PlusJsonCallbackImpl();

    private PlusJsonCallbackImpl() {
    }

    public static PlusJsonCallbackImpl getInstance() {
        return INSTANCE;
    }

    @Override
    public void onConfigParsed(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        Logger.debug("PlusJsonCallbackImpl", "trade base config parsed");
        BusEventSender.getInstance().onRefreshed();
    }
}
