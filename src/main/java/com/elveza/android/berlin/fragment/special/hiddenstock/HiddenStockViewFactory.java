/*
 * Maps numeric type codes to concrete hidden-stock views through one shared factory instance. Code
 * 210 selects the HiddenStockView block and its single-stock item view, and 290 selects the
 * OverHiddenStockView block and its list item view.
 */
package com.elveza.android.berlin.fragment.special.hiddenstock;

import android.content.Context;

public class HiddenStockViewFactory {
    public static HiddenStockViewFactory getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Type 210 yields HiddenStockView and 290 yields OverHiddenStockView, and each is told its
     * type; any other code returns null, which callers must check.
     */
    public HiddenStockBlockView createStockView(Context context, int type) {
        HiddenStockBlockView view = null;
        switch (type) {
            case 210:
                view = new HiddenStockView(context);
                view.setViewType(type);
                return view;
            case 290:
                view = new OverHiddenStockView(context);
                view.setViewType(type);
                return view;
        }
        return view;
    }

    /**
     * Only 210 produces an item view here; every other type returns null.
     */
    public StockItemView createOneItemView(Context context, int type) {
        StockItemView v = null;
        switch (type) {
            case 210:
                v = new OneHiddenStockItemView(context);
                return v;
        }
        return v;
    }

    /**
     * Only 290 produces an item view; other types give null, which OverHiddenStockView treats as
     * nothing to show.
     */
    public OverStockItemView createOverItemView(Context context, int type) {
        OverStockItemView v = null;
        switch (type) {
            case 290:
                v = new OverHiddenStockItemView(context);
                return v;
        }
        return v;
    }

    /**
     * The holder class is initialized on the first getInstance call, so the JVM creates the single
     * instance lazily and exactly once.
     */
    private static class SingletonHolder {
        private static HiddenStockViewFactory instance = new HiddenStockViewFactory();
    }
}
