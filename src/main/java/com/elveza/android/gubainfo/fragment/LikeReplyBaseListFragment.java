/*
 * Shows a pageable list of like/reply entries for the like type chosen by getLikeType. loadData
 * reads a cached first page on a worker thread, and onEventBackgroundThread parses network
 * responses on a background thread. Both wrap their result in WrapData and post it to a
 * main-looper handler. The handler merges it into mList and mGInfoDataList, then creates or
 * refreshes the adapter and sets the pull-to-refresh, load-more and empty-view state. A first-page
 * response replaces the lists and overwrites the cache.
 */
package com.elveza.android.gubainfo.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.elveza.android.gubainfo.adapter.LikeReplyListAdapter;
import com.elveza.android.gubainfo.fragment.base.ListBaseFragment;
import com.elveza.android.gubainfo.list.GInfoData;
import com.elveza.android.gubainfo.list.GListAdapter;
import com.elveza.android.gubainfo.list.GListView;
import com.elveza.android.gubainfo.list.LikeReplyDataAdapter;
import com.elveza.android.gubainfo.network.bean.LikeReply;
import com.elveza.android.gubainfo.network.bean.LikeReplyList;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubalib.R;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.log.Logger;
import com.elveza.emis.lib.ui.ptrlayout.AbstractRefreshChecker;
import com.elveza.emis.lib.ui.ptrlayout.AbstractLoadMoreChecker;
import com.elveza.emis.lib.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.library.cache.db.CacheDatabase;
import com.elveza.service.guba.event.NetworkEvent;
import com.elveza.threadpool.EMThreadFactory;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class LikeReplyBaseListFragment extends ListBaseFragment {

	/**
	 * Cache key suffix, passed through getKey, so subclasses can make the stored key more
	 * specific.
	 */
	private final String KEY_LIKE_REPLY_LIST = KEY_HEAD + "_likereplylist";
	private LikeReplyListAdapter mAdapter;
	private LikeReplyDataAdapter mDataAdapter;
	private LikeReplyList mReplyList;
	/**
	 * mList and mGInfoDataList are parallel: they are cleared together and appended in the same
	 * call, and both are handed to the adapter.
	 */
	private ArrayList<LikeReply> mList = new ArrayList<LikeReply>();
	protected ArrayList<GInfoData> mGInfoDataList = new ArrayList<GInfoData>();
	protected String mLastPostId;

	/**
	 * The two message codes tell the handler whether data came from the network or the cache; only
	 * MSG_NETWORK can trigger the automatic next-page fetch.
	 */
	private static final int MSG_NETWORK = 200;
	private static final int MSG_CACHE = 300;
	/**
	 * Used for both the cache read and the cache write, so both must use the same value for stored
	 * data to be found.
	 */
	private static final int CACHE_VERSION = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Created here so changeDataTypeList is available before loadData's thread or any network
		// event needs it.
		mDataAdapter = new LikeReplyDataAdapter();
		mDataAdapter.setType(getLikeType());
	}

	@Override
	protected void loadData() {
		// Reads the cache off the main thread; with nothing cached, or a cached list without
		// entries, it posts nothing and leaves the list to the network result.
		EMThreadFactory.newThread().start(new Runnable() {
			@Override
			public void run() {
				final LikeReplyList list = CacheDatabase.with(getKey(KEY_LIKE_REPLY_LIST)).version(CACHE_VERSION).get(LikeReplyList.class);
				if (list == null || list.getRe() == null) {
					return;
				}
				WrapData wrapData = new WrapData();
				// Cached data counts as a first page, so it replaces whatever the lists hold.
				wrapData.isFirstRequest = true;
				wrapData.replyList = list;
				if (list.getRe() != null) {
					wrapData.replyArticles = list.getRe();
					wrapData.gInfoDatas = mDataAdapter.changeDataTypeList(wrapData.replyArticles);
				}

				// Posted to the main-looper handler because the lists and views are only changed
				// there.
				Message msg = handler.obtainMessage(MSG_CACHE, wrapData);
				handler.sendMessage(msg);
			}
		});
	}

	@Override
	public void initListView() {
		mListView.showReweetedLeftLine();
		// 隐藏掉右上角的按钮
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

		// Clicks on item content are deliberately ignored.
		mListView.setOnItemContentClickListener(new GListAdapter.OnItemContentClickListener() {

			@Override
			public void onClick(int position, View view, int childPosition) {


			}
		});

		mListView.setOnDataSetCompletedListener(new GListView.DataSetCompleted() {
			@Override
			public void onCompleted(int pageChangeFlag) {
				if (mListener != null) {
					mListener.onMoreDataLoadComplete(pageChangeFlag);
				}
			}

			@Override
			public void preSetAdapter() {

			}
		});

		mListView.setOnImageProfileClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The row's tag under this layout id carries the bound LikeReply; any other tag
				// makes the click do nothing.
				Object tag = view.getTag(R.layout.item_gubainfo_listview);
				LikeReply reply = null;
				if ((tag != null) && (tag instanceof LikeReply)) {
					reply = (LikeReply) tag;
				}
				if (reply == null) {
					return;
				}
				StartActivityUtils.startUserHome(mActivity, reply.getReply_like_user_id());
			}
		});

		mListView.setOnItemClickListener2(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object tag = view.getTag(R.layout.item_gubainfo_listview);
				LikeReply reply = null;
				if ((tag != null) && (tag instanceof LikeReply)) {
					reply = (LikeReply) tag;
				}
				if (reply == null) {
					return;
				}
				// Opens the source post only when the nested liked reply is present.
				if (reply.getLike_reply() != null) {
					StartActivityUtils.startGubaContent(mActivity, reply.getLike_reply().getSource_post_id(), "0");
				}
			}
		});

		// No adapter yet; the handler builds it when the first cache or network message arrives.
		mListView.setAdapter(null);
	}

	/**
	 * Runs on a background thread; responses whose requestId differs from the current request are
	 * dropped, so replies to superseded requests never reach the list.
	 */
	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void onEventBackgroundThread(NetworkEvent event) {
		if(mRequest == null || event.requestId != mRequest.requestId) {
			return;
		}

		// A failed request or an unparsable body goes to exceptionHandler, while a parsed response
		// whose rc is not "1" goes to dataErrorHandler.
		if (!event.success) {
			exceptionHandler.sendEmptyMessage(0);

			return;
		}

		String body = (String) event.data;
		LikeReplyList likeReplyList = LikeReplyList.parseData(body);

		Logger.debug(TAG, "likeReplyList=" + likeReplyList);

		if (likeReplyList == null) {
			exceptionHandler.sendEmptyMessage(0);

			return;
		}

		if (!"1".equals(likeReplyList.getRc())) {
			dataErrorHandler.sendEmptyMessage(0);

			return;
		}

		WrapData wrapData = new WrapData();
		// Marks whether this is the first page, which decides if the handler clears the lists.
		wrapData.isFirstRequest = (event.requestId == mFirstRequestId);
		wrapData.replyList = likeReplyList;
		if (likeReplyList.getRe() != null) {
			// Only the first page is cached, so the cache always holds a first page for loadData
			// to show.
			if (mRequest.requestId == mFirstRequestId) {
				CacheDatabase.with(getKey(KEY_LIKE_REPLY_LIST)).version(CACHE_VERSION).put(likeReplyList);
				wrapData.replyArticles = likeReplyList.getRe();
			} else {
				wrapData.replyArticles = likeReplyList.getRe();

			}
			wrapData.gInfoDatas = mDataAdapter.changeDataTypeList(wrapData.replyArticles);
		}

		Message msg = handler.obtainMessage(MSG_NETWORK, wrapData);
		handler.sendMessage(msg);
	}

	/**
	 * Runs on the main thread and drops messages once the fragment has no activity; if merging
	 * throws, the whole view update is skipped.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(final Message msg) {
			if (getActivity() == null) {
				return;
			}

			int what = msg.what;
			Object obj = msg.obj;

			if ((what == MSG_NETWORK || what == MSG_CACHE) && obj != null && obj instanceof WrapData) {
				WrapData wrapData = (WrapData) obj;

				boolean mainCompleted = false;

				try {
					mainCompleted = mainCompleted(wrapData);
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}

				if (mainCompleted) {
					return;
				}
			}

			// For a later page with an existing adapter it only notifies; otherwise it builds a
			// new adapter over the same two lists.
			if (mAdapter != null && mPageChangeFlag != 0) {

				mAdapter.notifyDataAddAll();
			} else {
				mAdapter = new LikeReplyListAdapter(mList, mGInfoDataList);
				mAdapter.setType(getLikeType());

				mListView.setDataAdapter(mAdapter);
			}


			// A first page ends the refresh indicator; a later page re-enables load-more before
			// the total check below decides.
			if (mPageChangeFlag == 0) {
				mPtrLayout.refreshComplete();
			} else {
				mPtrLayout.setLoadMoreEnabled(true);
			}

			// Total comes from the response's count; an empty or unparsable count leaves 0, which
			// disables load-more. For example, count "25" with 20 rows enables it, while count
			// "20" with 20 rows disables it.
			int total = 0;
			try {
				if (mReplyList != null && StringUtils.isNotEmpty(mReplyList.getCount())) {
					total = Integer.parseInt(mReplyList.getCount());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (mReplyList != null && total > mList.size()) {
				mPtrLayout.setLoadMoreEnabled(true);
			} else {
				mPtrLayout.setLoadMoreEnabled(false);
			}


			// A response without entries stops load-more and still tells the listener the load
			// finished.
			if (mReplyList == null || mReplyList.getRe() == null || mReplyList.getRe().size() == 0) {
				mPtrLayout.setLoadMoreEnabled(false);
				if (mListener != null) {
					mListener.onMoreDataLoadComplete(mPageChangeFlag);
				}
			}

			if (isListEmpty()) {
				if (mViewError != null) {
					mViewError.showNoData(getErrorTxtText(), getErrorBtnText());
				}
			} else {
				if (mViewError != null) {
					mViewError.setVisibility(View.GONE);
				}
			}

			// After a network first page, if auto load-more is on and 1 to 9 rows arrived (for
			// example 6), the next page is fetched at once.
			if (what == MSG_NETWORK && mPageChangeFlag == 0) {
				if (mPtrLayout.isAutoLoadMore() && mList != null && mList.size() > 0 && mList.size() < 10) {
					doGetDown();
				}
			}
		}
	};

	/**
	 * Stores the response, clears both lists on a first page and appends the new entries. It
	 * always returns false, so the handler always goes on to update the adapter.
	 */
	private boolean mainCompleted(WrapData wrapData) {
		if (wrapData == null) {
			return false;
		}

		mReplyList = wrapData.replyList;
		if (wrapData.isFirstRequest) {
			mList.clear();
			mGInfoDataList.clear();
		}
		if (wrapData.replyArticles != null) {
			mList.addAll(wrapData.replyArticles);
			mGInfoDataList.addAll(wrapData.gInfoDatas);
		}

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
		} else {
			return super.getErrorTxtText();
		}
	}

	@Override
	public String getOnGetDownUrl(int currnetPageIndex, int page_size, String lastID) {
		return null;
	}

	/**
	 * Default type 0; subclasses override it, and the value is given to both the data adapter and
	 * the list adapter.
	 */
	public int getLikeType() {
		return 0;
	}

	/**
	 * Carries one parsed page from the worker or event thread to the main-thread handler.
	 */
	static class WrapData {
		boolean isFirstRequest;
		LikeReplyList replyList;
		ArrayList<LikeReply> replyArticles;
		ArrayList<GInfoData> gInfoDatas;
	}
}
