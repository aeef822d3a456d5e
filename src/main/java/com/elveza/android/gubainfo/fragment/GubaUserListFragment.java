/*
 * Holds the paging state shared by the user list subclasses. request sends a page through the
 * subclass's send and records its request id and page number under a lock. handleUserListEvent
 * accepts only the answer to that last request and passes the parsed data to showPage on the UI
 * thread. showPage merges the users into mUsers and redraws the adapter. Loading starts from
 * doRefresh (page 1) or from scrolling to the last row (the next page), gated by mHasMore,
 * canLoadMore and mLoading.
 */
package com.elveza.android.gubainfo.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.constants.ModuleNames;
import com.elveza.android.gubainfo.adapter.EastMoneyStockFriendAdapter;
import com.elveza.android.gubainfo.fragment.base.ParentFragment;
import com.elveza.android.gubainfo.network.bean.BaseDTO;
import com.elveza.android.gubainfo.network.bean.GubaUserDataList;
import com.elveza.android.gubainfo.network.resp.RespUserDataList;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.service.guba.event.NetworkEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of guba users loaded page by page from one guba request: avatar, name and
 * self-description, a click opens the user's home page, scrolling to the end loads the next page.
 * Subclasses send the request and hand its {@link NetworkEvent} to {@link #handleUserListEvent}.
 */
public abstract class GubaUserListFragment extends ParentFragment {

    /**
     * Users asked for per page; a page with fewer users than this ends the paging.
     */
    protected static final int PAGE_SIZE = 20;

    protected ListView mListView;
    protected TextView mEmptyView;
    protected EastMoneyStockFriendAdapter mAdapter;
    /**
     * The list held across pages; the adapter only ever gets copies of it.
     */
    private final List<GubaUserDataList> mUsers = new ArrayList<>();
    /**
     * Last page whose users were added; the next scroll load asks for mPage + 1.
     */
    private int mPage = 1;
    /**
     * Written on the UI thread and read by handleUserListEvent on the event's thread, so it is
     * volatile and paired with the lock.
     */
    private volatile int mReqId = -1;
    private boolean mHasMore;
    /**
     * True from a request until its answer reaches showPage; while it is set, scrolling asks for
     * nothing.
     */
    private boolean mLoading;
    /**
     * Page of the request held in mReqId; it is read together with that id under the lock.
     */
    private volatile int mRequestedPage = 1;

    /**
     * Sends the request for page (1 = first page).
     */
    protected abstract ConnectRequest send(int page);

    /**
     * Whether the first page is asked for as soon as the list shows.
     */
    protected boolean loadOnStart() {
        return true;
    }

    /**
     * Whether the request has further pages.
     */
    protected boolean canLoadMore() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        mListView = new ListView(inflater.getContext());
        mEmptyView = new TextView(inflater.getContext());
        mEmptyView.setGravity(Gravity.CENTER);
        mEmptyView.setVisibility(View.GONE);
        root.addView(mListView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(mEmptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mAdapter = new EastMoneyStockFriendAdapter(inflater.getContext());
        mAdapter.setEastMoneyStockFriendListener(new EastMoneyStockFriendAdapter.EastMoneyStockFriendListener() {
            @Override
            public void onItemClickListener(GubaUserDataList user) {
                onUserClicked(user);
            }
        });
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires once the last row is visible; totalItemCount > 0 keeps an empty list from
                // asking for page 2.
                if (mHasMore && canLoadMore() && !mLoading && totalItemCount > 0
                        && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    request(mPage + 1);
                }
            }
        });
        return root;
    }

    /**
     * Opens the user's home page.
     */
    protected void onUserClicked(GubaUserDataList user) {
        Bundle bundle = new Bundle();
        bundle.putString("uid", user.uId);
        ModuleRouter.open(mActivity, ModuleNames.gubaModule, "userhome", bundle);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (loadOnStart()) {
            doRefresh();
        }
    }

    /**
     * Loads the list again from its first page.
     */
    public void doRefresh() {
        request(1);
    }

    /**
     * A new request replaces mReqId, so the answer to any earlier one is dropped. For example,
     * refreshing while page 3 loads makes page 3's answer stale.
     */
    private void request(int page) {
        mLoading = true;
        // An answer is read once its request is set: handleUserListEvent waits for this lock.
        synchronized (this) {
            mReqId = send(page).requestId;
            mRequestedPage = page;
        }
    }

    /**
     * Takes the answer to the last request; may be called on any thread.
     */
    protected void handleUserListEvent(NetworkEvent event) {
        final int page;
        synchronized (this) {
            // Events whose request id differs from the last request sent are ignored.
            if (event.requestId != mReqId) {
                return;
            }
            page = mRequestedPage;
        }
        // A failed answer or a non-string payload becomes null data.
        final BaseDTO data = event.success && event.data instanceof String
                ? RespUserDataList.getRespData((String) event.data) : null;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showPage(page, data);
            }
        });
    }

    private void showPage(int page, BaseDTO data) {
        // Cleared before the view check, so loading can start again even when the view is gone.
        mLoading = false;
        if (mListView == null) {
            return;
        }
        List<GubaUserDataList> users = data == null ? null : data.gubaUserDataList;
        // Page 1 replaces the list; a later page appends to it.
        if (page == 1) {
            mUsers.clear();
        }
        // With no users, the list keeps its entries and mPage stays the same; mHasMore below turns
        // false.
        if (users != null) {
            mUsers.addAll(users);
            mPage = page;
        }
        // More pages exist only after a full page and while the total has not been reached. With a
        // count of 45, pages of 20, 20 and 5 give true, true and false. A count of 0 or less
        // leaves only the full-page test.
        mHasMore = users != null && users.size() >= PAGE_SIZE
                && (data.count <= 0 || mUsers.size() < data.count);
        mAdapter.getList().clear();
        // The adapter gets a copy of the list and the server's total, or the list's own size when
        // no data came.
        mAdapter.setList(new ArrayList<>(mUsers), data == null ? mUsers.size() : data.count);
        mAdapter.notifyDataSetChanged();
        boolean empty = mUsers.isEmpty();
        mEmptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        // An empty list shows the server's result hint, or blank text if there is none.
        if (empty) {
            mEmptyView.setText(data != null && data.resultHint != null ? data.resultHint : "");
        }
    }
}
