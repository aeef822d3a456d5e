/*
 * Shows a landscape Super Level-2 quote screen for the stock passed in the launching intent under
 * "stock". onCreate inflates the layout and wires a radio group that shows or hides the queue
 * panel. It then calls initCharts, which attaches five chart fragments and creates one
 * ChartConfigHolder that the title, buy-deal and one-day charts share. The data listener on that
 * holder routes buy/sell queue data into the queue fragment. onResume and onPause activate and
 * deactivate every fragment, and the back key, nav and switch buttons reopen SuperLv2Activity with
 * the same stock. The buy and sell buttons go through openTrade to openQuickTrade, which hands a
 * quick-trade URL to CustomURL.
 */
package com.elveza.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.base.stock.BackPressHandler;
import com.elveza.android.base.stock.StockSearchListener;
import com.elveza.android.chart.ChartConfigHolder;
import com.elveza.android.chart.ChartFragment;
import com.elveza.android.data.DataBundle;
import com.elveza.android.device.DeviceInfo;
import com.elveza.android.display2.ScreenKeeper;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.sdk.net.socket.protocol.p5056.F10;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.fragment.BuySellFullQueueFragment;
import com.elveza.android.stockdetail.fragment.OrderRestoreFragment;
import com.elveza.android.stockdetail.fragment.chart.StockTitleChartFragment;
import com.elveza.android.stockdetail.fragment.chart.SuperL2OneDayChartFragment;
import com.elveza.android.stockdetail.fragment.chart.buydeal.BuyDealFragmentFactory;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.AbsBuyDealFragment;
import com.elveza.android.ui.StockSuperL2Item;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.FragmentUtils;
import com.elveza.android.util.codec.CodecHolder;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.stock.bean.Stock;

public class HorizontalSuperLv2Activity extends com.elveza.android.base.BaseActivity {

    /**
     * Back-stack commit id of the buy/sell fragment transaction; -1 means no such entry is
     * tracked, and every reset in this class writes -1.
     */
    private int buySellCommitId = -1;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only a non-negative id is written, so a restore without the key falls back to the -1
        // default in onRestoreInstanceState.
        if (buySellCommitId >= 0) {
            outState.putInt("mBuySellCommitId", buySellCommitId);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            buySellCommitId = savedInstanceState.getInt("mBuySellCommitId", -1);

            try {
                // A tracked entry is popped together with everything above it
                // (POP_BACK_STACK_INCLUSIVE), so the recreated screen does not come back with that
                // overlay open. The id is then reset so a later restore does not pop again. Any
                // failure is printed and swallowed so restoration still completes.
                if ((getSupportFragmentManager().getBackStackEntryCount() > 0) && (buySellCommitId >= 0)) {
                    getSupportFragmentManager().popBackStackImmediate(buySellCommitId,
                            FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    buySellCommitId = -1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * When an overlay reports it is done, the top back-stack entry is popped and both
     * currentFragment and buySellCommitId are cleared. After that, the back key and
     * dispatchToCurrent stop targeting that overlay. Nothing happens when the back stack is empty.
     */
    private BackPressHandler.DoneCallback backStackListener = new BackPressHandler.DoneCallback() {
        @Override
        public void onDone() {
            try {
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getSupportFragmentManager().popBackStackImmediate();
                    currentFragment = null;
                    buySellCommitId = -1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Overlay fragment that receives search input and back presses; onKeyDown and
     * dispatchToCurrent cast it to StockSearchListener, so anything stored here must implement
     * that interface.
     */
    private Fragment currentFragment;
    private Stock stock;
    private LinearLayout dealDistChart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_horizontal_super_lv2);

        // stock can be null if the extra is absent; returnToSuperLv2 and openTrade both check for
        // that before using it.
        stock = (Stock) getIntent().getSerializableExtra("stock");
        dealDistChart = (LinearLayout) findViewById(R.id.deal_dist_chart);
        RadioGroup rdgBtns = (RadioGroup) findViewById(R.id.radio_btn);

        rdgBtns.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Checking deal_dist shows the queue panel and puts the one-day chart in full
                // mode. Any other checked id hides the panel with INVISIBLE, which keeps its
                // layout space, and switches the chart to compact mode.
                if (checkedId == R.id.deal_dist) {
                    dealDistChart.setVisibility(View.VISIBLE);
                    oneDayChartFragment.setCompactMode(false);
                } else {
                    dealDistChart.setVisibility(View.INVISIBLE);
                    oneDayChartFragment.setCompactMode(true);
                }
            }
        });
        // Must run before the data listener is set below, because initCharts is what creates
        // dataListener.
        initCharts(stock);

        dataListener.setDataListener(new ChartConfigHolder.DataListener() {
            @Override
            public void onData(DataBundle data) {
                // Bundles without the buy-deal entry are ignored, so only that source can update
                // the queue.
                DataBundle stockData = data.get(StockSuperL2Item.ACTION_BROADCAST_BUY_DEAL_DATA);
                if (stockData == null) {
                    return;
                }
                try {
                    // Queue data is taken from the buy-deal bundle, then BUY_SELL_QUEUE, then
                    // QUEUE_LIST. If any level is missing, the update is skipped.
                    if (buySellQueueFragment != null && stockData.get(F10.BUY_SELL_QUEUE) != null
                            && stockData.get(F10.BUY_SELL_QUEUE).get(F10.QUEUE_LIST) != null) {
                        buySellQueueFragment.setQueueData(stockData
                                .get(F10.BUY_SELL_QUEUE).get(F10.QUEUE_LIST));
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    private StockTitleChartFragment titleChartFragment;
    private AbsBuyDealFragment buyDealFragment;
    private OrderRestoreFragment orderRestoreFragment;
    private BuySellFullQueueFragment buySellQueueFragment;
    private SuperL2OneDayChartFragment oneDayChartFragment;
    private ChartConfigHolder dataListener;

    /**
     * Each fragment except the buy-deal one is looked up or added by its tag in its container
     * through findOrAddFragment; BuyDealFragmentFactory supplies the buy-deal fragment for its own
     * container. Every fragment except the title chart is given the landscape orientation
     * parameter, and only the title, buy-deal and one-day charts share dataListener.
     */
    private void initCharts(Stock stock) {
        dataListener = new ChartConfigHolder();
        titleChartFragment = (StockTitleChartFragment) findOrAddFragment(R.id.stock_title_chart,
                StockTitleChartFragment.class, "StockTitleChartFragment");
        titleChartFragment.setMode(6);
        titleChartFragment.bindStock(stock);
        titleChartFragment.setChartConfig(dataListener);

        buyDealFragment = (AbsBuyDealFragment) BuyDealFragmentFactory.createSuperBuyDealFragment(stock,
                getSupportFragmentManager(), R.id.buy_deal_chart);
        buyDealFragment.setParameter("KEY_CHART_ORIENTATION_TYPE",
                "CHART_ORIENTATION_LANDSCAPE");
        buyDealFragment.bindStock(stock);
        buyDealFragment.setChartConfig(dataListener);

        orderRestoreFragment = (OrderRestoreFragment) findOrAddFragment(R.id.order_restore_chart,
                OrderRestoreFragment.class, "OrderRestoreFragment");
        orderRestoreFragment.setParameter("KEY_CHART_ORIENTATION_TYPE",
                "CHART_ORIENTATION_LANDSCAPE");
        orderRestoreFragment.bindStock(stock);

        oneDayChartFragment = (SuperL2OneDayChartFragment) findOrAddFragment(R.id.simple_oneday_chart,
                SuperL2OneDayChartFragment.class, "SimpleOneDayChartFragment");
        oneDayChartFragment.setChartMode(ChartFragment.ChartMode.SUPER_L2_MAIN_CHART);
        oneDayChartFragment.setParameter("KEY_CHART_ORIENTATION_TYPE",
                "CHART_ORIENTATION_LANDSCAPE");

        oneDayChartFragment.bindStock(stock);
        oneDayChartFragment.setChartConfig(dataListener);

        // The queue fragment is placed in deal_dist_chart, the same LinearLayout whose visibility
        // the radio group toggles.
        buySellQueueFragment = (BuySellFullQueueFragment) findOrAddFragment(R.id.deal_dist_chart,
                BuySellFullQueueFragment.class, "BuySellFullQueueFragment");
        buySellQueueFragment.setParameter("KEY_CHART_ORIENTATION_TYPE",
                "CHART_ORIENTATION_LANDSCAPE");
        buySellQueueFragment.bindStock(stock);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The fields are null until initCharts has assigned them; onPause deactivates the same
        // five fragments in the same order.
        if (titleChartFragment != null) {
            titleChartFragment.activate();
        }
        if (buyDealFragment != null) {
            buyDealFragment.activate();
        }
        if (orderRestoreFragment != null) {
            orderRestoreFragment.activate();
        }
        if (buySellQueueFragment != null) {
            buySellQueueFragment.activate();
        }
        if (oneDayChartFragment != null) {
            oneDayChartFragment.activate();
        }
        // The screen is kept awake only when the global setting is on, while onPause releases this
        // activity unconditionally.
        if (ScreenKeeper.getInstance().isKeepScreenOn()) {
            ScreenKeeper.getInstance().keepActivityAwake(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (titleChartFragment != null) {
            titleChartFragment.inactivate();
        }
        if (buyDealFragment != null) {
            buyDealFragment.inactivate();
        }
        if (orderRestoreFragment != null) {
            orderRestoreFragment.inactivate();
        }
        if (buySellQueueFragment != null) {
            buySellQueueFragment.inactivate();
        }
        if (oneDayChartFragment != null) {
            oneDayChartFragment.inactivate();
        }
        ScreenKeeper.getInstance().releaseActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first, non-repeated back press is handled. If an overlay's onBackPressed2
        // returns true, the event is consumed here. Otherwise returnToSuperLv2 runs and the key
        // still falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (currentFragment == null || !((StockSearchListener) currentFragment).onBackPressed2()) {
                returnToSuperLv2();
            } else {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Both switch_btn and nav_back return to the portrait screen, while deal_buy opens trade tab 0
     * and deal_sell tab 1. Each branch also logs its analytics event.
     */
    public void handleClickEvent(View view) {
        int id = view.getId();
        if (id == R.id.switch_btn) {
            returnToSuperLv2();
            EMLogEvent.w(this, "l2hp.spms");
        } else if (id == R.id.nav_back) {
            returnToSuperLv2();
            EMLogEvent.w(this, "l2hp.spms");
        } else if (id == R.id.deal_buy) {
            openTrade(0);
            EMLogEvent.w(this, "l2hp.kmkm");
        } else if (id == R.id.deal_sell) {
            openTrade(1);
            EMLogEvent.w(this, "l2hp.kmkm");
        }
    }

    // ------------------------------------------------------------------------
    // 替换Fragment处理
    // ------------------------------------------------------------------------
    private Fragment findOrAddFragment(int resId, Class<? extends Fragment> cls, String name) {
        // Delegates to FragmentUtils with the container id and tag, and returns the fragment
        // instance, which the caller casts to the expected class.
        Fragment fragment = FragmentUtils.showFragmentAnimated(getSupportFragmentManager(), resId, cls, name, -1, -1,
                false);
        return fragment;
    }

    /**
     * The portrait screen is started with the same stock before this activity finishes through
     * superFinish. With a null stock nothing happens, so the back key falls back to default
     * handling.
     */
    public void returnToSuperLv2() {
        if (null != stock) {
            Intent i = new Intent(this, SuperLv2Activity.class);
            i.putExtra("stock", stock);
            startActivity(i);
            this.superFinish();
        }
    }

    public void openQuickTrade(int tab, String market, String code, String stockName, String buyEnable,
            String sellEnable, String applyStatus) {
        // The device id bytes are encoded and passed to isNativeTrade. Only when that returns
        // false is the quick-trade URL built, with tab 1 mapping to tab_position "1" and any other
        // value, such as 0, mapping to "0", alongside the stock code and market.
        if (!TradeGlobalConfigManager.getInstance()
                .isNativeTrade(CodecHolder.encoder.encode(DeviceInfo.getDeviceId(AppContextHolder.getContext()).getBytes()))) {
            String url = Uri.parse("dfcft://quicktrade").buildUpon()
                    .appendQueryParameter("tab_position", tab == 1 ? "1" : "0")
                    .appendQueryParameter("stock_code", code)
                    .appendQueryParameter("stock_market", market).build().toString();
            // The URL is dispatched only if CustomURL reports a handler for it.
            if (CustomURL.canHandle(url)) {
                CustomURL.handle(url);
            }
            return;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 100 reopens the buy tab (0) and 101 the sell tab (1). RESULT_OK always
        // reopens it. RESULT_CANCELED reopens it when there is no trade account, or when there is
        // one and isTradeUserAvailable is true. Other result codes and request codes do nothing.
        switch (requestCode) {
            case 100:
                if (Activity.RESULT_OK == resultCode) {
                    openTrade(0);
                } else if (Activity.RESULT_CANCELED == resultCode) {
                    if (hasAnyTradeAccount()) {
                        if (isTradeUserAvailable()) {
                            openTrade(0);
                        }
                    } else {
                        openTrade(0);
                    }
                }
                break;
            case 101:
                if (Activity.RESULT_OK == resultCode) {
                    openTrade(1);
                } else if (Activity.RESULT_CANCELED == resultCode) {
                    if (hasAnyTradeAccount()) {
                        if (isTradeUserAvailable()) {
                            openTrade(1);
                        }
                    } else {
                        openTrade(1);
                    }
                }
                break;
        }
    }

    /**
     * Needs both the title chart and the stock. The title chart's price, income and outcome texts
     * are passed on as the buyEnable, sellEnable and applyStatus arguments.
     */
    private void openTrade(int tab) {
        if (titleChartFragment != null && stock != null) {
            String buyEnable = titleChartFragment.getPriceText();
            String sellEnable = titleChartFragment.getIncomeText();
            String applyStatus = titleChartFragment.getOutcomeText();
            openQuickTrade(tab, stock.getStockMarketStr(), stock.getCode(), stock.getStockName(), buyEnable,
                    sellEnable, applyStatus);
        }
    }

    /**
     * 分发事件到Fragment
     */
    public void dispatchToCurrent(String text) {
        // Text input is forwarded only while an overlay fragment is set; otherwise it is dropped.
        if (currentFragment != null) {
            ((StockSearchListener) currentFragment).onInput(text);
        }
    }

    public boolean isCurrentFragmentVisible() {
        // False both when no overlay is set and when the set one is not currently visible.
        return currentFragment != null && currentFragment.isVisible();
    }
}
