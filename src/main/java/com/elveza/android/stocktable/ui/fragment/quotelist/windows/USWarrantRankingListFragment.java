/*
 * Shows the US warrant ranking list with the superclass's columns and adapter, adding a help link
 * in the title bar, a dismissible warning banner and click-driven paging. Clicking a cell outside
 * the loaded window moves pageIndex, writes it to dataLoader as startPosition and calls
 * refreshData, which sends the P5502 ranking request and passes the response to onDataReceived.
 * The banner shows only while WarrantWarningPrefs allows it; closing it hides it and records the
 * dismissal time.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.windows;

import android.view.View;
import android.widget.TextView;

import com.elveza.android.callback.FragmentLife;
import com.elveza.android.data.DataBundle;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.builder.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.life.MarketHoursLife;
import com.elveza.android.sdk.net.socket.protocol.p5502.StockSortCodec;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.category.WarrantWarningPrefs;
import com.elveza.android.stocktable.ui.view.BottomInfo;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.ui.tableview.TableView;
import com.elveza.android.ui.tableview.TableViewCallback;
import com.elveza.android.util.BrowserUtil;
import com.elveza.android.util.ResourceUtil;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.home.config.TradeHkUsaGlobalConfigManager;

/**
 * description: 轮证
 */
public class USWarrantRankingListFragment extends OuterRankingListFragment {

    /**
     * Fills inherited request and sort fields directly; this class sets no columns of its own, so
     * the superclass layout is used.
     */
    public static USWarrantRankingListFragment newInstance(String defaultTitle, RequestType requestType,
            String[] stockCodes, SocketField sortField, HeaderCell.SortType sortType) {

        USWarrantRankingListFragment fragment = new USWarrantRankingListFragment();
        fragment.defaultTitle = defaultTitle;
        fragment.requestType = requestType;
        fragment.sortField = sortField;
        fragment.sortType = sortType;
        fragment.stockCodes = stockCodes;
        return fragment;
    }

    @Override
    protected void initContentViews(View parent) {
        super.initContentViews(parent);
        // The banner and title link are set up after the superclass has built the views they use.
        setupWarningBanner(parent);

        ((BottomInfo) parent.findViewById(R.id.bottominfo)).setShowType(BottomInfo.ShowType.DJIA_NDX);
        tableView.setTableListener(new TableViewCallback() {

            @Override
            public void onAttached(TableView tableView) {

            }

            @Override
            public void onCellClick(TableView tableView, int row, int col) {

                // A reload happens only when row is before pageIndex or col is at or past
                // pageIndex + rowCount; other clicks do nothing here.
                if ((row < pageIndex) || (col >= (pageIndex + rowCount))) {
                    // Move the requested window so the given row sits in its middle, then reload
                    pageIndex = Math.max(row - (USWarrantRankingListFragment.this.tableView.getRowCountInDisplay() / 2), 0);
                    // startPosition in dataLoader must be updated before refreshData, because the
                    // job is built from dataLoader.
                    dataLoader.put(StockSortCodec.startPosition, pageIndex);
                    refreshData();
                }
            }

        });
    }

    @Override
    protected void refreshData() {
        startRefreshAnimation();
        // The job tag combines a fixed prefix with the title; the job is bound to this fragment
        // and a FragmentLife for it and given MarketHoursLife.nyse as its life.
        SocketJobBuilder.create(new StockSortCodec(),  "RankingListFragment-P5502-" + defaultTitle)
                .request(dataLoader)
                .build()
                .bindTo(this)
                .bindTo(new FragmentLife(this))
                .life(MarketHoursLife.nyse)
                .onSuccess(new JobCallback() {

                    @Override
                    public void run(Job job) {
                        DataBundle data = job.getResponse();
                        onDataReceived(data);
                    }
                }).build().start();
    }

    private void setupWarningBanner(View parent) {
        // One URL serves both the title-bar help icon and the warning text.
        final String url = TradeHkUsaGlobalConfigManager.TR_USA+"/USTrade/OtherCategory?type=8";

        // The title link is set whenever titleBar exists, even when the banner itself stays
        // hidden.
        if (titleBar != null) {
            titleBar.setTitleDrawable(ResourceUtil.getDrawable(R.drawable.title_question_mark))
                    .setTitleCtvOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            BrowserUtil.openUrl(getContext(), url);
                        }
                    });
        }

        // When the prefs say not to show the warning, the method returns before any banner view is
        // looked up or made visible.
        if (!WarrantWarningPrefs.shouldShowUsWarrantWarning()) {
            return;
        }

        final View warningView = parent.findViewById(R.id.ll_warning);
        warningView.setVisibility(View.VISIBLE);

        TextView tvWarning = parent.findViewById(R.id.tv_warning);
        tvWarning.setText(LocaleResources.getString(""));

        parent.findViewById(R.id.tv_warning).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BrowserUtil.openUrl(getContext(), url);
            }
        });
        // Closing hides the banner for this view and saves the dismissal time through
        // saveUsWarrantWarningTime.
        parent.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                warningView.setVisibility(View.GONE);
                WarrantWarningPrefs.saveUsWarrantWarningTime();
            }
        });
    }

}
