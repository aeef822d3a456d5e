package com.elveza.android.stockpick.activity.base;

import com.elveza.android.base.BaseActivity;

/**
 * Base of the stock-pick screens that show a page of their own (a web page, a static layout)
 * and load no request models.
 */
public abstract class StockPickSimpleActivity extends BaseActivity {
}
