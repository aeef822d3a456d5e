/*
 * Lists one user's posts on top of PostBaseListFragment, with a header that shows the post count
 * and a draft-error link. On the current user's own home it listens for two local broadcasts. A
 * success broadcast prepends the new article and bumps the count, and an error broadcast reveals
 * the draft-error link. The success receiver is tied to attach/detach and the error receiver to
 * resume/pause. Refresh runs doRefresh, and mListener reports each load to the parent and, when a
 * load returns nothing, sends the post total to the parent's ReceiverCount.
 */
package com.elveza.android.gubainfo.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.elveza.account.AccountManager;
import com.elveza.android.display.DisplayFragmentUtil;
import com.elveza.android.display.fragment.DsyFragment;
import com.elveza.android.display.refresh.RefreshCompletedListener;
import com.elveza.android.display.refresh.Refreshable;
import com.elveza.android.gubainfo.activity.DraftBoxActivity;
import com.elveza.android.gubainfo.activity.MyDiscussActivity;
import com.elveza.android.gubainfo.adapter.PostListAdapter;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.req.UrlBaseList;
import com.elveza.android.gubainfo.network.util.URLUtil;
import com.elveza.android.gubalib.R;
import com.elveza.android.ui.pullablelist.ListLoadListener;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.PreferenceUtil;
import com.elveza.core.format.NumberFormatter;
import com.elveza.core.intl.text.LocaleResources;

import java.util.ArrayList;

import skin.lib.SkinManager;

public class UserHomePostListFragment extends PostBaseListFragment implements Refreshable {

    /**
     * Registered only on the current user's own home, in onAttach. It expects a PostArticle in the
     * "ARTICLE" extra and ignores the broadcast until the list view exists.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PostArticle item = (PostArticle) intent.getSerializableExtra("ARTICLE");
            if (item != null && mListView != null) {
                if (mPostList != null) {
                    int postCount = 0;
                    // The count is kept as a string; a null or unparsable value counts as 0, so
                    // "12" becomes 13 while a missing count becomes 1.
                    try {
                        postCount = Integer.parseInt(mPostList.getCount());
                    } catch (Exception e) {
                    }
                    mPostList.setCount((postCount + 1) + "");
                    setPostCount(postCount + 1);
                }

                // With no list or adapter yet, a fresh adapter is built around the single article.
                // mList and mGInfoDataList are kept parallel, index for index.
                if (mList == null || mAdapter == null) {
                    mList = new ArrayList<PostArticle>();
                    mList.add(item);
                    mGInfoDataList.add(mDataAdapter.changeDataType(item));
                    mAdapter = new PostListAdapter(mList, mGInfoDataList);
                    mAdapter.setListType(getListType());
                    mAdapter.setStyleType(getStyleType());
                    mListView.setDataAdapter(mAdapter);
                } else {
                    // Inserting at 0 in both lists keeps the newest post first and the two lists
                    // aligned.
                    mList.add(0, item);
                    mGInfoDataList.add(0, mDataAdapter.changeDataType(item));
                    mAdapter.notifyDataAdd2First();
                }

                // The error or empty view is hidden because the list now has at least one post.
                if (mViewError != null) {
                    mViewError.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Registered in onCustomResumed and unregistered in onCustomPaused, both only for the current
     * user's own home.
     */
    private final BroadcastReceiver errorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.eastmonet.android.gubainfo.errormsg")) {
                mHeadTxtDrafError.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public void onCustomResumed() {
        super.onCustomResumed();
        if (isMe()) {
            // The preference key includes the current UID, so each account keeps its own draft
            // flag.
            if (PreferenceUtil.getBoolean("has_new_draf" + AccountManager.currentUser.getUID(), false)) {
                mHeadTxtDrafError.setVisibility(View.VISIBLE);
            } else {
                mHeadTxtDrafError.setVisibility(View.GONE);
            }
            IntentFilter filter = new IntentFilter("com.eastmonet.android.gubainfo.errormsg");// 消息广播
            LocalBroadcastUtil.registerReceiver(mActivity.getApplicationContext(), errorReceiver, filter);
        }
    }

    @Override
    public void onCustomPaused() {
        super.onCustomPaused();
        if (isMe()) {
            LocalBroadcastUtil.unregisterReceiver(AppContextHolder.getContext(), errorReceiver);
        }
    }

    @Override
    public int getListType() {
        return 2;
    }

    @Override
    public String getOnRefreshUrl(int page, int pageSize) {
        // The page URL is built from the base post-list URL, the page values and the viewed uid.
        return UrlBaseList.createPageUrl("" + URLUtil.USER_POST_LIST_URL, page, pageSize, this.mUid);
    }

    @Override
    public String getOnGetDownUrl(int downPage, int page, String count) {
        return null;
    }

    private String mUid;
    private ViewGroup mHeadView;
    public static final String BUNDLE_UID = "uid";

    /**
     * -1 means unknown; setTxtPostCountText skips negative values. A count set before the header
     * exists is kept and applied in initListView.
     */
    private int postCount = -1;
    private TextView txtPostCount;
    private TextView mHeadTxtDrafError;

    public void setPostCount(int count) {
        this.postCount = count;
        setTxtPostCountText(this.postCount);
    }

    private void showOrHideHeadView() {
        if (mHeadView != null && TextUtils.isEmpty(mUid) && TextUtils.isEmpty(AccountManager.currentUser.getUID())) {
            mHeadView.setVisibility(View.GONE);
        } else if (mHeadView != null) {
            mHeadView.setVisibility(View.VISIBLE);
        }
    }

    private void setTxtPostCountText(int count) {
        if (txtPostCount != null && count >= 0) {
            // Masking keeps only the RGB bits for the HTML font colour, e.g. 0xFF336699 gives
            // "336699".
            int color = SkinManager.getInstance().getColor(R.color.em_skin_color_21_1) & 0xffffff;
            String txt = LocaleResources.getString("") + "<font color=\"#"
                    + Integer.toHexString(color) + "\">" + NumberFormatter.formatCountString(count + "") + "</font>"
                    + LocaleResources.getString("");
            txtPostCount.setText(Html.fromHtml(txt));
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // The uid arrives in arguments set by UserHomeGubaFragment.getFragment under "uid".
            mUid = arguments.getString(BUNDLE_UID);
        }
        // The same isMe check guards unregistering in onDetach, so the receiver is registered and
        // removed under one condition.
        if (isMe()) {
            IntentFilter filter = new IntentFilter("com.eastmonet.android.gubainfo.success");// 消息广播
            LocalBroadcastUtil.registerReceiver(mActivity, receiver, filter);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (isMe()) {
            LocalBroadcastUtil.unregisterReceiver(mActivity, receiver);
        }
    }

    @Override
    protected String getKey(String key) {
        String s = super.getKey(key);
        // On the own home the cache key is suffixed with the current UID, so different accounts do
        // not share cached posts.
        if (isMe()) {
            return s + AccountManager.currentUser.getUID();
        } else {
            return s;
        }
    }

    private boolean isMe() {
        // An empty or null uid counts as the current user's own home.
        return TextUtils.isEmpty(mUid) || mUid.equals(AccountManager.currentUser.getUID());
    }

    @Override
    protected boolean canViewErrorShow() {
        return true;
    }

    @Override
    protected boolean isViewErrorInCenter() {
        return false;
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    protected boolean mustLogin() {
        // Login is required exactly when isMe would be true.
        return TextUtils.isEmpty(mUid) || mUid.equals(AccountManager.currentUser.getUID());
    }

    @Override
    public void initListView() {
        super.initListView();
        // Pull-to-refresh is turned off when viewing someone else's posts.
        if (!isMe()) {
            mPtrLayout.setRefreshEnabled(false);
        }

        // The header row is inflated without a parent and added to flListHeadView. It then shows
        // any postCount stored before this point.
        View view = inflater.inflate(R.layout.ui_gubainfo_user_post_count, null);
        txtPostCount = (TextView) view.findViewById(R.id.txtPostCount);
        mHeadTxtDrafError = (TextView) view.findViewById(R.id.txtDraftError);
        mHeadView = (ViewGroup) mRoot.findViewById(R.id.flListHeadView);
        mHeadView.addView(view);
        setTxtPostCountText(postCount);
        mHeadTxtDrafError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentActivity activity = getActivity();
                // The draft box opens only when the host activity is MyDiscussActivity.
                if (activity instanceof MyDiscussActivity) {
                    Intent intent = new Intent(activity, DraftBoxActivity.class);
                    UserHomePostListFragment.this.startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        doRefresh();
    }

    private RefreshCompletedListener mUserHomeParent;

    @Override
    public void onSetRefreshParent(RefreshCompletedListener listener) {
        mUserHomeParent = listener;
    }

    {
        // Assigned in an instance initializer, so the listener exists from construction.
        mListener = new ListLoadListener() {
            @Override
            public void onMoreDataLoadComplete(int dataSize) {
                // When a load reports zero items, the parsed post total is sent to the parent's
                // ReceiverCount, with a parse failure sending 0. Nothing is sent unless the parent
                // is a DsyFragment that has published the callback.
                if (dataSize == 0 && txtPostCount != null && mPostList != null) {
                    Fragment parentFragment = getParentFragment();
                    if (parentFragment instanceof DsyFragment) {
                        UserHomeGubaFragment.ReceiverCount receiverCount = DisplayFragmentUtil.dataOf((DsyFragment) parentFragment).get(UserHomeGubaFragment.$receiverCount);
                        if (receiverCount != null) {
                            int t = 0;
                            try {
                                t = Integer.parseInt(mPostList.getCount());
                            } catch (NumberFormatException e) {
                            }
                            receiverCount.onReceiverCount(t);
                        }
                    }
                }

                if (mUserHomeParent != null) {
                    // A dataSize of -1 is reported as no data; any other value, including 0, is
                    // reported as having data.
                    mUserHomeParent.onRefreshCompleted(UserHomePostListFragment.this, dataSize != -1);
                }
            }
        };
    }
}
