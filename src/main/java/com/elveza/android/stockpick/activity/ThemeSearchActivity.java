package com.elveza.android.stockpick.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.elveza.android.stockpick.activity.base.StockPickDsyActivity;

/**
 * The theme search screen, whose result list asks it to put the keyboard away when the list is
 * dragged.
 */
public class ThemeSearchActivity extends StockPickDsyActivity {

    /** Hides the soft keyboard while the user drags the results. */
    public void onResultListDragged() {
        View focus = getCurrentFocus();
        if (focus != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (manager != null) {
                manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
        }
    }
}
