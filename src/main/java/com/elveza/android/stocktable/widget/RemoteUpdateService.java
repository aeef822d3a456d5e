/*
 * Supplies the data side of the stock widget's list: each onGetViewFactory call hands a new
 * StockRemoteViewsFactory the application context and the incoming intent, which carries the
 * widget id. The onCreate and onDestroy overrides only add logging around the base behaviour.
 */
package com.elveza.android.stocktable.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

import com.elveza.android.util.log.Logger;

/**
 * 远程更新Service
 */
public class RemoteUpdateService extends RemoteViewsService {
    /**
     * 为对应的widget提供列表数据
     * intent包含widgetId,由AppWidgetManager.EXTRA_APPWIDGET_ID指定
     */
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        Logger.log("RemoteUpdateService", "onGetViewFactory");
        return new StockRemoteViewsFactory(getApplicationContext(), intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.log("RemoteUpdateService", "onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.log("RemoteUpdateService", "onDestroy");
    }
}
