package com.elveza.android.stockpick.hkpage;

import android.view.View;

import com.elveza.android.display.model.EventDispatcher;

/**
 * Hong Kong stock-pick page of any other category: the stocks at a new stage high.
 */
public class DefaultStylePage extends NewHighStagePage {

    public DefaultStylePage(View contentView, EventDispatcher displayConfig) {
        super(contentView, displayConfig);
    }
}
