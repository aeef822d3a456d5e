/*
 * Shows a pull-to-refresh list of reply articles, filled first from a local cache and then from
 * network responses. It keeps two parallel lists in step: the raw ReplyArticle objects and their
 * GInfoData display forms. loadData reads the cache on a worker thread, and
 * onEventBackgroundThread parses matching network events on a background thread. Both wrap their
 * results in WrapData and post them to the main-looper handler. The handler merges the data
 * through mainCompleted, broadcasts the end of the refresh, then either builds a new adapter or
 * appends to the current one. Like toggles rebuild a single row in place and redraw it by index.
 */
package com.elveza.android.gubainfo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.elveza.account.AccountManager;
import com.elveza.android.gubainfo.adapter.ReplyListAdapter;
import com.elveza.android.gubainfo.fragment.base.ListBaseFragment;
import com.elveza.android.gubainfo.list.GInfoData;
import com.elveza.android.gubainfo.list.GListAdapter;
import com.elveza.android.gubainfo.list.GListView;
import com.elveza.android.gubainfo.list.ReplyDataAdapter;
import com.elveza.android.gubainfo.network.bean.DraftsData;
import com.elveza.android.gubainfo.network.bean.ReplyArticle;
import com.elveza.android.gubainfo.network.bean.ReplyList;
import com.elveza.android.gubainfo.network.util.ReplyArticleUtils;
import com.elveza.android.gubainfo.util.EMNumberUtils;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubalib.R;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ClickFeedback;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.emis.lib.ui.ptrlayout.AbstractLoadMoreChecker;
import com.elveza.emis.lib.ui.ptrlayout.AbstractRefreshChecker;
import com.elveza.emis.lib.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.library.cache.db.CacheDatabase;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.service.guba.api2.GubaApiImpl;
import com.elveza.service.guba.event.NetworkEvent;
import com.elveza.threadpool.EMThreadFactory;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class ReplyBaseListFragment extends ListBaseFragment {

    /**
     * Cache schema version used for both the cache read in loadData and the cache write in
     * onEventBackgroundThread, so both sides see the same entry.
     */
    private static final int CACHE_VERSION = 1;

    /**
     * Message code for results parsed from a network event; only this code can trigger the
     * automatic follow-up page load in the handler.
     */
    private static final int MSG_NETWORK = 200;

    /**
     * Message code for results read from the local cache in loadData.
     */
    private static final int MSG_CACHE = 300;

    /**
     * Cache key suffix appended to KEY_HEAD; it is always passed through getKey before it reaches
     * CacheDatabase.
     */
    private final String KEY_REPLY_LIST = KEY_HEAD + "_replylist";

    private ReplyListAdapter mAdapter;

    private ReplyDataAdapter mDataAdapter;

    /**
     * Raw reply items, index-aligned with mGInfoDataList. Access is synchronized because
     * removeRepeated copies this list on the background event thread while the main-thread handler
     * clears and appends to it.
     */
    private ArrayList<ReplyArticle> mList = new ArrayList();
    protected ArrayList<GInfoData> mGInfoDataList = new ArrayList();
    protected ReplyList mReplyList;

    /**
     * Reply id that was first in the list after the previous first-page load. onCompleted finds
     * its position in the new page to count how many replies are newer.
     */
    protected String mFirstId; // 第一条replyId
    /**
     * Must be false for the refresh popup to show, and is reset to false after every completion
     * callback.
     */
    private boolean isLoaded;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before loadData or any network event, because both convert articles with
        // it on worker threads.
        mDataAdapter = new ReplyDataAdapter();
    }

    @Override
    public void onCustomResumed() {
        super.onCustomResumed();
        // If an earlier handler pass stopped at canPassHandlerListView, an empty message replays
        // it. With what 0 the merge is skipped, and only the broadcast and the view update run.
        if (isNotPassedHandlerListView) {
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    protected void loadData() {
        // Reads the cached first page off the main thread. If nothing is cached or the entry has
        // no reply array, nothing is posted and the list waits for network data.
        EMThreadFactory.newThread().start(new Runnable() {
            @Override
            public void run() {
                ReplyList replyList = CacheDatabase.with(getKey(KEY_REPLY_LIST)).version(CACHE_VERSION).get(ReplyList.class);
                if (replyList == null || replyList.getRe() == null) {
                    return;
                }
                WrapData wrapData = new WrapData();
                // Cached data counts as a first page, so mainCompleted clears both lists before
                // adding it instead of appending.
                wrapData.isFirstRequest = true;
                wrapData.replyList = replyList;
                if (replyList.getRe() != null) {
                    wrapData.replyArticles = replyList.getRe();
                    wrapData.gInfoDatas = mDataAdapter.changeDataTypeList(wrapData.replyArticles);
                }
                // Hands the result to the main looper, where all list changes and view updates
                // happen.
                Message msg = handler.obtainMessage(MSG_CACHE, wrapData);
                handler.sendMessage(msg);
            }
        });
    }

    @Override
    public void initListView() {
        mListView.showReweetedLeftLine();
        mPtrLayout.setRefreshHandler(new AbstractRefreshChecker() {
            @Override
            public void onRefreshBegin(PtrFrameLayout mPtrFrame) {
                doRefresh();
            }
        });
        mPtrLayout.setLoadMoreHandler(new AbstractLoadMoreChecker() {
            @Override
            public void onLoadMoreBegin() {
                doGetDown();
            }
        });
        mListView.setOnItemContentClickListener(new GListAdapter.OnItemContentClickListener() {
            @Override
            public void onClick(int pos, View view, int tag) {
                // Each row view carries its ReplyArticle as a tag keyed by the item layout id;
                // clicks on rows without one are ignored.
                Object object = view.getTag(R.layout.item_gubainfo_listview);
                ReplyArticle item2 = null;
                if (object != null && object instanceof ReplyArticle) {
                    item2 = (ReplyArticle) object;
                }
                if (item2 == null) {
                    return;
                }
                switch (tag) {
                    // Tag 7 toggles the like state. Items flagged isFackeData only show a toast,
                    // and the action stops if the login or auth dialog opens.
                    case 7:
                        if (item2.isFackeData()) {
                            Toast.makeText(AppContextHolder.getContext(), LocaleResources.getString("armogp"), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        EMLogEvent.w(mActivity, "gb.cell.zan");
                        if (openLoginDialog()) {
                            return;
                        }
                        if (openAuthDialog()) {
                            return;
                        }
                        boolean like = item2.getIsLikedFormat();
                        if (like) {
                            sendCancelLike(item2, pos);
                        } else {
                            sendLike(item2, pos);
                        }
                        break;
                    // Tag 8 opens the reply dialog with a draft prefilled from this item. The view
                    // is disabled for 500 ms so a double tap cannot open the dialog twice.
                    case 8:
                        if (item2.isFackeData()) {
                            Toast.makeText(AppContextHolder.getContext(), LocaleResources.getString("armogp"), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        ClickFeedback.disableTemporarily(view, 500);
                        DraftsData draftsData = getDraftsData(item2);
                        StartActivityUtils.startReplyDialog(mActivity, item2.getSource_post_id(), item2.getReply_id(), ReplyArticleUtils.getUserNameFormat(item2), draftsData);
                        break;
                }
            }
        });
        mListView.setOnDataSetCompletedListener(new GListView.DataSetCompleted() {
            @Override
            public void onCompleted(int dataSize) {
                // The popup reports the position of the old first reply id in the new page. If
                // mFirstId sat at index 3, it shows "3" plus the localized suffix; index 0 gets
                // the other message. If the id is not found, including when mFirstId is null, the
                // count is the full page size.
                if (!isLoaded && mReplyList != null && mReplyList.getRe() != null && mRefreshPopEnable && dataSize == 0 && mReplyList.getRe().size() > 0
                        && NetworkUtil.isNetworkAvailable()) {
                    int index = 0;
                    for (ReplyArticle tmp : mReplyList.getRe()) {
                        if (tmp.getReply_id().equals(mFirstId)) {
                            break;
                        }
                        index++;
                    }
                    if (index == 0) {
                        showListRefreshPopResult(LocaleResources.getString("dabrow"));
                    } else {
                        showListRefreshPopResult(index + LocaleResources.getString("xxzmae"));
                    }
                }

                // Stores the new first reply id only after the popup check, so the popup always
                // compares against the previous id.
                if (mReplyList != null && mReplyList.getRe() != null && mRefreshPopEnable && dataSize == 0 && mReplyList.getRe().size() > 0) {
                    mFirstId = mReplyList.getRe().get(0).getReply_id();
                }
                if (mListener != null) {
                    mListener.onMoreDataLoadComplete(dataSize);
                }
                handTip(ErrorType.NORMAL);
                isLoaded = false;
            }

            @Override
            public void preSetAdapter() {
            }
        });
        mListView.setOnImageProfileClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object object = v.getTag(R.layout.item_gubainfo_listview);
                ReplyArticle item2 = null;
                if (object != null && object instanceof ReplyArticle) {
                    item2 = (ReplyArticle) object;
                }
                if (item2 == null || item2.getReply_user() == null) {
                    return;
                }
                String userId = null;
                userId = item2.getReply_user().getUser_id();
                // For list type 5 the user home opens only when the tapped user is the logged-in
                // account; for any other type it always opens.
                if (getListType() != 5 || (userId != null && userId.equals(AccountManager.AccountSession.getUID()))) {
                    StartActivityUtils.startUserHome(mActivity, userId);
                }
            }
        });
        mListView.setOnItemClickListener2(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long position) {
                Object object = view.getTag(R.layout.item_gubainfo_listview);
                ReplyArticle item2 = null;
                if (object != null && object instanceof ReplyArticle) {
                    item2 = (ReplyArticle) object;
                }
                if (item2 == null) {
                    return;
                }
                // Tapping a row opens its source post with post type "0".
                StartActivityUtils.startGubaContent(mActivity, item2.getSource_post_id(), "0");
            }
        });
        // Starts without an adapter; the handler installs a ReplyListAdapter when the first data
        // arrives.
        mListView.setAdapter(null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getTopBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPtrLayout.initList();
            }
        });
    }

    /**
     * 封装草稿箱对象
     *
     * @param item 回复评论
     */
    private DraftsData getDraftsData(ReplyArticle item) {
        // Prefills the reply draft with the formatted user name, the source post title and the
        // replied-to text.
        DraftsData draftsData = new DraftsData();
        draftsData.setAtText(ReplyArticleUtils.getUserNameFormat(item));
        draftsData.setPostTitle(item.getSource_post_title());
        draftsData.setSourceReplyText(item.getSource_reply_text());
        return draftsData;
    }

    /**
     * 赞
     */
    private void sendLike(ReplyArticle obj, int pos) {
        if (obj != null && obj.getSource_post_id() != null && obj.getReply_id() != null) {
            // The like flag and count change locally before the server call, then that single row
            // is rebuilt and redrawn. For example, a count of "12" becomes "13". pos must be a
            // valid index into mGInfoDataList.
            obj.setReply_is_like("true");
            String like = obj.getReply_like_count();
            String tmp = (EMNumberUtils.parseInteger(like) + 1) + "";
            obj.setReply_like_count(tmp);
            mGInfoDataList.set(pos, mDataAdapter.changeDataType(obj));

            mAdapter.notifyDataChangedIndex(pos);
            GubaApiImpl.getInstance().fetch(obj.getReply_id(), obj.getSource_post_id(), 0);
        }
    }

    /***
     * 取消赞
     */
    private void sendCancelLike(ReplyArticle obj, int pos) {
        if (obj != null && obj.getSource_post_id() != null && obj.getReply_id() != null) {
            // Mirrors sendLike in reverse: the flag becomes "false" and a count of "13" becomes
            // "12" before the server call.
            obj.setReply_is_like("false");
            String like = obj.getReply_like_count();
            String tmp = (EMNumberUtils.parseInteger(like) - 1) + "";
            obj.setReply_like_count(tmp);
            mGInfoDataList.set(pos, mDataAdapter.changeDataType(obj));
            mAdapter.notifyDataChangedIndex(pos);
            GubaApiImpl.getInstance().submit(obj.getReply_id(), obj.getSource_post_id(), 0);
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventBackgroundThread(NetworkEvent event) {
        // Drops events whose request id is not the current mRequest's, so responses to superseded
        // requests are ignored.
        if (mRequest == null || event.requestId != mRequest.requestId) {
            return;
        }
        if (!event.success) {
            exceptionHandler.sendEmptyMessage(0);
            return;
        }
        String data = (String) event.data;
        final ReplyList replyList = ReplyList.parseData(data);
        Logger.debug(TAG, "replyList=" + replyList);
        if (replyList == null) {
            exceptionHandler.sendEmptyMessage(0);
            return;
        }
        // Only rc "1" counts as success. Other codes go to dataErrorHandler, while failed events
        // and unparseable payloads go to exceptionHandler.
        if (!"1".equals(replyList.getRc())) {
            dataErrorHandler.sendEmptyMessage(0);
            return;
        }
        WrapData wrapData = new WrapData();
        wrapData.isFirstRequest = (event.requestId == mFirstRequestId);
        wrapData.replyList = replyList;
        if (replyList.getRe() != null) {
            if (mRequest.requestId == mFirstRequestId) {
                // Only first-page responses are cached, and this is the entry loadData reads on
                // the next start.
                CacheDatabase.with(getKey(KEY_REPLY_LIST)).version(CACHE_VERSION).put(replyList);

                // 第一次请求 不过滤 直接赋值
                wrapData.replyArticles = replyList.getRe();
            } else {
                // 过滤掉重复的评论
                wrapData.replyArticles = removeRepeated(replyList.getRe());
            }

            // Display data is built on this background thread, so the handler only has to append
            // ready objects.
            wrapData.gInfoDatas = mDataAdapter.changeDataTypeList(wrapData.replyArticles);
        }

        Message msg = handler.obtainMessage(MSG_NETWORK, wrapData);
        handler.sendMessage(msg);
    }

    /**
     * 说明： 刷新和加载更多逻辑的处理
     */
    private boolean mainCompleted(WrapData wrapData) {
        if (wrapData == null) {
            return false;
        }
        // mReplyList always holds the latest page, which lastRequestHasData, getErrorTxtText and
        // the popup logic read.
        mReplyList = wrapData.replyList;
        synchronized (mList) {
            if (wrapData.isFirstRequest) {
                mList.clear();
                mGInfoDataList.clear();
            }
            if (wrapData.replyArticles != null) {
                mList.addAll(wrapData.replyArticles);
                mGInfoDataList.addAll(wrapData.gInfoDatas);
            }
        }
        if (mList.size() > 0) {
            // After every merge, from cache or network, mLastGetId is set to the reply id of the
            // bottom item.
            mLastGetId = mList.get(mList.size() - 1).getReply_id();
        }
        // Always returns false, so the handler never stops after a successful merge.
        return false;
    }

    @Override
    protected boolean isListEmpty() {
        return mList == null || mList.size() <= 0;
    }

    @Override
    protected boolean lastRequestHasData() {
        return mReplyList != null && mReplyList.getRe() != null && mReplyList.getRe().size() > 0;
    }

    @Override
    public String getErrorTxtText() {
        if (mReplyList != null) {
            return mReplyList.getMe();
        }
        return super.getErrorTxtText();
    }

    private String getMyReplyLastId(ReplyArticle mReplyArticle) {
        return mReplyArticle.getReply_id() + "|" + mReplyArticle.getSource_reply_id() + ",_" + mReplyArticle.getSource_post_id();
    }

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the fragment has left its activity are dropped.
            if (getActivity() == null) {
                return;
            }

            final int what = msg.what;
            Object obj = msg.obj;
            // Only WrapData messages are merged. If the merge throws, the whole message is
            // dropped, including the broadcast and the view update.
            if ((what == MSG_NETWORK || what == MSG_CACHE) && (obj != null && (obj instanceof WrapData))) {
                try {
                    if (mainCompleted((WrapData) obj)) {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }

            {
                // 广播通知刷新结束
                Intent intent = new Intent("com.action.gubainfo.refresh.end");
                intent.putExtra("refreshId", mRefreshId);
                LocalBroadcastUtil.sendBroadcast(mActivity, intent);
            }

            // If the list view cannot be updated yet, the pass is marked pending; onCustomResumed
            // replays it later.
            if (!canPassHandlerListView()) {
                isNotPassedHandlerListView = true;
                return;
            }

            isNotPassedHandlerListView = false;

            if (mListView == null) {
                return;
            }
            // A flag of 0 is a refresh: the header closes and a fresh adapter is built over the
            // same lists. Otherwise load-more is re-enabled and the existing adapter is told about
            // the appended items.
            if (mPageChangeFlag == 0) {
                mPtrLayout.refreshComplete();
            } else {
                mPtrLayout.setLoadMoreEnabled(true);
            }

            if (mAdapter == null || mPageChangeFlag == 0) {
                mAdapter = new ReplyListAdapter(mList, mGInfoDataList);
                mListView.setDataAdapter(mAdapter);
            } else {
                mAdapter.notifyDataAddAll();
            }
            // After a network refresh that returns 1 to 9 items, with auto load-more on, the next
            // page is requested at once.
            if (what == MSG_NETWORK && mPageChangeFlag == 0 && mPtrLayout.isAutoLoadMore() && mList != null && mList.size() > 0
                    && mList.size() < 10) {
                doGetDown();
            }
        }
    };

    /**
     * 数据检测，去除重复评论,目前做法是去除在列表最后回复指定数量的评论
     */
    private ArrayList<ReplyArticle> removeRepeated(ArrayList<ReplyArticle> replyArticles) {
        // Compares each incoming reply id only against the last 30 items of the current list. For
        // example, with 50 items, positions 20 to 49 are checked; with 12 items, all 12 are.
        // Incoming items with a null reply id are always kept, and duplicates within the incoming
        // page are not filtered against each other.
        if (replyArticles == null) {
            return null;
        }
        ArrayList<ReplyArticle> resultList = new ArrayList<>();
        boolean isRepeated = false;

        ArrayList<ReplyArticle> tmpList = new ArrayList<>();
        // Copies the list under the lock so the comparison sees a stable snapshot while the main
        // thread may be changing mList.
        synchronized (mList) {
            tmpList.addAll(mList);
        }

        int size = tmpList.size();
        int check_size = 30;

        if (size < check_size) {
            check_size = size;
        }

        for (ReplyArticle article : replyArticles) {
            for (int i = 0; i < check_size; i++) {
                if (article.getReply_id() != null && article.getReply_id().equals(tmpList.get(size - i - 1).getReply_id())) {
                    Logger.debug(TAG, "removeRepeatedReplyId:" + article.getReply_id());
                    isRepeated = true;
                    break;
                }
            }

            if (!isRepeated) {
                resultList.add(article);
            } else {
                // Resets the flag so the next article starts unmarked.
                isRepeated = false;
            }
        }

        return resultList;
    }

    /**
     * Carrier from worker threads to the handler. replyArticles and gInfoDatas are index-aligned,
     * and both stay null when the response had no reply array.
     */
    static class WrapData {
        boolean isFirstRequest;
        ReplyList replyList;
        ArrayList<ReplyArticle> replyArticles;
        ArrayList<GInfoData> gInfoDatas;
    }

    /**
     * 回到顶部按钮显示或隐藏
     */
    protected void showTopBtn(int visibility) {
        getTopBtn().setVisibility(visibility);
    }
}
