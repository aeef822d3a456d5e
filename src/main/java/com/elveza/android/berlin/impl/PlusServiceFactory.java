/*
 * Hands the plus library its collaborators: the shared BusEventSender and PlusJsonCallbackImpl
 * singletons for refresh and JSON callbacks, and a new PlusPopupWindowImpl or HomePageProvider on
 * each request. createPopWindow needs an Activity context, because PlusPopupWindowImpl casts to
 * it.
 */
package com.elveza.android.berlin.impl;

import android.content.Context;

import com.elveza.android.berlin.HomePageProvider;
import com.elveza.plus.PlusPage;
import com.elveza.plus.popup.PlusComponentFactory;
import com.elveza.plus.popup.PlusJsonCallback;
import com.elveza.plus.popup.PlusPopWindowView;
import com.elveza.plus.popup.PlusRefreshCallback;

public class PlusServiceFactory implements PlusComponentFactory {
    @Override
    public PlusRefreshCallback getRefreshCallback() {
        return BusEventSender.getInstance();
    }

    @Override
    public PlusJsonCallback getJsonCallback() {
        return PlusJsonCallbackImpl.getInstance();
    }

    @Override
    public PlusPopWindowView createPopWindow(Context context) {
        return new PlusPopupWindowImpl(context);
    }

    @Override
    public PlusPage getPage() {
        return new HomePageProvider();
    }
}
