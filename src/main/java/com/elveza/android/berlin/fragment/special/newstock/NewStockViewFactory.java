/*
 * Maps an integer layout type to the views that show new-stock data and to the column count for
 * that type. The views are a list container, a single-item view, or a view that takes a whole list
 * of items. One shared instance serves all callers. Each create method returns null for a type it
 * has no case for, so callers pass the same type to the matching method and check for null.
 */
package com.elveza.android.berlin.fragment.special.newstock;

import android.content.Context;

public class NewStockViewFactory {

    /**
     * Holder idiom: the instance is created only when getInstance first loads this class, and JVM
     * class initialisation makes that thread-safe.
     */
    private static class SingletonHolder {
        private static NewStockViewFactory instance = new NewStockViewFactory();
    }

    public static NewStockViewFactory getInstance() {
        return NewStockViewFactory.SingletonHolder.instance;
    }

    /**
     * Types 110, 120, 121, 130 and 131 get a NewStockView, and 190 and 191 get an
     * OverNewStockView; each receives its type through setViewType, and any other type yields
     * null.
     */
    public NewStockListView createListView(Context context, int layoutType) {
        NewStockListView view = null;
        switch (layoutType) {
            case 110:
                view = new NewStockView(context);
                view.setViewType(layoutType);
                break;
            case 120:
            case 121:
                view = new NewStockView(context);
                view.setViewType(layoutType);
                break;
            case 130:
            case 131:
                view = new NewStockView(context);
                view.setViewType(layoutType);
                break;
            case 190:
            case 191:
                view = new OverNewStockView(context);
                view.setViewType(layoutType);
                break;
            default:
                break;
        }
        return view;
    }

    /**
     * Single-item views for types 110 to 131, with 121 and 131 giving the image variants; 190 and
     * 191 have no case here and return null, as createOverItemView handles them.
     */
    public NewStockDataView createItemView(Context context, int layoutType) {
        NewStockDataView view = null;
        switch (layoutType) {
            case 110:
                view = new OneNewStockItemView(context);
                break;
            case 120:
                view = new TwoNewStockItemView(context);
                break;
            case 121:
                view = new TwoNewStockWithImgItemView(context);
                break;
            case 130:
                view = new ThreeNewStockItemView(context);
                break;
            case 131:
                view = new ThreeNewStockWithImgItemView(context);
                break;
            default:
                break;
        }
        return view;
    }

    public NewStockItemsView createOverItemView(Context context, int layoutType) {
        NewStockItemsView view = null;
        switch (layoutType) {
            case 190:
                view = new OverNewStockItemView(context);
                break;
            case 191:
                view = new OverNewStockWithImgItemView(context);
                break;
            default:
                break;
        }
        return view;
    }

    /**
     * Columns per row for a type, e.g. 121 gives 2 and 190 gives 1; unknown types give 0.
     */
    public int getSpanCount(int layoutType) {
        int spanCount = 0;
        switch (layoutType) {
            case 110:
            case 190:
            case 191:
                spanCount = 1;
                break;
            case 120:
            case 121:
                spanCount = 2;
                break;
            case 130:
            case 131:
                spanCount = 3;
                break;
            default:
                break;
        }
        return spanCount;
    }
}
