package com.elveza.android.gubainfo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elveza.android.gubainfo.adapter.FollowingAndFollowerAdapter;
import com.elveza.android.gubainfo.db.manager.GubaSessionManager;
import com.elveza.android.gubainfo.fragment.base.ParentFragment;
import com.elveza.android.gubainfo.network.bean.GubaRecommendFriendList;
import com.elveza.android.gubainfo.network.bean.UserInfo;
import com.elveza.android.gubainfo.ui.ErrorLayout;
import com.elveza.android.gubainfo.ui.GTitleBar;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubalib.R;
import com.elveza.android.ui.pullablelist.ListLoadListener;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.ptrlayout.AbstractLoadMoreChecker;
import com.elveza.emis.lib.ui.ptrlayout.AbstractRefreshChecker;
import com.elveza.emis.lib.ui.ptrlayout.EMPtrLayout;
import com.elveza.emis.lib.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.service.guba.api2.GubaApiImpl;
import com.elveza.service.guba.event.NetworkEvent;

import java.util.ArrayList;
import java.util.List;

public class FollowingAndFollowerListFragment extends ParentFragment {

    /**
     * 我关注的人
     */
    public static final int FOLLOWING = 100;
    /**
     * 关注我的人
     */
    public static final int FOLLOWER = 101;

    /**
     * 屏幕当前的分页数
     */
    private static int page_index = 1;
    /**
     * Read from the activity intent in initBundle and sent as the user id with every request;
     * getStringExtra gives null if the extra is absent.
     */
    private String uid;
    /**
     * Created in onActivityCreated; its DAO is closed after the cache read, after each cache write
     * in onHandleGubaEvent, and again in onDestroy.
     */
    private GubaSessionManager sessionManager;
    /**
     * The same list object is handed to the adapter and is only changed in place (clear, addAll),
     * each time followed by notifyDataSetChanged.
     */
    private ArrayList<UserInfo> datalist = new ArrayList<UserInfo>();
    /**
     * Set by the no-argument sendRequest and cleared in the finally block of onHandleGubaEvent for
     * any handled event type, even one with a stale request id; refresh() sends nothing while it
     * is set.
     */
    private boolean isRefresh = false;
    private FollowingAndFollowerAdapter adapter;
    private View mView;
    private EMPtrLayout mPtrLayout;
    private ListView mPullableListView;
    private GTitleBar titleBar;
    /**
     * FOLLOWING or FOLLOWER; any other value from the intent makes both sendRequest overloads send
     * nothing.
     */
    private int current_type = FOLLOWING;
    /**
     * 无网络Layout
     */
    protected ErrorLayout mErrorView;
    /**
     * getClass() is the runtime class, so a subclass gets a different cache key.
     */
    private final String KEY_HEAD = getClass().getSimpleName();
    private final String KEY_RECOMMEND = KEY_HEAD + "_recommend";
    /**
     * 数据成功获取后的数据列表
     */
    private GubaRecommendFriendList resultList = null;
    /**
     * Makes the automatic first load happen at most once per fragment instance.
     */
    private boolean mHasLoadedOnce;
    ListLoadListener mListener;

    /**
     * Id of the latest request, -1 before any is sent; events carrying another id are dropped, so
     * a newer request supersedes one still in flight.
     */
    private int mRequestId = -1;

    /**
     * The type and uid this fragment uses are read from the host activity's intent in initBundle,
     * not from these arguments.
     */
    public static FollowingAndFollowerListFragment newInstance(Bundle intent) {
        FollowingAndFollowerListFragment fragment = new FollowingAndFollowerListFragment();
        fragment.setArguments(intent);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mView = inflater.inflate(R.layout.activity_gubainfo_followlist, container, false);
        // initBundle needs mActivity set, and initTip and initPullableListView look up views in
        // mView, so the inflate must come first.
        initBundle();
        intitTitleBar();
        initPullableListView();
        initTip();
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            sessionManager = new GubaSessionManager(getActivity());
            resultList = sessionManager.select(KEY_RECOMMEND, GubaRecommendFriendList.class);
            if (resultList != null || datalist == null || datalist.size() <= 0) {
                toDoInitAndRequest();
            }
            // Any exception in this block, including from the cache read, is printed and
            // swallowed.
            sessionManager.close(sessionManager.getGubaDao());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onCustomResumed() {
        super.onCustomResumed();
    }

    @Override
    public void onCustomPaused() {
        super.onCustomPaused();
        // Stops the refresh indicator on pause; mRequestId is untouched, so a response arriving
        // later is still applied.
        mPtrLayout.refreshComplete();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can be called before onCreateView; then getView() is null, nothing loads, and
        // onActivityCreated tries again later.
        if (isVisibleToUser) {
            toDoInitAndRequest();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (sessionManager != null) sessionManager.close(sessionManager.getGubaDao());
    }

    @Override
    public void onHandleGubaEvent(NetworkEvent event) {
        int eventType = event.type;
        boolean success = event.success;
        switch (eventType) {
            // The four event types share one handler; other types leave the switch untouched.
            case 51:
            case 52:
            case 53:
            case 54:
                try {
                    // A stale response returns early, but the finally block still clears
                    // isRefresh.
                    if (mRequestId != event.requestId) {

                        return;
                    }
                    // A payload that is not a String is handled like a failed request.
                    if (!(event.data instanceof String)) {
                        handleError(false, "");
                        return;
                    }

                    String result = (String) event.data;
                    if (success) {
                        resultList = GubaRecommendFriendList.parseData(result);
                        if (resultList != null && resultList.getDatalist() != null) {
                            // Example: a response with 20 users is copied into rList, shown and
                            // cached; one with 0 users instead shows its getMe message, or a
                            // localized default via getHint, as a no-data hint.
                            int screenCount = resultList.getDatalist().size();
                            if (screenCount > 0) {
                                List<UserInfo> rList = new ArrayList<UserInfo>();
                                rList.addAll(resultList.getDatalist());
                                handleContent(rList);
                                // Only results with at least one user are cached, and the DAO is
                                // closed straight after the write.
                                sessionManager.insert(KEY_RECOMMEND, resultList, 7);
                                sessionManager.close(sessionManager.getGubaDao());
                            } else {
                                String error = resultList.getMe();
                                handleError(true, getHint(error));
                            }
                        } else {//空的时候
                            handleError(true, "");
                        }
                    } else {
                        handleError(false, "");
                    }
                } finally {
                    this.isRefresh = false;
                }
                break;
        }
    }

    private void handleContent(List<UserInfo> rList) {
        // Hides any error state, then shows the merged list and makes the root visible again if it
        // had been hidden.
        mErrorView.setVisibility(View.GONE);
        initListView(rList);
        if (mView.getVisibility() == View.GONE) {
            mView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 网络异常
     */
    private void handleError(boolean complete, String hint) {
        // On page 1, complete=true ends the refresh normally and false ends it as failed; on later
        // pages an empty hint reports a load-more failure and a non-empty one shows the no-more
        // footer.
        if (page_index == 1) {//以空的状态来显示refresh标记
            if (complete)
                mPtrLayout.refreshComplete();
            else
                mPtrLayout.refreshComplete(false);
        } else {
            if (TextUtils.isEmpty(hint))
                mPtrLayout.loadMoreFailed(LocaleResources.getString(""));
            else
                mPtrLayout.showNoMoreFooter(hint);
        }

        // With items already on screen, a parsed result holding an empty user list clears them and
        // goes on to show the error view; otherwise the old items stay and the error view is
        // hidden. Example: load-more fails after a successful page, resultList still holds that
        // page, so the list stays.
        if (datalist != null && datalist.size() > 0) {
            // 返回的列表为空时清空已显示的数据
            List<UserInfo> rList = resultList != null ? resultList.getDatalist() : null;
            if (rList != null && rList.size() == 0) {
                datalist.clear();
                adapter.notifyDataSetChanged();
            } else {
                mErrorView.setVisibility(View.GONE);
                return;
            }
        }
        mErrorView.setVisibility(View.VISIBLE);
        // An empty hint means a network failure: the retry button replaces initTip's listener and
        // calls refresh.
        if (TextUtils.isEmpty(hint)) {
            mErrorView.showNetError();
            mErrorView.setOnBtnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    mErrorView.setVisibility(View.GONE);
                    refresh();
                }

            });
        } else {
            mErrorView.showNoData(hint, "");
        }
    }

    private void initTip() {
        mErrorView = (ErrorLayout) mView.findViewById(R.id.view_error_follow);
        // Default retry: sends a first-page request and shows the list again, without resetting
        // page_index.
        mErrorView.setOnBtnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sendRequest();
                mPullableListView.setVisibility(View.VISIBLE);
                mErrorView.setVisibility(View.GONE);
            }
        });
    }

    private void initBundle() {
        Intent intent = mActivity.getIntent();
        // A missing type extra defaults to FOLLOWING.
        current_type = intent.getIntExtra("type", FOLLOWING);
        uid = intent.getStringExtra("uid");
    }

    private void intitTitleBar() {
        titleBar = (GTitleBar) mView.findViewById(R.id.gtitle_bar);
        titleBar.setVisibility(View.GONE);
    }

    private void toDoInitAndRequest() {
        // All three must hold (not yet loaded, visible, view created), since initList touches
        // views.
        if (!mHasLoadedOnce && getUserVisibleHint() && getView() != null) {
            lazyLoadData();
            mHasLoadedOnce = true;
        }
    }

    private void lazyLoadData() {
        initList();

    }

    private void initList() {
        // Posted to the UI thread: scrolls to the top, then starts the auto refresh.
        runOnUiThread(new Runnable() {
            public void run() {
                mPullableListView.setSelection(0);
                mPtrLayout.autoRefresh(true);
            }
        });
    }

    private void initPullableListView() {
        mPtrLayout = (EMPtrLayout) mView.findViewById(R.id.ptr_frame_layout_guba_fans);
        mPullableListView = (ListView) mView.findViewById(R.id.lv_following);
        mPtrLayout.setLastUpdateTimeRelateObject(this);
        adapter = new FollowingAndFollowerAdapter(getActivity(), datalist);
        mPullableListView.setAdapter(adapter);
        mPullableListView.setFastScrollEnabled(true);
        mPtrLayout.setRefreshHandler(new AbstractRefreshChecker() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting to page 1 makes initListView replace the list rather than append to
                // it.
                page_index = 1;
                sendRequest();
            }
        });
        mPtrLayout.setLoadMoreHandler(new AbstractLoadMoreChecker() {
            @Override
            public void onLoadMoreBegin() {
                // datalist must be non-empty here, because get(size - 1) on an empty list throws;
                // this path does not set isRefresh.
                page_index++;
                sendRequest(uid, datalist.get(datalist.size() - 1).getUser_id());
            }
        });
        mPullableListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts header views from the position; positions past the data, such as a
                // footer, are ignored.
                int pos_real = position - mPullableListView.getHeaderViewsCount();
                if (pos_real < datalist.size()) {
                    StartActivityUtils.startUserHomePage(getActivity(), datalist.get(pos_real).getUser_id());
                }
            }
        });
    }

    /**
     * 刷新
     */
    public void refresh() {

        // Skips sending while a first-page request is outstanding.
        if (isRefresh) {
            return;
        }
        sendRequest();
    }

    private void sendRequest() {
        // Page size 20, page 1; the returned requestId is what onHandleGubaEvent matches against.
        isRefresh = true;
        if (current_type == FOLLOWING) {
            mRequestId = GubaApiImpl.getInstance().fetch(20, 1, uid).requestId;
        } else if (current_type == FOLLOWER) {
            mRequestId = GubaApiImpl.getInstance().submit(20, 1, uid).requestId;
        }
    }

    private void sendRequest(String uid, String topid) {
        if (current_type == FOLLOWING) {
            // Cursor paging: up to 20 items after topid. The uid parameter shadows the field of
            // the same name.
            mRequestId = GubaApiImpl.getInstance().fetch(20, uid, topid).requestId;
        } else if (current_type == FOLLOWER) {
            mRequestId = GubaApiImpl.getInstance().submit(20, uid, topid).requestId;
        }
    }

    private String getHint(String error) {
        // Uses a localized default when the server message is empty or null.
        return TextUtils.isEmpty(error) ? LocaleResources.getString("") : error;
    }


    /**
     * 初始化listview的显示数据
     */
    private void initListView(List<UserInfo> list) {
        // This local isRefresh shadows the field and is true for load-more pages. Example: page 1
        // clears datalist and ends the refresh; page 3 appends to it.
        boolean isRefresh = page_index > 1 ? true : false;

        if (!isRefresh) {
            datalist.clear();
        }
        if (list != null) {
            datalist.addAll(list);
            adapter.notifyDataSetChanged();
        }

        if (!isRefresh) {
            mPtrLayout.refreshComplete();
        } else { //如果是加载更多
            mPtrLayout.setLoadMoreEnabled(true);
        }

        // A full page of 20, the request size, means more may exist. Example: page 2 returns 7
        // users, so load more is turned off and the no-more footer is shown.
        if (list != null && list.size() >= 20) {
            //大于等于pagesize时允许加载更多
            mPtrLayout.setLoadMoreEnabled(true);
        } else {
            mPtrLayout.setLoadMoreEnabled(false);
            if (page_index != 1)
                mPtrLayout.showNoMoreFooter(LocaleResources.getString(""));
        }
    }

}
