/*
 * Shows the HK new-stock centre card. It has three counters (subscription, dark pool, already
 * listed), an optional strategy link and a summary row that lists stock names. loadData reads the
 * strategy settings from HKIPOConfig, then fetches new stocks from MarketRepository on the IO
 * scheduler and binds the result on the main thread. bindNewStocks passes each section to
 * bindStocksSection, and the shared hasSecurities flag makes the first section with names own the
 * summary row. Taps are routed to HKIPOConfig URLs through CustomURL, and onDestroy disposes the
 * pending request.
 */
package com.elveza.android.stocktable.ui.fragment.quote.quote.tabs;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.elveza.android.mvp.segment.Segment;
import com.elveza.android.stock.R;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.BrowserUtil;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.config.HKIPOConfig;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.rx.scheduler.RxDisposables;
import com.elveza.emis.lib.rx.scheduler.RxSchedulers;
import com.elveza.service.market.MarketRepository;
import com.elveza.service.market.bean.ipo.CommonResp;
import com.elveza.service.market.bean.ipo.NewStocksResp;

import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;

import java.util.List;

import skin.lib.SkinManager;

public class QuoteHKNewCenterSegment extends Segment {

    private TextView strategyText;
    private TextView subscriptionText;
    private TextView darkPoolText;
    private TextView marketText;
    private TextView statusText;
    private TextView stocksText;

    private LinearLayout subscriptionLayout;
    private LinearLayout darkPoolLayout;
    private LinearLayout marketLayout;
    private LinearLayout stocksLayout;

    /**
     * Reset to false at the start of bindNewStocks and set by the first section whose securities
     * list is non-empty; later sections then leave the summary alone.
     */
    boolean hasSecurities;

    /**
     * Holds the in-flight fetch; it is disposed before each new fetch and on destroy.
     */
    private Disposable disposable;

    public QuoteHKNewCenterSegment(Fragment fragment, @NonNull View itemView) {
        super(fragment, itemView);
        // Views are looked up in the constructor, so itemView must already contain all these ids.
        bindViews();
    }


    private void bindViews() {
        strategyText = findViewById(R.id.tv_new_strategy);
        subscriptionText = findViewById(R.id.tv_new_subscription);
        darkPoolText = findViewById(R.id.tv_new_dark);
        marketText = findViewById(R.id.tv_new_market);
        statusText = findViewById(R.id.tv_new_status);
        stocksText = findViewById(R.id.tv_new_stocks);

        subscriptionLayout = findViewById(R.id.ll_new_subscription);
        darkPoolLayout = findViewById(R.id.ll_new_dark);
        marketLayout = findViewById(R.id.ll_new_market);
        stocksLayout = findViewById(R.id.ll_new_stocks);

        bindClickListeners();
        setStrategyPadding();
    }

    private void setStrategyPadding() {
        // Enlarges the strategy tap area by 20dp left, 0 top, 10dp right and 20dp bottom.
        expandTouchArea(strategyText,
                DensityUtil.dpToPx(20f), 0, DensityUtil.dpToPx(10f), DensityUtil.dpToPx(20f));
    }

    private void bindClickListeners() {
        // The card body and the subscription block open the index page; the dark pool and market
        // blocks open their own pages.
        getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomURL.handle(HKIPOConfig.newStocksIndexUrl.get());
            }
        });
        subscriptionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomURL.handle(HKIPOConfig.newStocksIndexUrl.get());
            }
        });

        darkPoolLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomURL.handle(HKIPOConfig.newStocksPreMarketUrl.get());
            }
        });

        marketLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomURL.handle(HKIPOConfig.newStocksMarketPerformtUrl.get());
            }
        });
    }

    private void showStrategy() {
        Boolean isShowNewStocksStrategy = HKIPOConfig.isShowNewStocksStrategy.get();
        strategyText.setVisibility(isShowNewStocksStrategy ? View.VISIBLE : View.GONE);
        // The text and click target come from config and are reread on every loadData; when the
        // link is hidden, no listener is set.
        if (isShowNewStocksStrategy) {
            final String strategyUrl = HKIPOConfig.newStocksStrategyUrl.get();
            final String describe = HKIPOConfig.newStocksStrategyDescribe.get();
            strategyText.setText(describe);
            strategyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BrowserUtil.openUrl(getContext(), strategyUrl);
                }
            });
        }
    }

    private void loadNewStocks() {
        // Disposes any earlier request so repeated loadData calls never leave two callbacks
        // binding the same views.
        RxDisposables.dispose(disposable);
        // The fetch runs on the IO scheduler and results arrive on the main scheduler, because
        // bindNewStocks touches views.
        disposable = MarketRepository.getInstance().fetchNewStocks()
                .subscribeOn(RxSchedulers.getIoScheduler())
                .observeOn(RxSchedulers.getMainScheduler())
                .subscribe(new Consumer<CommonResp<NewStocksResp>>() {
                    @Override
                    public void accept(CommonResp<NewStocksResp> response) throws Exception {
                        bindNewStocks(response.getData());
                    }
                });
    }


    private void bindNewStocks(NewStocksResp data) {
        NewStocksResp.Stocks beforeIpo = data.getBeforeIpo();
        NewStocksResp.Stocks darkPool = data.getDarkPool();
        NewStocksResp.Stocks alreadyIpo = data.getAlreadyIpo();

        // Cleared so that a reload chooses the summary section again from scratch.
        hasSecurities = false;

        // Order decides priority: subscription, then dark pool, then listed. Example: beforeIpo
        // has count 0 and darkPool lists A and B, so the status shows the dark pool label, the
        // names read "A   B", and a tap opens the pre-market URL.
        bindStocksSection(subscriptionText, beforeIpo, LocaleResources.getString("")
                , HKIPOConfig.newStocksIndexUrl.get());
        bindStocksSection(darkPoolText, darkPool, LocaleResources.getString("")
                , HKIPOConfig.newStocksPreMarketUrl.get());
        bindStocksSection(marketText, alreadyIpo, LocaleResources.getString("")
                , HKIPOConfig.newStocksMarketPerformtUrl.get());

        // Fallback when no section had names: the name text is cleared, the status label is set
        // and the row opens the index page.
        if (!hasSecurities) {
            stocksText.setText("");
            statusText.setText(LocaleResources.getString(""));
            stocksLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomURL.handle(HKIPOConfig.newStocksIndexUrl.get());
                }
            });
        }
    }

    public void bindStocksSection(TextView view, NewStocksResp.Stocks stocks, final String statusStr, final String stocksUrl) {
        int colorPrimary = SkinManager.getInstance().getColor(R.color.em_skin_color_66_1);
        SkinManager.getInstance().getColor(R.color.em_skin_color_67_5);

        // A null section leaves the counter's previous text and style untouched.
        if (stocks != null) {
            // Counts above 99 show a fixed string instead of the number; 5 shows "5", while 120
            // shows the fixed text.
            view.setText(stocks.getCount() > 99 ? "" : String.valueOf(stocks.getCount()));
            if (stocks.getCount() > 0) {
                view.setTextColor(colorPrimary);
                view.setTextSize(15f);
                List<NewStocksResp.Stock> stockList = stocks.getSecurities();

                // Names are joined with three spaces in list order.
                if (!hasSecurities && stockList != null && stockList.size() > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < stockList.size(); i++) {
                        if (i != 0) {
                            sb.append("   ");
                        }
                        sb.append(stockList.get(i).getName());
                    }
                    statusText.setText(statusStr);
                    stocksText.setText(sb.toString());
                    // The listener captures this section's URL, so the summary row opens the page
                    // of the section that filled it.
                    stocksLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CustomURL.handle(stocksUrl);
                        }
                    });
                    hasSecurities = true;
                }

            } else {
                // A zero count gets the same colour and size as a positive one, and its background
                // is also set to 0, which is transparent.
                view.setTextColor(colorPrimary);
                view.setTextSize(15f);
                view.setBackgroundColor(0);
            }
        }
    }

    /**
     * Entry point for the owner: it first applies the strategy config and then starts the network
     * fetch.
     */
    public void loadData() {
        showStrategy();
        loadNewStocks();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a pending response from binding views after the segment is destroyed.
        RxDisposables.dispose(disposable);
    }


    /**
     * 扩充点击区域
     */
    public static void expandTouchArea(final View view, final int left, final int top, final int right, final int bottom) {
        // Returns early if the view is null or not yet attached to a parent.
        if (view == null) {
            return;
        }
        final View parent = (View) view.getParent();
        if (parent == null) {
            return;
        }
        // Posted so the bounds are read after layout, when getHitRect returns real coordinates in
        // the parent's space. A parent holds one TouchDelegate, so a later call on the same parent
        // replaces this one.
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                view.getHitRect(bounds);
                bounds.left -= left;
                bounds.top -= top;
                bounds.right += right;
                bounds.bottom += bottom;
                parent.setTouchDelegate(new TouchDelegate(bounds, view));
            }
        });
    }
}
