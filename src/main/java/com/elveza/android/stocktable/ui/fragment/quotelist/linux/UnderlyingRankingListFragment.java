/*
 * Reuses RankingListFragment's table, request and paging, and changes only what a row tap does:
 * the tapped row's code and name become a Stock that is sent to QuoteListActivity together with a
 * fixed target path.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.linux;

import android.content.Intent;
import android.view.View;

import com.elveza.android.data.DataBundle;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.protocol.p5068.NeipanRankRequest;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.stocktable.activity.QuoteListActivity;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.ui.tableview.TableView;
import com.elveza.stock.bean.Stock;

/**
 * 标的排序
 */
public class UnderlyingRankingListFragment extends RankingListFragment {

    /**
     * Same values as the parent factory, but it creates this subclass so that the row click
     * override applies.
     */
    public static UnderlyingRankingListFragment newInstance3(String title, StockType stockType, short quoteFlag, HeaderCell.SortType sortType, SocketField sortField) {
        UnderlyingRankingListFragment fragment = new UnderlyingRankingListFragment();
        fragment.defaultTitle = title;
        fragment.stockType = stockType;
        fragment.quoteFlag = quoteFlag;
        fragment.sortType = sortType;
        fragment.sortField = sortField;
        return fragment;
    }

    @Override
    protected void initContentViews(View contentView) {
        // The parent first creates tableView and the adapter; the listener set afterwards replaces
        // the parent's row click listener.
        super.initContentViews(contentView);
        tableView.setOnTableItemClickListener(new TableView.OnTableItemClickListener() {
            @Override
            public void onItemClick(int seq) {
                // The row is read straight from the adapter data by seq, and only its code and
                // name are passed on; no list of neighbouring stocks is built.
                DataBundle data = tableAdapter.getData().getItem(seq);
                String code = data.get(NeipanRankRequest.CODE);
                String name = data.get(NeipanRankRequest.NAME);
                Stock stock = new Stock(code, name);
                Intent intent = new Intent(getContext(), QuoteListActivity.class);
                intent.putExtra("target_path", "/qiquanmain");
                intent.putExtra("extra_params", stock);
                startActivity(intent);
            }
        });
    }
}
