/*
 * Shows a paged list of pushed news items, using a loader model registered on the fragment's event
 * bus and an adapter that asks NewsFilter whether each item has been read. The recycler view gets
 * a sticky decoration whose title for a position is the first ten characters of that item's show
 * time, read from the list request model held by listHelper. Push state is reset once the activity
 * is created, and each resume loads data only while that model's list is still empty.
 */
package com.elveza.android.news.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.account.AccountManager;
import com.elveza.android.display.model.PagedListModel;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.news.adapter.BigNewsListAdapter;
import com.elveza.android.news.feed.NewsListLoader;
import com.elveza.android.news.itemdecoration.StickyItemDecoration;
import com.elveza.android.news.ui.NewsFilter;
import com.elveza.android.push.channel.eastmoney.EmNotification;
import com.elveza.android.push.util.PushStateHelper;
import com.elveza.emis.lib.ui.recyclerview.DataBaseRecyclerAdapter;
import com.elveza.service.news.bean.PushNews;

import java.util.List;

import skin.lib.SkinTheme;

public class BigNewsListFragment extends TabBaseFragment {
    private StickyItemDecoration decoration;

    @Override
    public DataBaseRecyclerAdapter onCreateAdapter() {
        return createAdapter();
    }

    @Override
    public PagedListModel onCreateAndRegisterModel(DataListener listener) {
        return createListModel(listener);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initPushState();
    }

    public NewsListLoader createListModel(DataListener listener) {
        // The same loader instance is registered on the fragment's event bus and handed back to
        // the base class as the list model, so one object both receives bus events and holds the
        // list data.
        NewsListLoader listModel = new NewsListLoader(true, listener);
        getEventBus().register(listModel);
        return listModel;
    }

    public BigNewsListAdapter createAdapter() {
        return new BigNewsListAdapter() {
            @Override
            protected boolean isRead(String token) {
                // Read state comes from NewsFilter, so items are marked read or unread by its
                // current contents, not by anything stored in the adapter.
                return NewsFilter.isRead(token);
            }
        };
    }

    @Override
    public String onGetNoDateHint() {
        return null;
    }

    @Override
    public void onCustomizeRecyclerView(RecyclerView recyclerView) {
        decoration = new StickyItemDecoration(new StickyItemDecoration.TitleProvider() {
            @Override
            public String getTitle(int position) {
                // An empty list or a position past its end gives null, which the decoration gets
                // instead of a title.
                List<PushNews> dataList = listHelper.getListRequestModel().getDataList();
                if (dataList.isEmpty() || position >= dataList.size()) {
                    return null;
                }
                try {
                    PushNews raw = dataList.get(position);
                    // A show time that is null or shorter than ten characters throws here; the
                    // catch logs it and the position falls through to a null title.
                    return raw.getShowtime().substring(0, 10);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
        recyclerView.addItemDecoration(decoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
    }

    @Override
    protected void onCustomResumed() {
        super.onCustomResumed();
        // Loading only when the model is empty means that returning to the tab keeps the items
        // already shown instead of fetching them again.
        if (listHelper.getListRequestModel().isEmpty()) {
            listHelper.loadData();
        }
    }

    private void initPushState() {
        // 未登录时清空uid
        if (!AccountManager.isLoggedIn()) {
            AccountManager.currentUser.setUID("");
        }
        // Without an attached activity there is no intent to read and no context for the push
        // update, so everything after the uid reset is skipped.
        if (getActivity() == null) {
            return;
        }

        // 没有来源参数时清空所有通知
        if (getActivity().getIntent() != null && TextUtils.isEmpty(getActivity().getIntent().getStringExtra("from"))) {
            EmNotification.getInstance().clearAllNotification();
        }
        // Runs whether or not the notifications were cleared above.
        PushStateHelper.update(getActivity());
    }

    @Override
    public void reSkin(SkinTheme theme) {
        super.reSkin(theme);
        // The decoration is the one created in onCustomizeRecyclerView, so its sticky title color
        // follows the new theme along with the rest of the fragment.
        decoration.refreshTextColor();
    }
}
