package com.elveza.android.stocktable.listener;

/**
 * Callback for a click on a quote list item, with its position; the same callback as the stock
 * pick lists use.
 */
public interface ItemClickListener extends com.elveza.android.stockpick.adapter.ItemClickListener {
}
