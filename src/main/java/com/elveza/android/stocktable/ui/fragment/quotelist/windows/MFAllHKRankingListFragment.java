package com.elveza.android.stocktable.ui.fragment.quotelist.windows;

import androidx.fragment.app.Fragment;

import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.protocol.p5501.P5501Request;
import com.elveza.android.ui.tableview.HeaderCell;

/**
 * The Hong Kong money-flow ranking of all stocks: the Hong Kong stock list, polled while the page
 * is active.
 */
public class MFAllHKRankingListFragment extends MFHKBKRankingListFragment {

    public static MFAllHKRankingListFragment newInstance(String title, SocketField sortField, HeaderCell.SortType sortType) {
        return init(new MFAllHKRankingListFragment(), title, sortField, sortType);
    }

    @Override
    protected Fragment createList() {
        return HKRankingListFragment.newInstance(title, P5501Request.defaultField, sortType);
    }
}
