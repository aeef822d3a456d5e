/*
 * Shows one stock's post list on top of PostBaseListFragment. It reads the stock code and sort
 * order from the arguments, lays a loading/empty overlay over the list, and starts the first load
 * or a refresh. The request, the refresh URL and the cache key are all built from the same fields:
 * code, type, page, sort, deal-user flag, first-page size and cache tag. When a page arrives,
 * insertData splices a featured post, a featured topic and an item ad into it. A local broadcast
 * carrying a newly published article for the same stock inserts it just below the pinned topics.
 */
package com.elveza.android.gubainfo.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.gubainfo.adapter.PostListAdapter;
import com.elveza.android.gubainfo.list.GDataAdapter;
import com.elveza.android.gubainfo.manager.PostListBannerManager;
import com.elveza.android.gubainfo.network.bean.Guba;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.bean.PostList;
import com.elveza.android.gubainfo.network.bean.PostRet;
import com.elveza.android.gubainfo.network.bean.SelectPost;
import com.elveza.android.gubainfo.network.req.UrlBaseList;
import com.elveza.android.gubalib.R;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.android.ui.pullablelist.ListLoadListener;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.PreferenceUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.config.GeGuFirstPageSizeConfig;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.home.bean.GubaComplexAd;
import com.elveza.service.guba.api2.GubaApiImpl;
import com.elveza.service.guba.bean.SelectTopic;
import com.elveza.threadpool.EMThreadFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import skin.lib.SkinTheme;

public class GubaPostListViewFragment extends PostBaseListFragment {
    public static final String TAG_CODE = "code";
    public static final String TAG_SORTTYPE = "sorttype";
    private static final String SHARE_PRE_KEY_IS_DEAL_USER = "trade_is_deal_user";
    protected String mCode;

    protected int mType = -1;
    protected int sorttype = 0;
    /**
     * Decides whether doRefreshAll runs the initial loadData or a later doRefresh; after the first
     * call it stays false.
     */
    protected volatile boolean mIsFirstRun = true;

    protected ProgressBar mLoadProgressBar;
    protected View mLoadingView;
    protected TextView mloadTextView;

    /**
     * Static, so the value is shared by every instance of this fragment in the process. It is sent
     * as 1 or 0 in the request, the refresh URL and the cache key.
     */
    private static volatile boolean mIsDealUser = false;
    /**
     * Set by the cache-key listener and passed to the request and the refresh URL. getKey passes
     * an empty tag instead, so cache keys do not vary with it.
     */
    private String mCacheTag = "";
    private OnGetCountListener mOnGetCountListener;
    private PostListBannerManager mPostListBannerManager;

    /**
     * A new tag triggers an immediate refresh, so the list reloads with the tag included in the
     * request.
     */
    private final PostBaseListFragment.CacheKeyListener mCacheKeyListener = new PostBaseListFragment.CacheKeyListener() {
        @Override
        public void getCacheTag(String tag) {
            mCacheTag = tag;
            doRefresh();
        }
    };

    public interface OnGetCountListener {
        public void onGetCount(int count);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Builds mListener here, before onActivityCreated starts any load, so the base class finds
        // it set when a load completes.
        initListener();
        IntentFilter filter = new IntentFilter(
                "com.eastmonet.android.gubainfo.success");
        // Registered on attach and removed in onDetach, so articles are only received while the
        // fragment is attached.
        LocalBroadcastUtil.registerReceiver(mActivity, receiver, filter);
        initIsDealUser();
    }

    private void initIsDealUser() {
        // Reads the preference on a worker thread; if any instance has already set the static flag
        // to true, it returns at once.
        EMThreadFactory.newThread().start(new Runnable() {
            @Override
            public void run() {
                if (mIsDealUser) {
                    return;
                }
                mIsDealUser = PreferenceUtil.getBoolean(SHARE_PRE_KEY_IS_DEAL_USER, false);
                if (mIsDealUser) {
                    return;
                }
                mIsDealUser = false;
                if (mIsDealUser) {
                    PreferenceUtil.putBoolean(SHARE_PRE_KEY_IS_DEAL_USER, true);
                }
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Balances the registration made in onAttach.
        LocalBroadcastUtil.unregisterReceiver(mActivity, receiver);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered before the first load so that a tag delivered later leads to a refresh.
        setCacheKeyListener(mCacheKeyListener);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mCode = bundle.getString(TAG_CODE);
            sorttype = bundle.getInt(TAG_SORTTYPE, 0);
        }

        // Pull-to-refresh and automatic load-more are off; loading is driven by doRefreshAll and
        // by taps on the overlay.
        mPtrLayout.setRefreshEnabled(false);
        mPtrLayout.setAutoLoadMoreEnabled(false);
        //去掉固定的padding值
        mListView.setPadding(0, 0, 0, 0);
        mPtrLayout.setBackgroundColor(Color.TRANSPARENT);
        mListView.setDividerHeight(0);
        mListView.setDivider(null);

        // getListType returns 4 here, so the base error view is always removed when it exists. The
        // loading overlay shows the empty state instead.
        if (getListType() == 4) {
            if (mViewError != null && mRoot != null) {
                ((ViewGroup) mRoot).removeView(mViewError);
            }
        }
        // Must run before setLoadingState, which dereferences mLoadingView, mLoadProgressBar and
        // mloadTextView.
        initLoadView();
        setLoadingState();
        doRefreshAll();
    }

    @Override
    public ConnectRequest getEmRequest() {
        // The static flag is converted to 1 or 0 for the request.
        int isDealUser = 0;
        if (mIsDealUser) {
            isDealUser = 1;
        }
        // The page size is fixed at 20 and mPageId comes from the base class. mType stays -1
        // unless it is changed elsewhere.
        return GubaApiImpl.getInstance().fetch(mCode, mType, 20, mPageId, sorttype, AccountManager.currentUser.getUID(),
                isDealUser, GeGuFirstPageSizeConfig.geguFirstPageSize.get(), mCacheTag);
    }

    private void initLoadView() {
        // Inflated with the application context and added to mRoot at full width and wrapped
        // height; mRoot must be a ViewGroup for the cast to succeed.
        mLoadingView = View.inflate(AppContextHolder.getContext(),
                R.layout.base_loading_layout, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        ((ViewGroup) mRoot).addView(mLoadingView, params);
        mLoadProgressBar = (ProgressBar) mLoadingView
                .findViewById(R.id.loading_progress);
        mloadTextView = (TextView) mLoadingView.findViewById(R.id.loading_text);
        // A tap reloads the list. It only has effect in the empty state, because setLoadingState
        // makes the overlay non-clickable.
        mLoadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLoadingState();
                doRefreshAll();
            }
        });
    }

    private void initListener() {
        mListener = new ListLoadListener() {
            @Override
            public void onMoreDataLoadComplete(int moreDataState) {
                // A state of -1 with an empty list turns the overlay into a tappable empty message
                // and disables load-more. Every other state hides the overlay.
                if (moreDataState == -1 && isListEmpty()) {
                    if (mLoadingView != null) {
                        mLoadingView.setVisibility(View.VISIBLE);
                        mLoadingView.setClickable(true);
                        mLoadProgressBar.setVisibility(View.GONE);
                        mloadTextView.setVisibility(View.VISIBLE);
                        mloadTextView.setText(LocaleResources
                                .getString("kinonz"));
                        mPtrLayout.setLoadMoreEnabled(false);
                    }
                } else {
                    if (mLoadingView != null) {
                        mLoadingView.setVisibility(View.GONE);
                    }
                }
                int count = 0;
                // The count is reported only after a state-0 load with a non-null count string. An
                // unparsable string such as "12a" prints the stack trace and reports 0.
                if (mOnGetCountListener != null && moreDataState == 0 && mPostList != null) {
                    if (mPostList.getCount() != null) {
                        try {
                            count = Integer.parseInt(mPostList.getCount());
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        mOnGetCountListener.onGetCount(count);
                    }
                }
            }
        };
    }

    /**
     * Shows the spinner, hides the text and disables clicks, so a tap during loading does not
     * start a second load.
     */
    private void setLoadingState() {
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.setClickable(false);
        mLoadProgressBar.setVisibility(View.VISIBLE);
        mloadTextView.setVisibility(View.GONE);
        mloadTextView.setText(LocaleResources.getString("xqrlcj", "正在加载..."));
    }

    @Override
    public String getOnGetDownUrl(int pageId, int pageSize, String key) {
        // Returns null, so no down-page URL is provided.
        return null;
    }

    @Override
    public String getOnRefreshUrl(int pageId, int pageSize) {
        int isDealUser = 0;
        if (mIsDealUser) {
            isDealUser = 1;
        }
        // Same fields as the request, with the page size supplied by the caller and the current
        // cache tag included.
        return UrlBaseList.createPostListUrl("/apparticlelist/api/Article/Articlelist",
                mCode, mType, pageId, pageSize, sorttype, isDealUser, GeGuFirstPageSizeConfig.geguFirstPageSize.get(), mCacheTag);
    }

    /**
     * The first call does a full loadData and later calls do doRefresh. Any exception is logged
     * rather than thrown to the caller.
     */
    public void doRefreshAll() {
        try {
            if (mIsFirstRun) {
                mIsFirstRun = false;
                loadData();
            } else {
                doRefresh();
            }
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage(), e);
        }
    }

    @Override
    public boolean canRefreshAuto() {
        // Returning false keeps the base class from refreshing on its own; refreshes come from
        // doRefreshAll and the cache-key listener.
        return false;
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Expects a serialized PostArticle under the "ARTICLE" extra. Nothing happens if the
            // extra is absent or the list view is not yet created.
            PostArticle article = (PostArticle) intent
                    .getSerializableExtra("ARTICLE");
            if (article != null && mListView != null) {
                Guba guba = article.getPost_guba();
                if (guba == null) {
                    return;
                }
                // Ignores articles for another stock bar, and all articles while mCode is unset.
                if (mCode == null || !mCode.equals(guba.getStockbar_external_code())) {
                    return;
                }
                // The insert position is the first non-topic index, so the new post lands below
                // the pinned topics.
                int index = getLastTopIndexArticle();
                if (mList != null && mAdapter != null) {
                    // mList and mGInfoDataList are kept parallel at the same index, and the
                    // adapter is told which index was added.
                    mList.add(index, article);
                    mGInfoDataList
                            .add(index, mDataAdapter.changeDataType(article));
                    mAdapter.notifyDataAdd2Index(index);
                } else {
                    // With no adapter yet, both lists are created holding just this article, and a
                    // new adapter is configured with this fragment's list and style types.
                    mList = new ArrayList<PostArticle>();
                    mList.add(article);
                    mGInfoDataList = new ArrayList<>();
                    mGInfoDataList.add(mDataAdapter.changeDataType(article));
                    mAdapter = new PostListAdapter(mList, mGInfoDataList);
                    mAdapter.setListType(getListType());
                    mAdapter.setStyleType(getStyleType());
                    mListView.setDataAdapter(mAdapter);
                }
            }
        }
    };

    /**
     * Returns the index of the first item that is not a topic. For example, topics at 0 and 1 and
     * a post at 2 gives 2. It also returns 0 for an empty list and when every item is a topic.
     */
    public int getLastTopIndexArticle() {
        if (mList != null && mList.size() > 0) {
            int len = mList.size();
            for (int i = 0; i < len; i++) {
                PostArticle article = mList.get(i);
                if (!article.isTopic()) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * 生成前 max 个列表项的视图，用于截图
     */
    public View[] getListItemForScreenshot(int max) {
        GDataAdapter adapter = getAdapter();
        if (adapter != null) {
            BaseAdapter innerAdapter = adapter.getListAdapter();
            if (innerAdapter != null) {
                View[] itemView = null;
                int adapterCount = innerAdapter.getCount();
                // Takes the smaller of the adapter count and max; for example, 30 items with max 5
                // gives 5 views. The result is null when there is no adapter or the count is 0 or
                // less.
                int count = adapterCount < max ? adapterCount : max;
                if (count > 0) {
                    itemView = new View[count];
                    for (int i = 0; i < count; i++) {
                        // Each view is created fresh, with no convertView. It is measured to the
                        // list width minus its horizontal padding, with unbounded height, then
                        // laid out at the origin so it can be drawn off-screen.
                        View view = innerAdapter.getView(i, null, mListView);
                        view.measure(
                                View.MeasureSpec.makeMeasureSpec(
                                        mListView.getWidth()
                                                - mListView.getPaddingLeft()
                                                - mListView.getPaddingRight(),
                                        View.MeasureSpec.EXACTLY), View.MeasureSpec
                                        .makeMeasureSpec(0,
                                                View.MeasureSpec.UNSPECIFIED));
                        view.layout(0, 0, view.getMeasuredWidth(),
                                view.getMeasuredHeight());
                        itemView[i] = view;
                    }
                    return itemView;
                }
            }
        }
        return null;
    }

    @Override
    public int getListType() {
        return 4;
    }

    @Override
    public int getStyleType() {
        return 1;
    }

    @Override
    public void reSkin(SkinTheme skinTheme) {
        super.reSkin(skinTheme);
        // Keeps the list background transparent after the skin change, matching the setting made
        // in onActivityCreated.
        mPtrLayout.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    protected void onItemContentClick(int parentPosition, View v,
                                      int idAndType, PostArticle data) {
        // Type 13 logs an ad-close event carrying the stock code and the ad id; every other type
        // is ignored here.
        if (idAndType == 13) {
            GubaComplexAd.ItemAd itemAd = data.getItemAd();
            if (itemAd == null) {
                return;
            }
            HashMap<String, String> map = new HashMap<>();
            map.put("Stock", mCode);
            map.put("adid", itemAd.getId() + "");
            EMLogEvent.wC(v, "guba.ad.close", JsonUtil.toJson(map));
        }
    }

    public void setOnGetCountListener(OnGetCountListener onGetCountListener) {
        this.mOnGetCountListener = onGetCountListener;
    }

    @Override
    protected void insertData(WrapData wrapData, PostList data) {
        // Pages without articles get no insertions. Featured items go in before the ad, so the
        // ad's index counts them.
        if (wrapData.postArticles == null) {
            return;
        }
        insertTopic(wrapData, data);
        if (canInsertItemAd()) {
            insertItemAd(wrapData, data);
        }
    }

    @Override
    protected String getKey(String url) {
        int isDealUser = 0;
        if (mIsDealUser) {
            isDealUser = 1;
        }
        StringBuilder builder = new StringBuilder();
        // The key is the given URL followed by the rebuilt post-list URL, with page size 20 and an
        // empty cache tag.
        builder.append(url).append(
                UrlBaseList.createPostListUrl(
                        "/apparticlelist/api/Article/Articlelist", mCode, mType,
                        20, mPageId
                        , sorttype, isDealUser, GeGuFirstPageSizeConfig.geguFirstPageSize.get(), ""));
        return builder.toString();
    }

    private void insertItemAd(WrapData wrapData, PostList data) {
        // The banner manager is created on first use with the current code; when it has no ad,
        // nothing is inserted.
        if (mPostListBannerManager == null)
            mPostListBannerManager = new PostListBannerManager(mCode);
        GubaComplexAd.ItemAd itemAd = mPostListBannerManager.getData();
        if (itemAd == null) {
            return;
        }
        int order = PostListBannerManager.getAdIndex(itemAd);
        // A negative index, or one past the end, appends the ad; for example, order 7 with 5
        // articles becomes 5.
        if (order < 0 || order > wrapData.postArticles.size()) {
            order = wrapData.postArticles.size();
        }
        PostArticle article = new PostArticle();
        article.setItemAd(itemAd);
        wrapData.postArticles.add(order, article);
    }

    /**
     * Uses only the first type-0 entry (featured post) and the first type-1 entry (featured
     * topic), and stops once both are in. If a chosen entry has an empty list or a null first
     * element, the method returns and later entries are not examined.
     */
    private void insertTopic(WrapData wrapData, PostList data) {
        ArrayList<PostRet> list = data.getRet();
        if (list == null || list.size() <= 0) {
            return;
        }
        boolean isSelectPostInsert = false;
        boolean isSelectTopicInsert = false;
        int size = list.size();
        int type = 0;
        PostRet ret = null;
        ArrayList<SelectPost> selectPostList = null;
        ArrayList<SelectTopic> selectTopicList = null;
        for (int i = 0; i < size; i++) {
            ret = list.get(i);
            if (ret == null) {
                continue;
            }
            type = ret.getPostType();
            if (type == 0 && !isSelectPostInsert) {
                selectPostList = ret.getSelectPost();
                if (selectPostList == null || selectPostList.size() <= 0) {
                    return;
                }
                SelectPost selectPost = selectPostList.get(0);
                if (selectPost == null) {
                    return;
                }
                selectPost.setSelectPost(selectPost);
                // Removes the same post if the page already contains it, so it is not shown twice.
                removeSelectPostRepeated(wrapData, selectPost);
                // Picks 5, 10 or 12 at random and clamps it to the list size; for example, a pick
                // of 10 with 8 articles appends at 8.
                Random random = new Random();
                int r = random.nextInt(3);
                int[] insertPostion = {5, 10, 12};
                int order = insertPostion[r];
                if (order > wrapData.postArticles.size()) {
                    order = wrapData.postArticles.size();
                }
                wrapData.postArticles.add(order, selectPost);
                isSelectPostInsert = true;
            } else if (type == 1 && !isSelectTopicInsert) {
                selectTopicList = ret.getSelectTopic();
                if (selectTopicList == null || selectTopicList.size() <= 0) {
                    return;
                }
                SelectTopic selectTopic = selectTopicList.get(0);
                if (selectTopic == null) {
                    return;
                }
                PostArticle article = new PostArticle();
                article.setSelectTopic(selectTopic);
                Random random = new Random();
                int r = random.nextInt(3);
                // The topic uses 3, 8 or 16 with the same clamp. A featured post inserted earlier
                // shifts the items after it.
                int[] insertPostion = {3, 8, 16};
                int order = insertPostion[r];
                if (order > wrapData.postArticles.size()) {
                    order = wrapData.postArticles.size();
                }
                wrapData.postArticles.add(order, article);
                isSelectTopicInsert = true;
            }

            if (isSelectPostInsert && isSelectTopicInsert) {
                break;
            }
        }
    }

    /**
     * Removes only the first item whose post id matches the featured post; null items are skipped.
     */
    private void removeSelectPostRepeated(WrapData wrapData, PostArticle selectPost) {
        ArrayList<PostArticle> items = wrapData.postArticles;
        for (int i = 0; i < items.size(); i++) {
            PostArticle article = items.get(i);
            if (article == null) {
                continue;
            }
            String postId = article.getPost_id();
            if (postId != null && postId.equals(selectPost.getPost_id())) {
                items.remove(i);
                break;
            }
        }
    }

    /**
     * Subclasses can override this to return false, which stops insertData from adding item ads.
     */
    protected boolean canInsertItemAd() {
        return true;
    }

    @Override
    protected boolean isNewCoreService() {
        return true;
    }
}
