/*
 * Chooses the page class for a numeric category and passes the view and display config through to
 * its constructor.
 */
package com.elveza.android.stockpick.hkpage;

import android.view.View;

import com.elveza.android.display.model.EventDispatcher;

public final class StkPickPageFactory {


    public static BaseStkPickPage createPage(int category, View contentView, EventDispatcher displayConfig) {
        switch (category) {
            case 1:
                return new FirstStylePage(contentView, displayConfig);
            case 2:
                return new ValueGrowthPage(contentView, displayConfig);
            case 3:
                return new NewHighStagePage(contentView, displayConfig);
            case 4:
                return new FourthStylePage(contentView, displayConfig);
            // Any unmatched value, including 0 or a negative number, falls back to
            // DefaultStylePage.
            default:
                return new DefaultStylePage(contentView, displayConfig);
        }
    }


}
