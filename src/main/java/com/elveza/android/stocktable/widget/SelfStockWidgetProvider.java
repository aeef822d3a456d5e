/*
 * Draws and refreshes a home-screen stock widget: onUpdate and the custom broadcasts handled in
 * onReceive all end in updateWidget, which rebuilds one RemoteViews. That view has a list bound to
 * RemoteUpdateService, a refresh icon that swaps with a progress bar, two index rows and click
 * PendingIntents. Taps come back to onReceive as broadcasts built by buildActionIntent: a refresh
 * tap shows the progress bar and broadcasts a per-widget request action. An ACTION_UPDATE_WIDGET
 * broadcast hides the progress bar again and fills the index figures when it carries a pair of
 * StockInfo. Taps on list rows open the stock activity through one shared PendingIntent template.
 */
package com.elveza.android.stocktable.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import com.elveza.android.base.R;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.log.Logger;
import com.elveza.core.intl.text.LocaleResources;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SelfStockWidgetProvider extends AppWidgetProvider {

    @Override
    public void onReceive(Context context, Intent intent) {
        // super.onReceive runs first so standard widget broadcasts still reach onUpdate; the
        // custom actions are matched afterwards, and any other action is ignored.
        super.onReceive(context, intent);
        try {
            String action = intent.getAction();
            // Falls back to INVALID_APPWIDGET_ID when the extra is absent; intents built by
            // buildActionIntent always carry it.
            int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
            Logger.log("SelfStockWidgetProvider", "onReceive action:" + action + " appWidgetId:" + appWidgetId);
            if ("com.elveza.android.widget.selfstock.ACTION_UPDATE_WIDGET".equals(action)) {
                // Marks the list data stale so the collection view asks its factory for fresh
                // rows; the redraw uses isUpdating false, so the refresh icon returns and index
                // figures are set only if both extras are non-null StockInfo.
                AppWidgetManager.getInstance(context)
                        .notifyAppWidgetViewDataChanged(appWidgetId, R.id.lv_widget_stocks);
                refreshWidgetWithStocks(context, appWidgetId, false, (StockInfo) intent
                        .getSerializableExtra(""), (StockInfo) intent
                        .getSerializableExtra(""));
            } else if ("com.elveza.android.widget.selfstock.ACTION_CLICK_REFRESH".equals(action)) {
                // Skips invalidating the list while StockRemoteViewsFactory.isLoading is true;
                // otherwise it notifies every instance of this provider, not just the tapped one.
                if (!StockRemoteViewsFactory.isLoading) {
                    ComponentName componentName = new ComponentName(context, SelfStockWidgetProvider.class);
                    int[] appWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(componentName);
                    //刷新listview
                    AppWidgetManager.getInstance(context).notifyAppWidgetViewDataChanged(appWidgetIds, R.id
                            .lv_widget_stocks);
                }
                // Redraws the tapped widget with isUpdating true, showing the progress bar in
                // place of the icon, then broadcasts an action whose name ends in the widget id;
                // for id 7 the action ends in "ACTION_SEND_REQUEST7", so only a receiver for that
                // exact action gets it.
                refreshWidget(context, appWidgetId, true);
                Intent intentRequest = new Intent("com.elveza.android.widget.selfstock.ACTION_SEND_REQUEST"
                        + appWidgetId);
                context.sendBroadcast(intentRequest);
            } else if ("com.elveza.android.widget.selfstock.ACTION_CLICK_ICON".equals(action)) {
                openMainActivity(context, intent);
            } else if ("com.elveza.android.widget.selfstock.ACTION_NETWORK_EXCEPTION".equals(action)) {
                // Redraws with isUpdating false and no stock pair, so the refresh icon comes back
                // but no index figures or timestamp are written.
                refreshWidget(context, appWidgetId, false);
            }
        } catch (Exception e) {
            // Every failure in handling is only printed; for example, a serializable extra that is
            // not a StockInfo throws ClassCastException and the widget is left unchanged.
            e.printStackTrace();
        }
    }

    /**
     * Template for list row taps; FLAG_ACTIVITY_NEW_TASK is needed because the activity starts
     * from outside an activity context, and CLEAR_TOP finishes activities above an existing
     * StockActivity in its task.
     */
    private Intent buildStockActivityIntent() {
        Intent intentActivity = new Intent(Intent.ACTION_VIEW);
        intentActivity.setComponent(new ComponentName(AppContextHolder.getContext().getPackageName(),
                "com.elveza.android.activity.StockActivity"));
        intentActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intentActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intentActivity;
    }

    /**
     * Starts the main activity the way the launcher does, passing the widget id
     * (INVALID_APPWIDGET_ID if absent) and "from" = "widget" as extras.
     */
    private void openMainActivity(Context context, Intent intent) {
        Intent intentActivity = new Intent(Intent.ACTION_MAIN);
        intentActivity.setComponent(new ComponentName(AppContextHolder.getContext().getPackageName(),
                "com.elveza.android.berlin.activity.MainActivity"));
        intentActivity.addCategory(Intent.CATEGORY_LAUNCHER);
        intentActivity.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID));
        bundle.putString("from", "widget");
        intentActivity.putExtras(bundle);
        context.startActivity(intentActivity);
    }

    /**
     * 当widget更新的时候系统会调用此方法
     *
     * @param appWidgetIds 当前widget的数组，以应对多个widget并存
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Draws each id with isUpdating false and no stock pair: the refresh icon shows and only
        // the label texts are set.
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        updateWidgets(context, appWidgetManager, appWidgetIds, false);
    }

    /**
     * The same stockInfos array is passed to every widget id, so all of them show the same pair.
     */
    private void updateWidgets(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds, boolean isUpdating,
            StockInfo... stockInfos) {
        for (int appWidgetId : appWidgetIds) {
            Logger.log("SelfStockWidgetProvider", "onUpdate widgetId:" + appWidgetId);
            //每个widget刷新一次
            updateWidget(context, appWidgetManager, appWidgetId, isUpdating, stockInfos);
        }
    }

    private void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId, boolean isUpdating,
            StockInfo... stockInfos) {

        try {

            //远程更新服务的intent
            Intent intentService = new Intent(context, RemoteUpdateService.class);
            intentService.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // Intent.filterEquals ignores extras, so the intent's own URI form is set as its data
            // to make each widget id's adapter intent distinct; without it, every widget would
            // share one adapter binding.
            intentService.setData(Uri.parse(intentService.toUri(Intent.URI_INTENT_SCHEME)));

            //得到widget视图
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_self_stock);
            //设置widget的视图数据
            remoteViews.setRemoteAdapter(R.id.lv_widget_stocks, intentService);

            //给图标按钮设定单击事件
            remoteViews.setOnClickPendingIntent(R.id.iv_force_refresh, buildActionIntent(context,
                    "com.elveza.android.widget.selfstock.ACTION_CLICK_REFRESH", appWidgetId));
            // The progress bar carries the same refresh action as the icon, so tapping whichever
            // one is visible asks for another refresh.
            remoteViews.setOnClickPendingIntent(R.id.progressBar_refreshing, buildActionIntent(context,
                    "com.elveza.android.widget.selfstock.ACTION_CLICK_REFRESH", appWidgetId));
            //开始刷新隐藏图标
            remoteViews.setViewVisibility(R.id.progressBar_refreshing, isUpdating ? View.VISIBLE : View.GONE);
            remoteViews.setViewVisibility(R.id.iv_force_refresh, !isUpdating ? View.VISIBLE : View.GONE);

            //点击主界面
            remoteViews.setOnClickPendingIntent(R.id.ll_app_area, buildActionIntent(context,
                    "com.elveza.android.widget.selfstock.ACTION_CLICK_ICON", appWidgetId));

            //初始化2支指数及对应数据
            remoteViews.setTextViewText(R.id.app_name, LocaleResources.getString(""));
            remoteViews.setTextViewText(R.id.index_shanghai, LocaleResources.getString(""));
            remoteViews.setTextViewText(R.id.index_shenzhen, LocaleResources.getString(""));
            // Index figures and the timestamp are written only when not updating and hasStockPair
            // holds; element 0 is the Shanghai index and element 1 the Shenzhen index.
            if (!isUpdating && hasStockPair(stockInfos)) {
                SimpleDateFormat format1 = new SimpleDateFormat("", Locale.CHINA);
                String timestampStr = format1.format(new Date());
                remoteViews.setTextViewText(R.id.tv_timestamp, timestampStr);
                StockInfo stockInfoSH = stockInfos[0];
                StockInfo stockInfoSZ = stockInfos[1];

                remoteViews.setTextColor(R.id.tv_stock_price_sh, stockInfoSH.getColor());
                remoteViews.setTextColor(R.id.tv_stock_change_sh, stockInfoSH.getColor());
                remoteViews.setTextColor(R.id.tv_stock_price_sz, stockInfoSZ.getColor());
                remoteViews.setTextColor(R.id.tv_stock_change_sz, stockInfoSZ.getColor());
                // Red marks a rise: a red delta "1.25" shows as "+1.25", while any other colour
                // shows getDeltaStr unchanged.
                if (stockInfoSH.getColor() == Color.RED) {
                    remoteViews.setTextViewText(R.id.tv_stock_change_sh, "+" + stockInfoSH.getDeltaStr());
                } else {
                    remoteViews.setTextViewText(R.id.tv_stock_change_sh, stockInfoSH.getDeltaStr());
                }
                if (stockInfoSZ.getColor() == Color.RED) {
                    remoteViews.setTextViewText(R.id.tv_stock_change_sz, "+" + stockInfoSZ.getDeltaStr());
                } else {
                    remoteViews.setTextViewText(R.id.tv_stock_change_sz, stockInfoSZ.getDeltaStr());
                }

                remoteViews.setTextViewText(R.id.tv_stock_price_sh, stockInfoSH.getPriceStr());
                remoteViews.setTextViewText(R.id.tv_stock_price_sz, stockInfoSZ.getPriceStr());
            }

            //给每个item设定单击事件
            Intent intent1 = buildStockActivityIntent();
            // Request code 0 with FLAG_UPDATE_CURRENT makes all widgets share one template
            // PendingIntent, which is rebuilt from an identical intent on each draw.
            PendingIntent pendingIntentTemplate = PendingIntent
                    .getActivity(context, 0, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setPendingIntentTemplate(R.id.lv_widget_stocks, pendingIntentTemplate);

            //更新widget
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        } catch (Exception e) {
            // Exceptions are only printed, so a failure while building the views skips
            // updateAppWidget and leaves the widget's previous view on screen.
            e.printStackTrace();
        }
    }

    private boolean hasStockPair(StockInfo... stockInfos) {
        // True only for exactly two non-null entries; refreshWidget passes an empty varargs array,
        // giving length 0 and false.
        if (stockInfos != null && stockInfos.length == 2 && stockInfos[0] != null && stockInfos[1] != null) {
            return true;
        }
        return false;
    }

    private void refreshWidgetWithStocks(Context context, int appWidgetId, boolean isUpdating,
            StockInfo stockInfoSH, StockInfo stockInfoSZ) {
        updateWidget(context, AppWidgetManager.getInstance(context), appWidgetId, isUpdating, stockInfoSH, stockInfoSZ);
    }

    private void refreshWidget(Context context, int appWidgetId, boolean isUpdating) {
        // Passes no StockInfo, so updateWidget receives an empty array and leaves the index
        // figures and timestamp unset.
        updateWidget(context, AppWidgetManager.getInstance(context), appWidgetId, isUpdating);
    }

    /**
     * Builds the click broadcast back to this provider; with request code 0 for every call, the
     * PendingIntents stay separate only because their data URIs differ by action and widget id.
     */
    private PendingIntent buildActionIntent(Context context, String action, int appWidgetId) {
        Intent actionIntent = new Intent();
        actionIntent.setClass(context, SelfStockWidgetProvider.class);
        actionIntent.setAction(action);
        actionIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        actionIntent.addCategory(Intent.CATEGORY_ALTERNATIVE);
        // toUri runs before setData, so the URI encodes the action, component, category and widget
        // id extra; a refresh for id 3 and one for id 4 get different data.
        actionIntent.setData(Uri.parse(actionIntent.toUri(Intent.URI_INTENT_SCHEME)));
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, actionIntent, PendingIntent
                .FLAG_UPDATE_CURRENT);
        return pendingIntent;
    }
}
