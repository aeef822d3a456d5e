/*
 * Abstract base for paged list screens. It inflates one shared layout holding a pull-to-refresh
 * container, the list, an error view and a login view, and leaves list setup, URLs and emptiness
 * checks to subclasses. Loading is lazy and happens once, when the fragment is visible and has a
 * view. doRefresh and doGetDown set mPageId and mPageChangeFlag before send builds the request,
 * and the failure handlers and handTip read the same two fields to restore the footer, page and
 * error state. A local ACTION_REFRESH broadcast carrying a refresh id triggers a refresh, and the
 * failure handlers echo that id in ACTION_REFRESH_END.
 */
package com.elveza.android.gubainfo.fragment.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.elveza.android.gubainfo.list.GListView;
import com.elveza.android.gubainfo.network.req.ReqPackage;
import com.elveza.android.gubainfo.ui.ErrorLayout;
import com.elveza.android.gubainfo.ui.ListRefreshResult;
import com.elveza.android.gubainfo.ui.LoginLayout;
import com.elveza.android.gubalib.R;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.android.ui.pullablelist.ListLoadListener;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.StringUtils;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.ptrlayout.EMPtrLayout;
import com.elveza.service.guba.api2.GubaApiImpl;

public abstract class ListBaseFragment extends ParentFragment {
    public static final String ACTION_REFRESH = "com.action.gubainfo.refresh";
    /**
     * 刷新请求结束消息
     */
    public static final String ACTION_REFRESH_END = "com.action.gubainfo.refresh.end";
    /**
     * Extra key used in the fragment arguments and in both broadcasts.
     */
    public static final String TAG_REFRESH_ID = "refreshId";

    protected View mRoot;
    protected boolean isNotPassedHandlerListView = false;
    protected final String KEY_HEAD = getClass().getSimpleName();
    /**
     * 0 means the current request is a refresh from page 1, and 1 means a load-more. The pause
     * logic, send and the failure handlers branch on it.
     */
    protected int mPageChangeFlag = 0;
    /**
     * 1-based page number. doRefresh resets it to 1 and doGetDown increments it; a failed load
     * rolls it back, but never below 1.
     */
    public int mPageId = 1;
    /**
     * Request id of the latest refresh request; load-more requests leave it unchanged.
     */
    protected int mFirstRequestId;
    /**
     * Passed to getOnGetDownUrl as lastId; nothing in this class assigns it.
     */
    protected String mLastGetId;
    protected ConnectRequest mRequest;
    protected boolean mHasLoadedOnce;
    protected boolean mRefreshPopEnable;
    /**
     * Page size passed to both URL builders.
     */
    protected final int PAGECOUNT = 20;

    protected RelativeLayout rlListLayout;
    protected EMPtrLayout mPtrLayout;
    protected GListView mListView;
    protected FrameLayout flListHeadView;
    protected ErrorLayout mViewError;
    protected ListLoadListener mListener;
    protected LoginLayout loginLayout;
    private Button mTopBtn;
    /**
     * 刷新的ID号，随刷新结束广播一起发出
     */
    protected int mRefreshId;
    protected LayoutInflater inflater;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The id is stored before refresh runs, so a failure broadcast carries the id of the
            // broadcast that caused it. A missing extra gives 0.
            if (intent.getAction().equals(ACTION_REFRESH)) {
                // 获取刷新id
                mRefreshId = intent.getIntExtra(TAG_REFRESH_ID, 0);
                refresh();
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // getInt returns 0 when the argument is absent, so mRefreshId starts at 0 unless the
        // creator supplied one.
        Bundle args = getArguments();
        if (args != null) {
            mRefreshId = args.getInt(TAG_REFRESH_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // The root is inflated once and kept across view recreation, so the list keeps its state.
        // On reuse, the list is scrolled back to the top instead.
        if (mRoot == null) {
            mRoot = inflater.inflate(R.layout.fragment_gubainfo_base_list, container, false);
            initView();
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mListView.setSelection(0);
                }
            });
        }

        // A kept root may still belong to the old container, and a View that has a parent cannot
        // be added again, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) mRoot.getParent();
        if (parent != null) {
            parent.removeView(mRoot);
        }
        return mRoot;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // One of two entry points to lazyLoadData. setUserVisibleHint can fire before the view
        // exists, so this call covers the case where the hint was already true.
        lazyLoadData();
    }

    @Override
    public void onCustomResumed() {
        super.onCustomResumed();
        // If the user logged in while the login layout was showing, initList starts the list so it
        // loads now.
        if (isLogin() || !mustLogin()) {
            mListView.setVisibility(View.VISIBLE);
            if (loginLayout.getVisibility() == View.VISIBLE) mPtrLayout.initList();
            setLoginLayoutvisable(View.GONE);
        } else if (!isLogin() && mustLogin()) {
            mListView.setVisibility(View.GONE);
            mViewError.setVisibility(View.GONE);
            setLoginLayoutvisable(View.VISIBLE);
        }
        // The receiver is registered on each resume and unregistered on each pause, so refresh
        // broadcasts only reach a resumed fragment.
        try {
            if (mActivity != null) {
                IntentFilter filter = new IntentFilter(ACTION_REFRESH);
                LocalBroadcastUtil.registerReceiver(mActivity.getApplicationContext(), receiver, filter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            lazyLoadData();
        }
    }


    protected void lazyLoadData() {
        // mHasLoadedOnce is set before the login check, so a screen that showed the login layout
        // here is not loaded again by this method; onCustomResumed starts it after login.
        if (!mHasLoadedOnce && getUserVisibleHint() && getView() != null) {
            mHasLoadedOnce = true;
        } else {
            return;
        }
        if (!isLogin() && mustLogin()) {
            mListView.setVisibility(View.GONE);
            setLoginLayoutvisable(View.VISIBLE);
        } else {
            if (canRefreshAuto()) {
                loadData();
                mPtrLayout.initList();
            }
        }
    }

    /**
     * 此标记针对存在无须登录的模块，则需重写该方法
     */
    protected boolean mustLogin() {
        // True by default, because getListType returns 0; list types 1, 2, 4 and 6 are shown
        // without login.
        return getListType() != 1
                && getListType() != 2
                && getListType() != 4
                && getListType() != 6;
    }

    @Override
    public void onCustomPaused() {
        super.onCustomPaused();
        if (mPtrLayout != null) {
            // A pending refresh is closed. A load-more in progress has load-more switched back on,
            // so it can be retried after resuming.
            if (mPageChangeFlag == 0) {
                mPtrLayout.refreshComplete();
            } else if (mPtrLayout.isLoadingMore()) {
                mPtrLayout.setLoadMoreEnabled(true);
            }
        }
        // Uses mActivity, so this relies on the fragment still being attached.
        LocalBroadcastUtil.unregisterReceiver(mActivity.getApplicationContext(), receiver);
    }

    protected String getKey(String errorMsg) {
        // Appends the refresh URL for the current page, so the same message yields a different key
        // on each page.
        return errorMsg + getOnRefreshUrl(PAGECOUNT, mPageId);
    }

    /**
     * Synchronized with doGetDown and send, so the page and the flag are not changed while a
     * request is being built.
     */
    public synchronized void doRefresh() {
        mPageChangeFlag = 0;
        mPageId = 1;
        send();
    }

    public synchronized void doGetDown() {
        // Example: on page 2 this requests page 3; if that fails, handTip puts mPageId back to 2.
        mPageId++;
        mPageChangeFlag = 1;
        send();
    }

    public String getErrorTxtText() {
        return LocaleResources.getString("");
    }

    protected boolean canViewErrorShow() {
        // List type 4 never shows the full-screen error view; its results are reported through the
        // footer instead.
        return getListType() != 4;
    }

    /**
     * 设置登录界面是否出现，无须登录界面的页面无须调用
     */
    public void setLoginLayoutvisable(int visable) {
        loginLayout.setVisibility(visable);
    }

    /**
     * 用于初始化list类型
     */
    public int getListType() {
        return 0;
    }

    protected boolean isViewErrorInCenter() {
        return true;
    }

    private void initTip() {
        mViewError = (ErrorLayout) mRoot.findViewById(R.id.view_error);
        if (!isViewErrorInCenter()) {
            mViewError.setNotInCenter();
        }
        // Retry hides the error view and restarts the pull-to-refresh.
        mViewError.setOnBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mViewError.setVisibility(View.GONE);
                refresh();
            }
        });
        //登录界面初始化
        loginLayout = (LoginLayout) mRoot.findViewById(R.id.gubainfo_login_layout);
        loginLayout.setActivity(getActivity());
    }

    /**
     * Views are looked up before initListView, so a subclass can use mListView, mPtrLayout and the
     * header frame there.
     */
    private void initView() {
        mTopBtn = (Button) mRoot.findViewById(R.id.gubainfo_list_top_btn);
        mPtrLayout = (EMPtrLayout) mRoot.findViewById(R.id.ptr_frame_layout);
        mPtrLayout.setLastUpdateTimeRelateObject(this);
        mListView = (GListView) mRoot.findViewById(R.id.listview);
        rlListLayout = (RelativeLayout) mRoot.findViewById(R.id.rlList);
        flListHeadView = (FrameLayout) mRoot.findViewById(R.id.flListHeadView);
        initTip();
        initListView();
    }

    /**
     * 加载数据
     */
    protected abstract void loadData();

    protected abstract void initListView();

    protected boolean onItemClick(AdapterView<?> parent, View view, int position,
                                  long id) {
        return false;
    }

    /**
     * 列表刷新下拉 {@link ListRefreshResult}
     */
    protected void showListRefreshPopResult(final CharSequence msg) {
        // Only one result banner animates at a time; calls made while one is running are dropped.
        if (!isResultAnimationComplete) return;
        isResultAnimationComplete = false;
        final ListRefreshResult llResult = new ListRefreshResult(mActivity, msg);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // UNSPECIFIED specs give the banner's natural height h, which is also used as the slide
        // distance.
        llResult.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int h = llResult.getMeasuredHeight();
        final Scroller scroller = new Scroller(AppContextHolder.getContext());
        ((ViewGroup) mRoot).addView(llResult, lp);
        final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mPtrLayout.getLayoutParams();
        final int lastTopMargin = layoutParams.topMargin;
        final int lastBottomMargin = layoutParams.bottomMargin;

        // Adding h to the top margin and subtracting it from the bottom margin shifts the list
        // down without changing its height, leaving room for the banner above it.
        layoutParams.topMargin = h + lastTopMargin;
        layoutParams.bottomMargin = -h + lastBottomMargin;
        mPtrLayout.setLayoutParams(layoutParams);

        // These bounds are read before the new margins are laid out, so they are the list's
        // resting position, which the animation returns to.
        final int top = mPtrLayout.getTop();
        final int bottom = mPtrLayout.getBottom();
        final int left = mPtrLayout.getLeft();
        final int right = mPtrLayout.getRight();

        new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message 100 arrives after the 2000 ms delay and starts a 1000 ms scroll from 0
                // to h. Each message 0 after that draws one animation frame.
                if (msg.what == 100) {
                    scroller.startScroll(0, 0, 0, h, 1000);
                    sendEmptyMessage(0);
                } else {
                    if (isVisible() && scroller.computeScrollOffset() && !scroller.isFinished()) {
                        int y = scroller.getCurrY();
                        // Example with h = 60: at y = 30 the list sits 30 pixels below its resting
                        // position and the banner spans -30 to 30. Both slide up together until y
                        // reaches 60.
                        int offset = h - scroller.getCurrY();

                        mPtrLayout.layout(left, top + offset, right, bottom + offset);
                        llResult.layout(left, -y, right, h - y);
                        sendEmptyMessage(0);
                    } else {
                        layoutParams.topMargin = lastTopMargin;
                        layoutParams.bottomMargin = lastBottomMargin;
                        mPtrLayout.setLayoutParams(layoutParams);

                        ((ViewGroup) mRoot).removeView(llResult);
                        isResultAnimationComplete = true;
                    }
                }
            }
        }.sendEmptyMessageDelayed(100, 2000);
    }

    /**
     * 数据请求结束处理方法，主要处理不同结果下的界面状态
     *
     * @param error 请求结果
     */
    protected final void handTip(ErrorType error) {
        //View对象为空时不响应显示错误界面
        if (mListView == null) return;
        //登录界面优先级显示最高
        if (mustLogin() && !isLogin() && loginLayout.getVisibility() == View.VISIBLE) return;
        // Each case shows the full-screen error or no-data view only for an empty list whose type
        // allows it. Otherwise it updates the footer and, on failure, rolls back the page number.
        switch (error) {
            case NET_ERROR: {
                if (isListEmpty() && canViewErrorShow()) {
                    if (mViewError != null) {
                        mViewError.showNetError();
                    }
                    mPtrLayout.setLoadMoreEnabled(false);
                } else {
                    // Example: a failed load of page 3 returns mPageId to 2. A failed refresh on
                    // page 1 drops it to 0, and it is clamped back to 1.
                    mPageId--;
                    if (mPageId < 1) {
                        mPageId = 1;
                    }
                    mPtrLayout.loadMoreFailed(LocaleResources.getString(""));
                    if (mViewError != null) {
                        mViewError.setVisibility(View.GONE);
                    }
                }

                break;
            }
            case DATA_ERROR: {
                if (isListEmpty() && canViewErrorShow()) {
                    if (mViewError != null) {
                        mViewError.showNoData(getErrorTxtText(), getErrorBtnText());
                    }
                    mPtrLayout.setLoadMoreEnabled(false);
                } else {
                    mPageId--;
                    if (mPageId < 1) {
                        mPageId = 1;
                    }
                    mPtrLayout.loadMoreFailed(getErrorTxtText());
                    if (mViewError != null) {
                        mViewError.setVisibility(View.GONE);
                    }
                }

                break;
            }
            case NORMAL: {
                if (isListEmpty() && canViewErrorShow()) {
                    if (mViewError != null) {
                        mViewError.showNoData(getErrorTxtText(), getErrorBtnText());
                    }
                    mPtrLayout.setLoadMoreEnabled(false);
                } else {
                    // lastRequestHasData decides whether more pages may follow. When it is false,
                    // a no-more footer is shown or load-more is switched off.
                    if (!lastRequestHasData()) {
                        // With the default mustShowTheEndTip, this holds only for an empty list
                        // whose type hides the error view, and that list gets the no-more footer.
                        // Switching load-more off here needs an override.
                        if (!mustShowTheEndTip() && mPtrLayout.isAutoLoadMore()) {
                            if (isListEmpty()) {
                                String str = getErrorTxtText();
                                // An empty subclass text is replaced by another LocaleResources
                                // string.
                                if (TextUtils.isEmpty(str)) str = LocaleResources.getString("");
                                mPtrLayout.showNoMoreFooter(str);
                            } else {
                                mPtrLayout.setLoadMoreEnabled(false);
                            }
                        } else {
                            String str = getErrorTxtText();
                            if (TextUtils.isEmpty(str)) str = LocaleResources.getString("");
                            mPtrLayout.showNoMoreFooter(str);
                        }
                    } else {
                        mPtrLayout.setLoadMoreEnabled(true);
                    }

                    if (mViewError != null) {
                        mViewError.setVisibility(View.GONE);
                    }
                }

                break;
            }
        }
    }

    /**
     * 数据请求错误处理, 默认显示网络错误
     */
    protected Handler exceptionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A Handler created without a looper binds to the thread that constructs the fragment.
            // The failure path first broadcasts ACTION_REFRESH_END with the current refresh id.
            Intent intent = new Intent(ACTION_REFRESH_END);
            // 放置一个刷新id
            intent.putExtra(TAG_REFRESH_ID, mRefreshId);
            LocalBroadcastUtil.sendBroadcast(mActivity, intent);

            if (mListView != null) {
                // A refresh is marked finished and unsuccessful; a load-more gets load-more
                // re-enabled, so the user can retry.
                if (mPageChangeFlag == 0) {
                    mPtrLayout.refreshComplete(false);
                } else {
                    mPtrLayout.setLoadMoreEnabled(true);
                }
            }
            handTip(ErrorType.NET_ERROR);
            // -1 tells the load listener that the load failed.
            if (mListener != null) mListener.onMoreDataLoadComplete(-1);
        }
    };

    /**
     * 请求成功，数据转换失败
     */
    protected Handler dataErrorHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Same steps as exceptionHandler, except that handTip receives DATA_ERROR, so an empty
            // list shows the no-data view instead of the network error.
            Intent intent2 = new Intent(ACTION_REFRESH_END);
            // 放置一个刷新id
            intent2.putExtra(TAG_REFRESH_ID, mRefreshId);
            LocalBroadcastUtil.sendBroadcast(mActivity, intent2);

            int id = msg.what;

            if (mListView != null) {
                if (mPageChangeFlag == 0) {
                    mPtrLayout.refreshComplete(false);
                } else {
                    mPtrLayout.setLoadMoreEnabled(true);
                }
            }
            handTip(ErrorType.DATA_ERROR);
            if (mListener != null) mListener.onMoreDataLoadComplete(-1);
        }
    };

    /**
     * 用于是否向列表默认添加Footer，表明列表消息是否结束
     */
    protected boolean mustShowTheEndTip() {
        // By default, an end-of-list footer is wanted whenever the list has items.
        return !isListEmpty();
    }


    protected abstract boolean lastRequestHasData();

    protected boolean canPassHandlerListView() {
        return true;
    }

    /**
     * 获取错误页面按钮文本
     */
    public String getErrorBtnText() {
        return LocaleResources.getString("");
    }

    /**
     * 获取请求
     */
    public ConnectRequest getEmRequest() {
        // A non-null request returned here is used by send instead of one built from the URL
        // methods.
        return null;
    }

    /**
     * When true, send uses submit instead of fetch.
     */
    protected boolean isNewCoreService() {
        return false;
    }

    /**
     * 列表样式类型，默认0
     */
    public int getStyleType() {
        return 0;
    }

    /** Holds the fragment's lock: a list may send from the thread that read its cache as well. */
    protected synchronized void send() {
        // A subclass request wins. Otherwise the URL comes from the refresh builder for flag 0, or
        // from the load-more builder for flag 1.
        mRequest = getEmRequest();
        if (mRequest == null) {
            String urlStr = null;
            if (mPageChangeFlag == 0) {
                urlStr = getOnRefreshUrl(PAGECOUNT, mPageId);
            } else {
                urlStr = getOnGetDownUrl(PAGECOUNT, mPageId, mLastGetId);
                // An empty load-more URL falls back to the refresh URL, using the already
                // incremented page number.
                if (StringUtils.isEmpty(urlStr)) {
                    urlStr = getOnRefreshUrl(PAGECOUNT, mPageId);
                }
            }
            if (isNewCoreService()) {
                mRequest = GubaApiImpl.getInstance().submit(ReqPackage.getEndUrl(urlStr), ReqPackage.getParams(urlStr));
            } else {
                mRequest = GubaApiImpl.getInstance().fetch(ReqPackage.getEndUrl(urlStr), ReqPackage.getParams(urlStr));
            }
        }
        // Only refresh requests update mFirstRequestId.
        if (mPageChangeFlag == 0) {
            mFirstRequestId = mRequest.requestId;
        }
    }

    /**
     * @return 为空时自动采用刷新的url<br/>
     * urlStr - 包含Host与Path的请求url
     */
    public abstract String getOnGetDownUrl(int pageCount, int pageId, String lastId);

    public abstract String getOnRefreshUrl(int pageCount, int pageId);

    /**
     * 是否允许一打开就自动刷新
     */
    public boolean canRefreshAuto() {
        // When false, lazyLoadData neither loads data nor starts the list.
        return true;
    }

    /**
     * 当前列表是否为空
     *
     * @return true 空列表 false 非空列表
     */
    protected abstract boolean isListEmpty();

    protected Button getTopBtn() {
        // Looked up again if initView has not set it yet; this needs mRoot to be inflated.
        if (mTopBtn == null) {
            mTopBtn = (Button) mRoot.findViewById(R.id.gubainfo_list_top_btn);
        }
        return mTopBtn;
    }

    public enum ErrorType {
        /**
         * 网络错误
         */
        NET_ERROR,
        /**
         * 数据错误
         */
        DATA_ERROR,
        /**
         * 业务类正常错误
         */
        NORMAL
    }

    /**
     * 列表下拉刷新
     */
    public void refresh() {
        // Does nothing until the view has been built; after that, the pull-to-refresh drives the
        // actual load.
        if (mListView != null) {
            mPtrLayout.initList();
        }
    }

    /**
     * 是否允许显示下拉刷新结果
     */
    public void setRefreshPopEnable(boolean canShowRefreshPop) {
        mRefreshPopEnable = canShowRefreshPop;
    }

    /**
     * Guard for showListRefreshPopResult: it is cleared while a banner animates and set again when
     * the animation finishes.
     */
    boolean isResultAnimationComplete = true;
}
