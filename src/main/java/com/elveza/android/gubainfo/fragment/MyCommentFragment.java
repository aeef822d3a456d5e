/*
 * Shows the comments of the user named by the uid argument; an empty uid or the current account's
 * UID means the user's own comments. Own comments require login, keep pull-to-refresh and use a
 * cache key suffixed with the UID. Another user's list has refresh disabled. After each load the
 * listener reports the comment count to a parent DsyFragment on a first page and tells any refresh
 * parent the load finished.
 */
package com.elveza.android.gubainfo.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.elveza.account.AccountManager;
import com.elveza.android.display.DisplayFragmentUtil;
import com.elveza.android.display.fragment.DsyFragment;
import com.elveza.android.display.refresh.RefreshCompletedListener;
import com.elveza.android.display.refresh.Refreshable;
import com.elveza.android.gubainfo.network.req.UrlBaseList;
import com.elveza.android.gubainfo.network.util.URLUtil;
import com.elveza.android.ui.pullablelist.ListLoadListener;

public class MyCommentFragment extends ReplyBaseListFragment implements Refreshable {
	/**
	 * 得到评论的用户的id
	 */
	public static final String BUNDLE_UID = "uid";

	private String mUid;

	private RefreshCompletedListener mUserHomeParent;

	public MyCommentFragment(){

		// Set in the constructor so the listener exists before any load finishes. An unparsable
		// count reports 0: a null count throws NumberFormatException and sends 0, while "12" sends
		// 12. The refresh parent is told success unless the flag is -1.
		mListener = new ListLoadListener() {
			@Override
			public void onMoreDataLoadComplete(int pageChangeFlag) {
				// 设置用户主页评论个数
				if (pageChangeFlag == 0 && mReplyList != null) {
					Fragment parent = getParentFragment();
					if (parent instanceof DsyFragment) {
						UserHomeGubaFragment.ReceiverCount receiverCountListener = DisplayFragmentUtil.dataOf((DsyFragment) parent).get(UserHomeGubaFragment.$receiverCount);
						if (receiverCountListener != null) {
							int count = 0;
							try {
								count = Integer.parseInt(mReplyList.getCount());
								receiverCountListener.onReceiverCount(count);
							} catch (NumberFormatException e) {
								receiverCountListener.onReceiverCount(0);
							}
						}
					}
				}
				if (mUserHomeParent != null) {
					mUserHomeParent.onRefreshCompleted(MyCommentFragment.this, pageChangeFlag != -1);
				}
			}
		};
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Missing arguments leave mUid null, which isMe treats as the current user.
		Bundle bundle = getArguments();
		if (bundle != null) {
			mUid = bundle.getString(BUNDLE_UID);
		}
	}

	@Override
	public void initListView() {
		super.initListView();
		// Pull-to-refresh is only available on the user's own comment list.
		if (!isMe()) {
			mPtrLayout.setRefreshEnabled(false);
		}
	}

	@Override
	public String getOnRefreshUrl(int currnetPageIndex, int pageSize) {
		return UrlBaseList.createPageUrl(URLUtil.USER_REPLY_LIST_URL + "", currnetPageIndex, pageSize, mUid);
	}

	@Override
	protected String getKey(String key) {
		String ret = super.getKey(key);
		// Appends the current UID for the user's own list, so different accounts do not share
		// cached pages.
		return isMe() ? ret + AccountManager.currentUser.getUID() : ret;
	}

	@Override
	protected boolean mustLogin() {
		return isMe();
	}
	
	private boolean isMe() {
		// An empty or null uid counts as the current user, so the list falls back to the signed-in
		// account.
		return TextUtils.isEmpty(mUid) || mUid.equals(AccountManager.currentUser.getUID());
	}

	/* (non-Javadoc)
	 * @see com.elveza.android.display.refresh.Refreshable#onRefresh()
	 */
	@Override
	public void onRefresh() {
		doRefresh();
	}

	/* (non-Javadoc)
	 * @see com.elveza.android.display.refresh.Refreshable#onSetRefreshParent(com.elveza.android.display.refresh.RefreshCompletedListener)
	 */
	@Override
	public void onSetRefreshParent(RefreshCompletedListener parent) {
		mUserHomeParent = parent;
	}

	@Override
	protected boolean canViewErrorShow() {
		return true;
	}

	/* (non-Javadoc)
	 * @see com.elveza.android.display.refresh.Refreshable#getFragment()
	 */
	@Override
	public Fragment getFragment() {
		return this;
	}

	@Override
	protected boolean isViewErrorInCenter() {
		return false;
	}

	@Override
	public String getOnGetDownUrl(int currnetPageIndex, int page_size, String lastID) {
		return null;
	}

	@Override
	public int getListType() {
		return 5;
	}
}
