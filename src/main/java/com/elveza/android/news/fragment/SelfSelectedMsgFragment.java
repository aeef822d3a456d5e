/*
 * Lists messages about self-selected stocks, marking each row by whether its token has been read.
 * The read check delegates to NewsFilter's stored ids. The model is registered on the event bus.
 * The first resume with an empty request model starts the load.
 */
package com.elveza.android.news.fragment;

import com.elveza.android.display.model.PagedListModel;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.news.adapter.SelfSelectedMsgAdapter;
import com.elveza.android.news.feed.SelfMsgListModel;
import com.elveza.android.news.ui.NewsFilter;
import com.elveza.emis.lib.ui.recyclerview.DataBaseRecyclerAdapter;

/**
 * The messages about the user's self-selected stocks (notices, reports, price alerts), loaded
 * when the page is first shown.
 */
public class SelfSelectedMsgFragment extends TabBaseFragment {

    @Override
    public DataBaseRecyclerAdapter onCreateAdapter() {
        // The adapter asks isRead per row; NewsFilter returns false for an empty token and
        // otherwise checks the ids it has loaded from preferences.
        return new SelfSelectedMsgAdapter() {
            @Override
            protected boolean isRead(String token) {
                return NewsFilter.isRead(token);
            }
        };
    }

    @Override
    public PagedListModel onCreateAndRegisterModel(DataListener listener) {
        SelfMsgListModel model = new SelfMsgListModel(true, listener);
        getEventBus().register(model);
        return model;
    }

    @Override
    public String onGetNoDateHint() {
        return null;
    }

    @Override
    protected void onCustomResumed() {
        super.onCustomResumed();
        // Skips the load once data exists, so coming back to the tab does not request the list
        // again.
        if (listHelper.getListRequestModel().isEmpty()) {
            listHelper.loadData();
        }
    }
}
