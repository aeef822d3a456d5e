/*
 * Lists the users who follow the signed-in user, inside the page built by StockFriendFragment.
 * initChildView wires pull-to-refresh to sendFansList and load-more to a request for users after
 * the last one shown, sets up the adapter and row clicks, and sends the first request. Both
 * requests store their id in mReqId. onHandleGubaEvent accepts only the answer to that id,
 * replaces the list after a refresh or appends otherwise, and keeps load-more on while fewer users
 * are held than the server's count.
 */
package com.elveza.android.gubainfo.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.elveza.account.AccountManager;
import com.elveza.android.constants.ModuleNames;
import com.elveza.android.gubainfo.adapter.StockFriendAdapter;
import com.elveza.android.gubainfo.network.bean.BaseDTO;
import com.elveza.android.gubainfo.network.bean.GubaUserDataList;
import com.elveza.android.gubainfo.network.resp.RespUserDataList;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.emis.lib.ui.ptrlayout.AbstractLoadMoreChecker;
import com.elveza.emis.lib.ui.ptrlayout.AbstractRefreshChecker;
import com.elveza.emis.lib.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.service.guba.api2.GubaApiImpl;
import com.elveza.service.guba.event.NetworkEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * The "fans" tab of the stock friends page: the users who follow the signed-in user, pulled to
 * refresh and loaded further after the last user shown.
 */
public class StockFriendFansFragment extends StockFriendFragment {

    /**
     * Users asked for per request, both on refresh and on load-more.
     */
    private static final int PAGE_SIZE = 50;

    private final List<GubaUserDataList> mList = new ArrayList<>();
    private StockFriendAdapter mAdapter;
    /**
     * Total reported by the last answer that had users; load-more stays on while mList is smaller.
     */
    private int mCount;
    private int mReqId;
    /**
     * Set by sendFansList so the next answer replaces mList instead of appending to it; cleared
     * once an answer is handled.
     */
    private boolean mIsRefresh;

    @Override
    protected void initChildView() {
        initTabPosition(3);
        mAdapter = new StockFriendAdapter(mActivity);
        mLoginLayout.setVisibility(View.GONE);
        mPtrLayout.setRefreshHandler(new AbstractRefreshChecker() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                sendFansList();
            }
        });
        mPtrLayout.setLoadMoreHandler(new AbstractLoadMoreChecker() {
            @Override
            public void onLoadMoreBegin() {
                // The next request continues after the last user held, so an empty list has
                // nothing to continue from and load-more is turned off.
                if (mList.size() > 0) {
                    // Sent as page size, user, last user shown.
                    mReqId = GubaApiImpl.getInstance().submit(PAGE_SIZE, myUid(), mList.get(mList.size() - 1).uId).requestId;
                } else {
                    mPtrLayout.setLoadMoreEnabled(false);
                }
            }
        });
        mGListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is checked by type, so rows that are not users open nothing.
                Object item = parent.getItemAtPosition(position);
                if (item instanceof GubaUserDataList) {
                    Bundle bundle = new Bundle();
                    bundle.putString("uid", ((GubaUserDataList) item).uId);
                    ModuleRouter.open(mActivity, ModuleNames.gubaModule, "userhome", bundle);
                }
            }
        });
        mGListView.setAdapter(mAdapter);
        mHintLayout.setVisibility(View.GONE);
        // The loading view shows until the first matching answer is handled.
        mLoading.setVisibility(View.VISIBLE);
        sendFansList();
    }

    private static String myUid() {
        // When nobody is signed in, the user id is sent as an empty string.
        return AccountManager.isLoggedIn() ? AccountManager.currentUser.getUID() : "";
    }

    private void sendFansList() {
        mIsRefresh = true;
        // Sent as page size, page, user.
        mReqId = GubaApiImpl.getInstance().submit(PAGE_SIZE, 1, myUid()).requestId;
    }

    @Override
    public void onHandleGubaEvent(NetworkEvent event) {
        // 51: first page, 52: the page after a user.
        if ((event.type != 51 && event.type != 52) || event.requestId != mReqId) {
            return;
        }
        BaseDTO respData = event.success && event.data instanceof String
                ? RespUserDataList.getRespData((String) event.data) : null;
        List<GubaUserDataList> users = respData == null ? null : respData.gubaUserDataList;
        // The pull or load-more indicator stops for every matching answer; a null user list counts
        // as a failure.
        mPtrLayout.refreshComplete(users != null);
        mLoading.setVisibility(View.GONE);
        // No users, or a failed answer, ends load-more. The hint shows only on a refresh or when
        // nothing is listed, so an empty further page keeps the users already shown.
        if (users == null || users.isEmpty()) {
            mPtrLayout.setLoadMoreEnabled(false);
            if (mIsRefresh || mList.isEmpty()) {
                mHintLayout.setVisibility(View.VISIBLE);
                mHint.setText(respData != null && respData.resultHint != null ? respData.resultHint : "");
            }
            mIsRefresh = false;
            return;
        }
        if (mIsRefresh) {
            mList.clear();
            mIsRefresh = false;
        }
        mCount = respData.count;
        mList.addAll(users);
        // For example, with a count of 120, lists of 50 and 100 keep load-more on, and 120 turns
        // it off.
        mPtrLayout.setLoadMoreEnabled(mList.size() < mCount);
        mHintLayout.setVisibility(View.GONE);
        mAdapter.setList(mList);
        mAdapter.notifyDataSetChanged();
    }
}
