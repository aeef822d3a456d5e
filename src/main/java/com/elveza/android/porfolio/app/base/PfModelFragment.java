/*
 * Gives each fragment its own EventDispatcher, created in onCreate; in onDestroy it cancels all
 * requests and unregisters from the bus. getModel returns null before onCreate.
 */
package com.elveza.android.porfolio.app.base;

import android.os.Bundle;

import com.elveza.android.display.model.EventDispatcher;

public abstract class PfModelFragment extends PfBaseFragment {
    private EventDispatcher model;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        model = new EventDispatcher();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        model.cancelAllRequests();
        model.unregisterFromBus();
    }

    public EventDispatcher getModel() {
        return model;
    }


}
