package com.elveza.android.stockdetail.activity;

/**
 * The Level-2 full order book of a stock (extra "stock"): the Level-2 buy-deal view on a whole
 * screen, as {@link BuySellQueueDetailActivity} shows it.
 */
public class Level2QuotationActivity extends BuySellQueueDetailActivity {
}
