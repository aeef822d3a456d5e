/*
 * Supplies the widget's rows from a list of StockInfo built from SelfStockCache. load rebuilds
 * that list on creation, on every onDataSetChanged, and whenever this widget's request broadcast
 * arrives, after which the receiver broadcasts an update to SelfStockWidgetProvider for the same
 * widget id. load, getCount and getViewAt all synchronize on this factory, so rows are not read
 * while the list is being rebuilt. The receiver is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.elveza.android.stocktable.widget;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import androidx.core.content.ContextCompat;

import com.elveza.android.base.R;
import com.elveza.android.stocktable.cache.SelfStockCache;
import com.elveza.android.util.log.Logger;
import com.elveza.stock.bean.Stock;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the self-stock widget: the self stocks with the quotes the app last loaded for its
 * self-stock list. A refresh request from the widget reloads them and tells the widget to redraw.
 */
public class StockRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {
    /** True while the rows load; the widget then skips a second reload. */
    public static volatile boolean isLoading;

    private final Context context;
    private final int appWidgetId;
    private final List<StockInfo> stocks = new ArrayList<>();

    private final BroadcastReceiver requestReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            load();
            // setClass makes the intent explicit, so only the provider receives it, and the id
            // tells it which widget to redraw.
            Intent update = new Intent("com.elveza.android.widget.selfstock.ACTION_UPDATE_WIDGET");
            update.setClass(context, SelfStockWidgetProvider.class);
            update.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            context.sendBroadcast(update);
        }
    };

    public StockRemoteViewsFactory(Context context, Intent intent) {
        this.context = context;
        // An intent without the extra yields INVALID_APPWIDGET_ID.
        this.appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);
    }

    @Override
    public void onCreate() {
        // The action ends with the widget id, so each factory hears only its own widget's
        // requests, e.g. id 7 listens for the action suffixed "7". RECEIVER_NOT_EXPORTED keeps
        // broadcasts from other apps out.
        ContextCompat.registerReceiver(context, requestReceiver,
                new IntentFilter("com.elveza.android.widget.selfstock.ACTION_SEND_REQUEST" + appWidgetId),
                ContextCompat.RECEIVER_NOT_EXPORTED);
        load();
    }

    @Override
    public void onDataSetChanged() {
        load();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate.
        context.unregisterReceiver(requestReceiver);
    }

    private synchronized void load() {
        // isLoading is static, shared by every factory; the finally block clears it even when
        // loading throws.
        isLoading = true;
        try {
            List<com.elveza.stock.bean.StockInfo> quotes = SelfStockCache.instance.load();
            // Clearing comes after the cache call, so if that call throws the previous rows stay
            // and the error is logged.
            stocks.clear();
            if (quotes != null) {
                for (com.elveza.stock.bean.StockInfo quote : quotes) {
                    // Null quotes and quotes without a market code are skipped, so there can be
                    // fewer rows than cached quotes.
                    if (quote != null && quote.getCodeWithMarket() != null) {
                        stocks.add(new StockInfo(quote));
                    }
                }
            }
        } catch (Exception e) {
            Logger.e("StockRemoteViewsFactory", "loading the widget's quotes failed", e);
        } finally {
            isLoading = false;
        }
    }

    @Override
    public synchronized int getCount() {
        return stocks.size();
    }

    @Override
    public synchronized RemoteViews getViewAt(int position) {
        RemoteViews row = new RemoteViews(context.getPackageName(), R.layout.widget_self_stock_item);
        // A position outside the list gets the bare row layout instead of an exception.
        if (position < 0 || position >= stocks.size()) {
            return row;
        }
        StockInfo stock = stocks.get(position);
        row.setTextViewText(R.id.tv_widget_stock_name, stock.getName());
        row.setTextViewText(R.id.tv_widget_stock_price, stock.getPriceStr());
        String delta = stock.getDeltaStr();
        // Only a rise, coloured red, gets "+" in front, e.g. "1.20" becomes "+1.20"; other deltas
        // keep their own text.
        row.setTextViewText(R.id.tv_widget_stock_change, stock.getColor() == Color.RED ? "+" + delta : delta);
        row.setTextColor(R.id.tv_widget_stock_price, stock.getColor());
        row.setTextColor(R.id.tv_widget_stock_change, stock.getColor());
        // The platform merges this fill-in intent into the collection's click template when the
        // row is tapped, adding the row's stock.
        Intent fillIn = new Intent();
        fillIn.putExtra("stock", new Stock(stock.getCode(), stock.getName()));
        row.setOnClickFillInIntent(R.id.ll_widget_stock_item, fillIn);
        return row;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null lets the host use its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions and hasStableIds is false, so an id follows the row's place, not
        // its stock.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
}
