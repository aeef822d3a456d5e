/*
 * Shows the users the current user follows as a paged list of 50 per request. initView binds
 * StockFriendAdapter and fetches the first page. Pull-to-refresh fetches it again, and load-more
 * calls fetchMore with the uId of the last loaded user as the cursor. Type 53 and 54 events are
 * matched against mReqId; type 54 counts as a load-more response, where failures just end loading
 * more. The isRefresh flag decides whether handleData replaces or extends mList, and load-more is
 * turned off once the loaded size equals the server count.
 */
package com.elveza.android.gubainfo.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.elveza.account.AccountManager;
import com.elveza.android.gubainfo.adapter.StockFriendAdapter;
import com.elveza.android.gubainfo.db.manager.GubaSessionManager;
import com.elveza.android.gubainfo.network.bean.BaseDTO;
import com.elveza.android.gubainfo.network.bean.GubaUserDataList;
import com.elveza.android.gubainfo.network.resp.RespUserDataList;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.util.log.Logger;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.ptrlayout.AbstractLoadMoreChecker;
import com.elveza.emis.lib.ui.ptrlayout.AbstractRefreshChecker;
import com.elveza.emis.lib.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.service.guba.api2.GubaApiImpl;
import com.elveza.service.guba.event.NetworkEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注人的列表
 *
 */
public class StockFriendFollowFragment extends StockFriendFragment {
    private GubaSessionManager sessionManager;
    // 关注列表
    private List<GubaUserDataList> mList = new ArrayList<>();
    private StockFriendAdapter mAdapter;
    /**
     * Total number of users reported by the last response; handleData compares it with
     * mList.size().
     */
    private int mCount = 0;
    private int mReqId;
    private final int DATA_STATE_EXCEPTION = 201;
    private final int INTERNET_EXCEPTION = 202;
    private final int NO_MORE_DATA = 203;
    /**
     * Set by both sendFollowList overloads: true for a first-page fetch, false for load-more.
     */
    private boolean isRefresh = true;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCustomResumed() {
        super.onCustomResumed();
        mLoginLayout.setVisibility(View.GONE);
        mGListView.setVisibility(View.VISIBLE);
        sessionManager = new GubaSessionManager(mActivity);
        String lastUid = sessionManager.select("UID", String.class);
        Logger.e("TAG",""+lastUid);
        // With no stored UID and a logged-in user, the list state is reset and the adapter gets an
        // empty list; the current UID is then stored.
        if(TextUtils.isEmpty(lastUid) && isLogin()) {
            mPtrLayout.initList();
            if (mAdapter != null) {
                mAdapter.setList(new ArrayList<GubaUserDataList>());
                mAdapter.notifyDataSetChanged();
            }
        }
        sessionManager.insert("UID", AccountManager.currentUser.getUID());
    }

    @Override
    public void onCustomPaused() {
        super.onCustomPaused();
        if(sessionManager != null) {
            sessionManager.close(sessionManager.getGubaDao());
        }
    }

    @Override
    protected void initChildView() {
        initView();
    }

    private void initView() {
        initTabPosition(2);
        mAdapter = new StockFriendAdapter(mActivity);

        mLoginLayout.setVisibility(View.GONE);
        // Hidden until onCustomResumed makes it visible.
        mGListView.setVisibility(View.GONE);

        mPtrLayout.setRefreshHandler(new AbstractRefreshChecker() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Passing true skips the loading spinner during a pull refresh.
                sendFollowList(1, "", true);
            }
        });

        mPtrLayout.setLoadMoreHandler(new AbstractLoadMoreChecker() {
            @Override
            public void onLoadMoreBegin() {
                // With no rows there is no cursor, so load-more is turned off instead of sending a
                // request.
                if (mList != null && mList.size() > 0) {
                    sendFollowList("", mList.get(mList.size() - 1).uId);
                } else {
                    mPtrLayout.setLoadMoreEnabled(false);
                }
            }
        });

        mGListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition accounts for any header rows before the adapter item is looked
                // up.
                GubaUserDataList item = (GubaUserDataList) parent.getItemAtPosition(position);
                if (item != null) {
                    StartActivityUtils.startUserHome(mActivity, item.uId);
                }
            }
        });
        mGListView.setAdapter(mAdapter);
        // The first fetch shows the loading spinner.
        sendFollowList(1, "", false);
    }

    @Override
    public void onHandleGubaEvent(NetworkEvent event) {
        int searchWhat = event.type;
        boolean isSuccess = event.success;
        switch (searchWhat) {
            case 53:
            case 54: {
                if (mReqId != event.requestId) {
                    return;
                }
                // Failures on a type-54 response map to NO_MORE_DATA, which only ends load-more;
                // type-53 failures show an error.
                int direction = (searchWhat == 54) ? 1 : 0;
                if (isSuccess && event.data instanceof String) {
                    BaseDTO respData = RespUserDataList.getRespData((String) event.data);
                    if (respData == null) {
                        handleException(direction == 0 ? INTERNET_EXCEPTION : NO_MORE_DATA, "");
                        return;
                    }
                    // Responses whose code does not match the expected value take the error path
                    // with the server hint.
                    if ("".equals(respData.code)) {
                        mCount = respData.count;
                        List<GubaUserDataList> mList = respData.gubaUserDataList;
                        if (mList != null && mList.size() > 0) {
                            handleData(mList);
                        } else {
                            handleException(direction == 0 ? DATA_STATE_EXCEPTION : NO_MORE_DATA, respData.resultHint);
                        }
                    } else {
                        handleException(direction == 0 ? DATA_STATE_EXCEPTION : NO_MORE_DATA, respData.resultHint);
                    }
                } else {
                    handleException(INTERNET_EXCEPTION, "");
                }
            }
            break;
        }
    }

    private void handleData(List<GubaUserDataList> dataList) {
        // After a refresh request the accumulated rows are replaced. With a count of 120, pages of
        // 50, 50 and 20 give sizes 50, 100 and 120, so load-more stays on twice and then turns
        // off.
        if(isRefresh){
            mList.clear();
            isRefresh=false;
        }
        if (mList == null) {
            mList = new ArrayList<>();
        }
        mList.addAll(dataList);
        // This is an exact match, so load-more stays enabled whenever the size and the count
        // differ.
        if (mList.size() == mCount) {
            mPtrLayout.setLoadMoreEnabled(false);
        } else {
            mPtrLayout.setLoadMoreEnabled(true);
        }
        mPtrLayout.refreshComplete();
        initFansListView(mList);
    }

    private void handleException(int type, String error) {
        switch (type) {
            case DATA_STATE_EXCEPTION:
                showHint(true, error);
                break;
            case INTERNET_EXCEPTION:
                String netError = LocaleResources
                        .getString("", "");
                // A network error becomes a toast while rows are shown and fills the hint area
                // when the list is empty.
                if (mList != null && mList.size() > 0) {
                    showHint(false, netError);
                } else {
                    showHint(true, netError);
                }
                break;
            // Ends loading more without touching the rows that are shown.
            case NO_MORE_DATA:
                mPtrLayout.refreshComplete(false);
                mPtrLayout.setLoadMoreEnabled(false);
                break;
        }
    }

    private void showHint(boolean isCompleteBg, String error) {
        mPtrLayout.refreshComplete(false);
        mLoading.setVisibility(View.GONE);
        if (isCompleteBg) {
            mHintLayout.setVisibility(View.VISIBLE);
            mHint.setText(error);
        } else {
            Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requests the first page of 50 and sets isRefresh, so the response replaces mList.
     */
    private void sendFollowList(int type, String title, boolean only) {
        if (!only) {
            loading();
        }
        isRefresh=true;
        mReqId = GubaApiImpl.getInstance().fetch(50, type, title).requestId;
    }

    private void sendFollowList(String title, String uID) {
        // With isRefresh false, the next handleData appends to mList instead of replacing it.
        isRefresh=false;
        mReqId = GubaApiImpl.getInstance().fetchMore(50, title, uID).requestId;
    }

    /**
     * Clears the loading state, then gives the adapter the accumulated list; empty lists leave the
     * adapter unchanged.
     */
    private void initFansListView(List<GubaUserDataList> list) {
        loadSuccess();
        if (list != null && list.size() > 0) {
            mAdapter.setList(list);
            mGListView.requestLayout();
            mAdapter.notifyDataSetChanged();
        } else {
            return;
        }
    }

    private void loading() {
        mHintLayout.setVisibility(View.GONE);
        mLoading.setVisibility(View.VISIBLE);
    }

    private void loadSuccess() {
        mPtrLayout.refreshComplete();
        mHintLayout.setVisibility(View.GONE);
        mLoading.setVisibility(View.GONE);
    }
}
