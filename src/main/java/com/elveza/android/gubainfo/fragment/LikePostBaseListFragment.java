/*
 * Shows a list of liked posts, first from a local cache and then from the network. loadData reads
 * the cached first page on a worker thread. Network events arrive on a background thread, are
 * matched to mRequest and parsed, and the first page is written back to the cache. Both sources
 * are sent as WrapData to a main-thread handler. It merges them into mList and mGInfoDataList
 * through mainCompleted, then rebuilds or extends the adapter and sets the refresh and load-more
 * state from the latest LikePostList.
 */
package com.elveza.android.gubainfo.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.elveza.android.gubainfo.adapter.LikePostListAdapter;
import com.elveza.android.gubainfo.fragment.base.ListBaseFragment;
import com.elveza.android.gubainfo.list.GInfoData;
import com.elveza.android.gubainfo.list.GListAdapter;
import com.elveza.android.gubainfo.list.GListView;
import com.elveza.android.gubainfo.list.ListPostDataAdapter;
import com.elveza.android.gubainfo.network.bean.LikePost;
import com.elveza.android.gubainfo.network.bean.LikePostList;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubalib.R;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.log.Logger;
import com.elveza.emis.lib.ui.ptrlayout.AbstractLoadMoreChecker;
import com.elveza.emis.lib.ui.ptrlayout.AbstractRefreshChecker;
import com.elveza.emis.lib.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.library.cache.db.CacheDatabase;
import com.elveza.service.guba.event.NetworkEvent;
import com.elveza.threadpool.EMThreadFactory;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class LikePostBaseListFragment extends ListBaseFragment {

    /**
     * The message codes tell cached data from network data in the handler; only network data can
     * trigger the automatic next-page fetch.
     */
    private static final int MSG_CACHE = 300;
    private static final int MSG_NETWORK = 200;
    /**
     * The same version is used for cache reads and writes of the list.
     */
    private static final int CACHE_VERSION = 1;

    protected ListPostDataAdapter mDataAdapter;

    private final String KEY_LIKE_POST_LIST = KEY_HEAD + "_likepostlist";

    /**
     * Kept alongside mGInfoDataList: both are cleared and appended together in mainCompleted and
     * handed to LikePostListAdapter together.
     */
    private ArrayList<LikePost> mList = new ArrayList<>();

    private LikePostListAdapter mAdapter;
    /**
     * Latest response from the cache or the network; its count and article list decide load-more
     * and the empty-state text.
     */
    private LikePostList mLikePostList;

    protected ArrayList<GInfoData> mGInfoDataList = new ArrayList<>();

    public LikePostBaseListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before loadData or any network event, because both convert articles with it
        // off the main thread.
        mDataAdapter = new ListPostDataAdapter();
    }

    @Override
    protected void loadData() {
        EMThreadFactory.newThread().start(new Runnable() {

            @Override
            public void run() {
                // Runs on a worker thread, so the cache read does not block the UI.
                LikePostList list = CacheDatabase.with(getKey(KEY_LIKE_POST_LIST)).version(CACHE_VERSION).get(LikePostList.class);

                // With no cache or no articles nothing is posted, and the screen waits for the
                // network.
                if (list == null || list.getRe() == null) {
                    return;
                }

                WrapData data = new WrapData();
                // Cached data counts as a first page, so mainCompleted clears both lists before
                // adding it.
                data.isFirstRequest = true;
                data.postList = list;
                if (list.getRe() != null) {
                    data.postArticles = list.getRe();
                    data.gInfoDatas = mDataAdapter.changeDataTypeList(data.postArticles);
                }

                // Views may only be changed on the main thread, so the data goes to the
                // main-looper handler.
                Message msg = handler.obtainMessage(MSG_CACHE, data);
                handler.sendMessage(msg);

            }

        });
    }

    @Override
    protected void initListView() {

        mListView.showReweetedLeftLine();
        mListView.hideRightUpButton();
        mPtrLayout.setRefreshHandler(new AbstractRefreshChecker() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                doRefresh();
            }
        });
        mPtrLayout.setLoadMoreHandler(new AbstractLoadMoreChecker() {

            @Override
            public void onLoadMoreBegin() {
                doGetDown();
            }
        });
        // Clicks on row content are ignored.
        mListView.setOnItemContentClickListener(new GListAdapter.OnItemContentClickListener() {

            @Override
            public void onClick(int position, View view, int type) {
            }
        });

        mListView.setOnDataSetCompletedListener(new GListView.DataSetCompleted() {

            @Override
            public void preSetAdapter() {

            }

            @Override
            public void onCompleted(int flag) {
                if (mListener != null) {
                    mListener.onMoreDataLoadComplete(flag);
                }
            }
        });
        mListView.setOnImageProfileClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                LikePost commentArticle = null;
                // Rows carry their LikePost as a tag keyed by the item layout id; without it the
                // click does nothing.
                Object tag = view.getTag(R.layout.item_gubainfo_listview);
                if (tag != null && tag instanceof LikePost) {
                    commentArticle = (LikePost) tag;
                }
                if (commentArticle == null) {
                    return;
                }
                // Opens the home screen of the user who liked the post.
                StartActivityUtils.startUserHome(mActivity, commentArticle.getPost_like_user_id());
            }
        });
        mListView.setOnItemClickListener2(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LikePost commentArticle = null;
                Object tag = view.getTag(R.layout.item_gubainfo_listview);

                if (tag != null && tag instanceof LikePost) {
                    commentArticle = (LikePost) tag;
                }
                if (commentArticle == null) {
                    return;
                }
                // Opens the liked post only when the row has one.
                if (commentArticle.getLike_post() != null) StartActivityUtils.startGubaContent(mActivity, commentArticle.getLike_post().getPost_id(), commentArticle.getLike_post().getPost_type());
            }
        });
        mListView.setAdapter(null);
    }

    /**
     * Runs on a background thread; only mRequest's response is handled, and events for other or
     * cleared requests are dropped.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventBackgroundThread(NetworkEvent event) {

        if (mRequest == null || event.requestId != mRequest.requestId) {
            return;
        }
        boolean success = event.success;
        if (!success) {
            // A failed request and an unparsable body go to exceptionHandler; a parsed reply whose
            // code is not "1" goes to dataErrorHandler.
            exceptionHandler.sendEmptyMessage(0);
        } else {
            String data = (String) event.data;
            LikePostList postList = LikePostList.parseData(data);
            Logger.debug(TAG, "postList=" + postList);
            if (postList == null) {
                exceptionHandler.sendEmptyMessage(0);
                return;
            } else if (!"1".equals(postList.getRc())) {
                dataErrorHandler.sendEmptyMessage(0);
                return;
            }

            WrapData wrapData = new WrapData();
            // For example, if the first page had id 7 and a load-more has id 8, the load-more
            // response is not a first request and is appended instead of replacing.
            wrapData.isFirstRequest = event.requestId == mFirstRequestId;
            wrapData.postList = postList;
            if (postList.getRe() != null) {
                if (mRequest.requestId == mFirstRequestId) {

                    // Only the first page is cached, overwriting the previous entry, so the next
                    // loadData shows it.
                    CacheDatabase.with(getKey(KEY_LIKE_POST_LIST)).version(CACHE_VERSION).put(postList);
                    wrapData.postArticles = postList.getRe();
                } else {
                    wrapData.postArticles = postList.getRe();
                }
                // Conversion also happens here, off the main thread.
                wrapData.gInfoDatas = mDataAdapter.changeDataTypeList(wrapData.postArticles);

            }

            Message message = handler.obtainMessage(MSG_NETWORK, wrapData);
            handler.sendMessage(message);
        }
    }

    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {

            // Ignores messages that arrive after the fragment has left its activity.
            if (getActivity() == null) {
                return;
            }
            boolean isNormalHandler = true;
            int what = msg.what;
            final Object obj = msg.obj;

            if (what == MSG_NETWORK || what == MSG_CACHE) {
                if (obj != null && obj instanceof WrapData) {
                    WrapData wrapData = (WrapData) obj;
                    try {
                        // mainCompleted returns false on every path, so the rest of the handler
                        // runs; an exception while merging returns early and skips all view
                        // updates.
                        isNormalHandler = !mainCompleted(wrapData);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    if (!isNormalHandler) {
                        return;
                    }
                }
            }

            // A refresh or the first delivery builds a new adapter over both lists; a load-more
            // only notifies the existing one.
            if (mAdapter == null || mPageChangeFlag == 0) {
                mAdapter = new LikePostListAdapter(mList, mGInfoDataList);
                mListView.setDataAdapter(mAdapter);
            } else {
                mAdapter.notifyDataAddAll();
            }
            // A refresh ends the pull animation, while a load-more turns load-more back on before
            // the count check below.
            if (mPageChangeFlag == 0) {
                mPtrLayout.refreshComplete();

            } else {
                mPtrLayout.setLoadMoreEnabled(true);
            }
            int count = 0;
            try {
                // A non-numeric or unparsable count leaves count at 0, which turns load-more off.
                if (mLikePostList != null && StringUtils.isNumeric(mLikePostList.getCount())) {
                    count = Integer.parseInt(mLikePostList.getCount());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // For example, a count of "25" with 20 rows turns load-more on; 20 of 20 turns it off.
            if (mLikePostList != null && count > mList.size()) {
                mPtrLayout.setLoadMoreEnabled(true);
            } else {
                mPtrLayout.setLoadMoreEnabled(false);
            }
            // An empty last page turns load-more off whatever the count, and tells the listener
            // that loading has ended.
            if (mLikePostList == null || mLikePostList.getRe() == null || mLikePostList.getRe().size() == 0) {
                mPtrLayout.setLoadMoreEnabled(false);
                if (mListener != null) {
                    mListener.onMoreDataLoadComplete(mPageChangeFlag);
                }
            }
            // The empty state uses getErrorTxtText, which prefers the server's message.
            if (isListEmpty()) {
                if (mViewError != null) {
                    mViewError.showNoData(getErrorTxtText(), getErrorBtnText());
                }
            } else {
                if (mViewError != null) {
                    mViewError.setVisibility(View.GONE);
                }
            }

            // After a network refresh with auto load-more on, a short first page of 1 to 9 rows,
            // for example 6, fetches the next page at once.
            if (what == MSG_NETWORK && mPageChangeFlag == 0 && mPtrLayout.isAutoLoadMore()) {
                if (mList != null && mList.size() > 0 && mList.size() < 10) {
                    doGetDown();
                }
            }
        }
    };

    /**
     * Sets mLikePostList to the latest response, clears both lists for a first request, then
     * appends the articles and their converted entries; it returns false on every path.
     */
    private boolean mainCompleted(WrapData wrapData) {
        if (wrapData == null) {
            return false;
        }

        mLikePostList = wrapData.postList;
        if (wrapData.isFirstRequest) {
            mList.clear();
            mGInfoDataList.clear();
        }

        if (wrapData != null && wrapData.postArticles != null) {
            mList.addAll(wrapData.postArticles);
            mGInfoDataList.addAll(wrapData.gInfoDatas);
        }
        return false;
    }

    // 判断mList是否是空的
    @Override
    protected boolean isListEmpty() {
        return mList == null || mList.size() <= 0;
    }

    @Override
    protected boolean lastRequestHasData() {
        // True only when the latest response carried at least one article.
        return mLikePostList != null && mLikePostList.getRe() != null && mLikePostList.getRe().size() > 0;
    }

    @Override
    public String getErrorTxtText() {
        if (mLikePostList != null) {
            // Returns the server's message text once any response exists, even if that text is
            // null.
            return mLikePostList.getMe();
        }
        return super.getErrorTxtText();
    }

    /**
     * Carries one parsed page from the worker or background thread to the main-thread handler.
     */
    static class WrapData {
        ArrayList<LikePost> postArticles;
        boolean isFirstRequest;
        LikePostList postList;
        ArrayList<GInfoData> gInfoDatas;
    }
}
