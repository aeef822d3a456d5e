/*
 * Shows a pull-to-refresh list of recommended users, each with a follow toggle. onCreateView
 * inflates and wires the list, adapter and handlers, then sends the first list request;
 * onActivityCreated reads any cached result from the session store. Replies arrive in
 * onHandleGubaEvent. Type 99 replies that match mRecommendListReqId are parsed, merged into mList
 * through initListView and cached. Types 87 and 88 update one user's following flag and clear that
 * user's loading mark in the adapter. mIsRequesting keeps at most one list request in flight, and
 * mPage decides whether new rows replace mList or are appended to it.
 */
package com.elveza.android.gubainfo.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elveza.android.gubainfo.adapter.home.GubaFriendsAdapter;
import com.elveza.android.gubainfo.db.manager.GubaSessionManager;
import com.elveza.android.gubainfo.fragment.base.ParentFragment;
import com.elveza.android.gubainfo.list.GListView;
import com.elveza.android.gubainfo.network.bean.GubaRecommendFriendList;
import com.elveza.android.gubainfo.network.bean.UserInfo;
import com.elveza.android.gubainfo.ui.ErrorLayout;
import com.elveza.android.gubainfo.ui.GTitleBar;
import com.elveza.android.gubainfo.util.DialogUtil;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubalib.R;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.android.util.NetworkUtil;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.ptrlayout.AbstractLoadMoreChecker;
import com.elveza.emis.lib.ui.ptrlayout.AbstractRefreshChecker;
import com.elveza.emis.lib.ui.ptrlayout.EMPtrLayout;
import com.elveza.emis.lib.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.service.guba.api2.GubaApiImpl;
import com.elveza.service.guba.event.NetworkEvent;
import com.elveza.service.guba.bean.SimpleResponse;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class RecommendFriendsListFragment extends ParentFragment implements View.OnClickListener,
                                                                            GubaFriendsAdapter.IHomeGubaListener
{

    private GListView mListView;

    /**
     * The adapter is built on this same list object, so rows are changed in place and then shown
     * by notifyDataSetChanged.
     */
    private List<UserInfo> mList = new ArrayList<UserInfo>();

    private View mView;

    private LinearLayout mlistTitleLayout;

    private EMPtrLayout mPtrLayout;

    /**
     * Set in send and cleared in the finally block of the type-99 branch of onHandleGubaEvent;
     * while set, refresh sends nothing.
     */
    private boolean mIsRequesting = false;

    private GubaFriendsAdapter mAdapter;

    /**
     * Set to 1 on pull-to-refresh or retry and incremented on load-more; values above 1 make
     * initListView append instead of replace.
     */
    private int mPage = 1;

    /**
     * Page size passed to sendRequest.
     */
    private static final int REQUESTCOUNT = 20;

    /**
     * Holds the id of the latest follow or unfollow request; only that request's failures produce
     * a toast.
     */
    private int mFollowReqId;

    /**
     * Replies whose requestId differs from this are ignored, so a stale list response cannot
     * overwrite newer rows.
     */
    private int mRecommendListReqId;

    /**
     * Built from the runtime class, so each subclass gets its own cache key.
     */
    private final String KEY_HEAD = getClass().getSimpleName();

    private final String KEY_RECOMMEND = KEY_HEAD + "";

    private ErrorLayout mErrorLayout;

    private GubaSessionManager sessionManager;

    private String mResultHint = "";

    private GubaRecommendFriendList resultList = null;

    private GTitleBar mTitleBar;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mView = inflater.inflate(R.layout.recommend_friend_list, null, false);
        initView();
        refresh();
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        try
        {
            sessionManager = new GubaSessionManager(getActivity());
            resultList = sessionManager.select(KEY_RECOMMEND, GubaRecommendFriendList.class);
            // initList is called when a cached result exists or when mList is still empty; the
            // cached rows are not copied into mList here.
            if (resultList != null || mList == null || mList.size() <= 0)
            {
                mPtrLayout.initList();
            }
            // The DAO is closed right after reading, and again in onDestroy.
            sessionManager.close(sessionManager.getGubaDao());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onCustomResumed()
    {
        super.onCustomResumed();
    }

    @Override
    public void onCustomPaused()
    {
        super.onCustomPaused();
        // Ends any running refresh indicator when the fragment is paused.
        mPtrLayout.refreshComplete();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (sessionManager != null)
        {
            sessionManager.close(sessionManager.getGubaDao());
        }
    }

    protected boolean isBlogTag()
    {
        return false;
    }

    protected boolean isRecommendList(int type)
    {
        return type == 99;
    }

    @Override
    public void onHandleGubaEvent(NetworkEvent event)
    {
        int type = event.type;

        boolean success = event.success;
        if(isRecommendList(type))
        {
            // This reply belongs to another list request.
            if (mRecommendListReqId != event.requestId)
            {
                return;
            }
            try
            {
                if (event.data instanceof String && success)
                {
                    /** 成功请求列表 */
                    resultList = GubaRecommendFriendList.parseData((String) event.data);
                    // Parse failure or a missing data list goes to the error path, with the server
                    // message when one was parsed and an empty message otherwise.
                    if (resultList == null || resultList.getDatalist() == null)
                    {
                        handleException(resultList == null ? "" : resultList.getMe());
                        return;
                    }
                    getHint(resultList.getMe());
                    List<UserInfo> list = new ArrayList<UserInfo>();
                    // Rows are copied into a fresh list before being handed to initListView.
                    list.addAll(resultList.getDatalist());
                    handleRecommendList(list);
                    /** 写入数据库 */
                    sessionManager.insert(KEY_RECOMMEND, resultList, 7);
                    sessionManager.close(sessionManager.getGubaDao());
                }
                else
                {
                    handleException("");
                }
            }
            finally
            {
                // The flag is cleared on every path, including early returns and exceptions, so a
                // later refresh can send.
                mIsRequesting = false;
            }
        }
        else
        {
            switch(type)
            {
                case 87:
                case 88:
                    // Type 88 means a follow and type 87 an unfollow; event.extra carries the user
                    // id that setFollowing passed with the request.
                    boolean isFollow = type == 88;
                    String userId = (String) event.extra;
                    UserInfo info = mAdapter.getUserInfoById(userId);
                    SimpleResponse response = (SimpleResponse) event.data;
                    // On rc == 1 the user's flag is updated even when the reply is not from the
                    // latest follow request.
                    if (response != null && response.rc == 1)
                    {
                        if (info != null)
                        {
                            info.setIs_following(isFollow);
                        }
                    }
                    else if (this.mFollowReqId == event.requestId)
                    {
                        if (response != null && response.me != null)
                        {
                            Toast.makeText(this.getActivity(), response.me, Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            String str = "";
                            if (isFollow)
                            {
                                str = "";
                            }
                            else
                            {
                                str = "";
                            }
                            Toast.makeText(this.getActivity(), LocaleResources.getString(str), Toast.LENGTH_SHORT).show();
                        }
                    }
                    // An empty user id clears every loading mark; otherwise only that user's mark
                    // is removed before the list redraws.
                    if (TextUtils.isEmpty(userId))
                    {
                        mAdapter.clearLoadingList();
                    }
                    else
                    {
                        mAdapter.removeLoadingId(userId);
                    }
                    mAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    private void handleRecommendList(List<UserInfo> list)
    {
        DialogUtil.closeToastDialog();
        /** 此处为隐藏错误层 */
        mErrorLayout.setVisibility(View.GONE);
        initListView(list);
        if (mView.getVisibility() == View.GONE)
            mView.setVisibility(View.VISIBLE);
    }

    private void handleException(String mes)
    {
        DialogUtil.closeToastDialog();
        // The refresh indicator is stopped with false.
        mPtrLayout.refreshComplete(false);
        // When rows are already shown, the error layer stays hidden so those rows remain visible.
        // An empty message shows the network-error view with a retry button; any other message is
        // shown in the no-data view.
        if (mList != null && mList.size() > 0)
        {
            mErrorLayout.setVisibility(View.GONE);
        }
        else
        {
            mErrorLayout.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(mes))
            {
                mErrorLayout.showNetError();
                mErrorLayout.setOnBtnClickListener(new View.OnClickListener()
                {
                    /** 网络的异常按钮的刷新 */
                    @Override
                    public void onClick(View v)
                    {
                        /** 重试 */
                        if (NetworkUtil.isNetworkAvailable() == true)
                        {
                            // A retry restarts from page 1, but only when the network is
                            // available.
                            mPage = 1;
                            refresh();
                            mErrorLayout.setVisibility(View.GONE);
                        }
                        else
                        {
                            Toast.makeText(getContext(), LocaleResources.getString(""), Toast.LENGTH_SHORT)
                                    .show();
                            mErrorLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
            else
            {
                mErrorLayout.showNoData(mes, "");
            }
        }
    }

    @SuppressWarnings("deprecation")
	@Override
    public void setFollowing(int position)
    {
        // Called back by the adapter with a position that indexes mList directly. fetch is used
        // when the user is already followed and submit otherwise; the user id goes in as the extra
        // so the reply can find the row again.
        UserInfo info = mList.get(position);
        if (isBlogTag())
        {
            EMLogEvent.w(mView, "");
        }
        else
        {
            EMLogEvent.w(mView, "");
        }
        if (info.isIs_following())
        {
            mFollowReqId = GubaApiImpl.getInstance().fetch(info.getUser_id(), (Object) info.getUser_id()).requestId;
        }
        else
        {
            mFollowReqId = GubaApiImpl.getInstance().submit(info.getUser_id(), (Object) info.getUser_id()).requestId;
        }
    }

    private void initView()
    {
        // The adapter gets this fragment as its listener and the subclass's rank-description
        // choice.
        mAdapter = new GubaFriendsAdapter(getActivity(), mList, this, isShowRankDescription());
        mlistTitleLayout = (LinearLayout) mView.findViewById(R.id.recommed_title);
        mPtrLayout = (EMPtrLayout) mView.findViewById(R.id.ptr_frame_layout);
        mListView = (GListView) mView.findViewById(R.id.listview);
        // The divider comes from the current skin and is set again in reSkin.
        mListView.setDivider(SkinManager.getInstance().getDrawable(R.drawable.gubainfo_listview_divider));
        mErrorLayout = (ErrorLayout) mView.findViewById(R.id.view_error);
        if (this.isRecommendTitleLayoutVisible())
        {
            mlistTitleLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            mlistTitleLayout.setVisibility(View.GONE);
        }
        mErrorLayout.setVisibility(View.GONE);
        /** 标题条,现暂时无用 */
        mTitleBar = (GTitleBar) mView.findViewById(R.id.gtitle_bar);
        mTitleBar.setVisibility(View.GONE);
        mPtrLayout.setLastUpdateTimeRelateObject(this);
        // Pull-to-refresh resets to page 1, while load-more advances mPage before calling refresh.
        mPtrLayout.setRefreshHandler(new AbstractRefreshChecker()
        {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame)
            {
                mPage = 1;
                refresh();
            }
        });
        mPtrLayout.setLoadMoreHandler(new AbstractLoadMoreChecker()
        {
            @Override
            public void onLoadMoreBegin()
            {
                mPage++;
                refresh();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
            {
                if (isBlogTag())
                {
                    EMLogEvent.w(mView, "");
                }
                else
                {
                    EMLogEvent.w(mView, "");
                }
                // pos counts header views, so they are subtracted before indexing mList.
                StartActivityUtils.startUserHomePage(RecommendFriendsListFragment.this.getActivity(),
                                                     mList.get(pos - mListView.getHeaderViewsCount()).getUser_id());
            }
        });
        mListView.setAdapter(mAdapter);
        mPtrLayout.initList();
    }

    protected boolean isShowRankDescription()
    {
        return false;
    }

    public boolean isRecommendTitleLayoutVisible()
    {
        return true;
    }

    /***
     * 初始化推荐列表
     */
    private void initListView(List<UserInfo> data)
    {
        // Page 1 replaces the rows and later pages append. For example, with mPage = 2 and 20 new
        // users, mList grows from 20 to 40.
        if(mPage <= 1)
        {
            mList.clear();
        }
        if(data != null)
        {
            mList.addAll(data);
            mAdapter.notifyDataSetChanged();
        }

        // Only a first-page load stops the refresh indicator.
        boolean isLoadMore = mPage>1;

        if(!isLoadMore)
        {
            mPtrLayout.refreshComplete();
        }
        else
        {
            mPtrLayout.setLoadMoreEnabled(true);
        }

        // This block settles load-more, overriding the enable done above. It is off when no rows
        // came back or when the title layout is visible. Because isRecommendTitleLayoutVisible
        // returns true by default, load-more stays off unless a subclass overrides it.
        if(data == null || data.size() <= 0 || isRecommendTitleLayoutVisible())
        {
            mPtrLayout.setLoadMoreEnabled(false);
        }
        else
        {
            mPtrLayout.setLoadMoreEnabled(true);
        }
    }

    private void refresh()
    {
        // Drops the call while a list request is in flight.
        if(mIsRequesting)
        {
            return;
        }
        send();
    }

    private void send()
    {
        mIsRequesting = true;
        // The request id is stored so onHandleGubaEvent can match the reply.
        ConnectRequest connectRequest = sendRequest(REQUESTCOUNT, mPage);
        mRecommendListReqId = connectRequest.requestId;
    }

    public ConnectRequest sendRequest(int requestCount, int page)
    {
        // Only the count is sent here; page is available to subclasses that override this method.
        return GubaApiImpl.getInstance().getRecommendFriendList(requestCount);
    }

    private String getHint(String mResultMe)
    {
        // Only when the split gives exactly three parts is the middle part stored in mResultHint
        // and returned; otherwise a localized string is returned and mResultHint is left
        // unchanged.
        String[] a = mResultMe.split("");
        if (a.length == 3)
        {
            mResultHint = a[1];
            return mResultHint;
        }
        return LocaleResources.getString("");
    }

    @Override
    public void reSkin(SkinTheme skinTheme)
    {
        super.reSkin(skinTheme);
        mListView.setDivider(SkinManager.getInstance().getDrawable(R.drawable.gubainfo_listview_divider));
        // The adapter redraws its rows after the divider is re-read for the new skin.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view){

    }
}
