/*
 * Supplies the carousel view with its page adapter, creating a new HomeDynamicCardCarouselAdapter
 * with the given context on each call.
 */
package com.elveza.android.gubainfo.fragment.home.card;

import android.content.Context;

import com.elveza.android.ad.AbsCarouselAdapder;

public class HomeDynamicCardCarouselAdapterFactory implements AbsCarouselAdapder.AdapterFactory {

    @Override
    public AbsCarouselAdapder onCreateAdapter(Context context) {
        return new HomeDynamicCardCarouselAdapter(context);
    }
}
