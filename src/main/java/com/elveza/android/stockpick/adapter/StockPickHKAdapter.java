/*
 * Stock-pick adapter whose three hooks are all empty, so child taps log nothing and the red dot
 * stays as the layout left it.
 */
package com.elveza.android.stockpick.adapter;

import android.view.View;

import com.elveza.android.stocktable.bean.StockPickChild;

public class StockPickHKAdapter extends StockPickAdapter {

    @Override
    protected void onChildExposed(View v, StockPickChild child) {

    }

    @Override
    protected void updateRedDot(String name, View redDot) {

    }

    @Override
    protected void onChildRead(String name, View redDot) {

    }
}
