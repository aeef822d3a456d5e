/*
 * Drives a reply-list screen made of a pull-to-refresh container around a ListView, a pinned
 * header (tab label, comment and forward counts, sort toggle) and a bottom tip area that shows a
 * spinner, a text message or a retry prompt. The owner builds it through the constructor,
 * registers listeners, and then reports each result through replyDataSucceed or replyDataNetError.
 * The adapter is created lazily by the subclass's createAdapter on the first successful load.
 * Scrolling across mDividePosition switches the pinned header's sort and count controls, and the
 * header mirrors the tab label of the top list rows. Count and sort updates are passed on to the
 * adapter once it exists.
 */
package com.elveza.android.gubainfo.replylist;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.gubainfo.network.bean.PostReplyList;
import com.elveza.android.gubainfo.network.bean.PostReplyPoint;
import com.elveza.android.gubalib.R;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.ptrlayout.AbstractLoadMoreChecker;
import com.elveza.emis.lib.ui.ptrlayout.EMPtrLayout;

import java.util.ArrayList;

import skin.lib.SkinManager;

/**
 * Subclasses pick the adapter type A; createAdapter is the only abstract method.
 */
public abstract class AbsPostReplyListViewHolder<A extends AbsPostReplyListAdapter> {
    /**
     * Records whether the first visible row is still above the divide position. It starts true, so
     * the first scroll past the divide runs the switch.
     */
    protected boolean isHotReply = true;
    protected EMPtrLayout mPtrLayout;
    protected ListView mListView;
    protected RelativeLayout mBottomTip;
    protected TextView mBottomTxtTip;
    protected ProgressBar mProgressBar;
    protected LinearLayout mReplyLayout;
    protected TextView mTxtTab;
    protected RelativeLayout mCountLayout;
    protected TextView mTxtComment;
    protected TextView mTxtFoward;
    protected TextView mTxtSort;
    protected ImageView mImgSortArrow;
    protected LinearLayout mLlSortLayout;
    /**
     * Row index where the hot section ends, taken from each successful load. It is compared with
     * firstVisibleItem and is the jump target for setSelectionForSort; it is 0 before any load.
     */
    protected int mDividePosition;

    protected View mRoot;
    protected A mAdapter;
    protected PostReplyList mPostReplyList;
    protected ArrayList<PostReplyPoint> mList;
    /**
     * The counts are cached so an adapter created later gets them through init, even when they
     * were set before data arrived.
     */
    protected String mCommentCount;
    protected String mForwardCount;
    private Context mContext;
    /**
     * Held until the first successful load, then handed to the new adapter; setting it after that
     * does not reach the existing adapter.
     */
    private ItemCommentViewHolder.OnItemViewClickListener mOnItemViewClickListener;

    public AbsPostReplyListViewHolder(Context context, LayoutInflater inflater, ViewGroup parent) {
        mContext = context;
        mRoot = inflater.inflate(R.layout.guba_fragment_post_reply_list, parent, false);
        mPtrLayout = (EMPtrLayout) mRoot.findViewById(R.id.ptr_frame_layout);
        mPtrLayout.setLastUpdateTimeRelateObject(this);
        // Pull-to-refresh is switched off here, so this layout is driven only through load-more
        // and refreshComplete.
        mPtrLayout.setRefreshEnabled(false);
        mListView = (ListView) mRoot.findViewById(R.id.listview);
        mBottomTip = (RelativeLayout) mRoot.findViewById(R.id.ll_bottom_tip);
        mBottomTxtTip = (TextView) mRoot.findViewById(R.id.txt_bottom_tip);
        mProgressBar = (ProgressBar) mRoot.findViewById(R.id.pb_tip_progress);
        mCountLayout = (RelativeLayout)mRoot.findViewById(R.id.rl_comment);
        mReplyLayout = (LinearLayout) mRoot.findViewById(R.id.reply_title_layout);
        mTxtTab = (TextView) mRoot.findViewById(R.id.txt_reply_tab);
        mTxtComment = (TextView) mRoot.findViewById(R.id.txt_comment);
        mTxtFoward = (TextView) mRoot.findViewById(R.id.txt_foward);
        mTxtSort = (TextView) mRoot.findViewById(R.id.txt_sort_change);
        mImgSortArrow = (ImageView) mRoot.findViewById(R.id.img_sort_change_arrow);
        mLlSortLayout = (LinearLayout) mRoot.findViewById(R.id.llSortLayout);
        // 设置回复列表全部按钮箭头
        mImgSortArrow.setColorFilter(SkinManager.getInstance().getColor(R.color.em_skin_color_21_1));

        // Runs from the constructor, so a subclass override executes before the subclass's own
        // field initializers have run.
        this.initView();
    }

    protected void initView() {

        // Both counts are still null at construction, so these start empty until setTxtComment or
        // setTxtForward are called.
        mTxtComment.setText(mCommentCount);
        mTxtFoward.setText(mForwardCount);

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                        }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // When the first visible row reaches the divide, the header shows the sort and
                // count controls. Above the divide, isHotReply makes the hiding branch run only
                // once per crossing.
                if(firstVisibleItem>=mDividePosition){
                    if(isHotReply) {
                        isHotReply = false;
                        mLlSortLayout.setVisibility(View.VISIBLE);
                        mCountLayout.setVisibility(View.VISIBLE);
                        mTxtTab.setVisibility(View.VISIBLE);
                        mTxtTab.setText(LocaleResources.getString(""));
                    }
                    else{
                        isHotReply = false;
                        mLlSortLayout.setVisibility(View.VISIBLE);
                        mCountLayout.setVisibility(View.VISIBLE);
                        mTxtTab.setVisibility(View.VISIBLE);
                        mTxtTab.setText(LocaleResources.getString(""));
                    }
                }else{
                    // Back above the divide: the sort and count controls are hidden once and the
                    // flag is reset to true.
                    if(!isHotReply){
                        isHotReply = true;
                        mCountLayout.setVisibility(View.GONE);
                        mLlSortLayout.setVisibility(View.GONE);
                        mTxtTab.setVisibility(View.VISIBLE);
                        mTxtTab.setText(LocaleResources.getString(""));
                    }
                }


                // Child 0 is the topmost visible row. If it shows its own txt_tab, that label is
                // made invisible and the pinned mTxtTab stands in for it. The controls are shown
                // unless the pinned text equals the same LocaleResources lookup the branches above
                // use.
                View v = view.getChildAt(0);
                if(v != null) {
                    View txtTabView = v.findViewById(R.id.txt_tab);
                    if (txtTabView != null && txtTabView.getVisibility() == View.VISIBLE) {
                        txtTabView.setVisibility(View.INVISIBLE);
                        mTxtTab.setVisibility(View.VISIBLE);
                        if(!mTxtTab.getText().equals(LocaleResources.getString(""))) {
                            mLlSortLayout.setVisibility(View.VISIBLE);
                            mCountLayout.setVisibility(View.VISIBLE);
                        }
                        else{
                            mLlSortLayout.setVisibility(View.GONE);
                            mCountLayout.setVisibility(View.GONE);
                        }

                    }
                }
                // The second visible row gets its tab back if an earlier pass hid it while it was
                // child 0.
                v = view.getChildAt(1);
                if(v != null){
                    View txtTabView = v.findViewById(R.id.txt_tab);
                    if (txtTabView != null && txtTabView.getVisibility() == View.INVISIBLE) {
                        txtTabView.setVisibility(View.VISIBLE);
                    }

                    // Pinned header height from its laid-out bounds; it is 0 before the first
                    // layout pass.
                    int mTxtTabHeight = mTxtTab.getBottom() - mTxtTab.getTop();
                    if (txtTabView != null && txtTabView.getVisibility() == View.VISIBLE) {
                        // The controls are re-evaluated only when the second row sits below the
                        // pinned header's height; while it overlaps, only the header's visibility
                        // is set.
                        if (v.getTop() < mTxtTabHeight) {
                            mTxtTab.setVisibility(View.VISIBLE);
                        } else {
                            mTxtTab.setVisibility(View.VISIBLE);
                            if(!mTxtTab.getText().equals(LocaleResources.getString(""))){
                                mLlSortLayout.setVisibility(View.VISIBLE);
                                mCountLayout.setVisibility(View.VISIBLE);
                            }else{
                                mLlSortLayout.setVisibility(View.GONE);
                                mCountLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Called once, on the first successful load; the result is initialised and attached to the
     * ListView right after.
     */
    protected abstract A createAdapter();

    /**
     * The checker is handed to EMPtrLayout, which consults it; this class never calls it.
     */
    public void setOnLoadMoreHandler(AbstractLoadMoreChecker loadMoreChecker) {
        mPtrLayout.setLoadMoreHandler(loadMoreChecker);
    }
    
    public void setOnSortClickListener(View.OnClickListener listener) {
        mLlSortLayout.setOnClickListener(listener);
    }

    /**
     * The listener sits on the tip text. replyDataNetError enables the tip area when it shows the
     * error.
     */
    public void setOnRetryClickListener(View.OnClickListener listener) {
        mBottomTxtTip.setOnClickListener(listener);
    }

    public View getRootView() {
        return mRoot;
    }

    /**
     * do reply list refresh view update
     */
    public void doRefreshViewUpdate() {
        // Hides the list while reloading; refreshViewUpdate then swaps the tip area to the
        // spinner.
        if (mListView != null) {
            mListView.setVisibility(View.GONE);
        }
        if (mTxtTab != null && mTxtSort != null) {
            if(mTxtTab.getText().equals(LocaleResources.getString(""))) {
                mLlSortLayout.setVisibility(View.VISIBLE);
                mTxtTab.setVisibility(View.VISIBLE);
            }
        }
        refreshViewUpdate();
    }

    public void setSelectionForSort(boolean isDown) {
        // Only the downward sort scrolls, jumping to the first row after the hot section.
        if (isDown) {
            if(mListView!=null) {
                mListView.setSelection(mDividePosition);
            }
        }
    }

    public void resetSelection() {
        if(mListView!=null) {
            mListView.setSelection(0);
        }

    }

    /**
     * refresh or change sort state view update
     */
    public void refreshViewUpdate() {

        // Spinner state. It lasts until changeBottomTip or replyDataNetError replaces it.
        mBottomTxtTip.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        mBottomTip.setVisibility(View.VISIBLE);
    }

    public void changeBottomTip() {
        // A null or empty list replaces the list view with the tip text and keeps the sort
        // controls reachable.
        if (mList == null || mList.size() == 0) {
            mBottomTip.setVisibility(View.VISIBLE);
            mBottomTxtTip.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
            if (mTxtTab != null && mLlSortLayout != null) {
                mLlSortLayout.setVisibility(View.VISIBLE);
                mTxtTab.setVisibility(View.VISIBLE);
            }

            // The message comes from the reply data's getMe value and falls back to a localized
            // string when that is null or empty.
            String me = null;

            if (mPostReplyList != null) {
                me = mPostReplyList.getMe();
            }

            if (TextUtils.isEmpty(me)) {
                me = LocaleResources.getString("");
            }
            mBottomTxtTip.setText(me);
            mBottomTip.setEnabled(false);
        } else {
            // With rows present, the tip area is hidden and the list is shown.
            mBottomTip.setEnabled(false);
            mBottomTip.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
    }

    public void setTxtComment(String comment) {
        mTxtComment.setText(comment);
        // Cached as well as displayed, so an adapter created later is initialised with it.
        mCommentCount = comment;

        if (mAdapter != null) {
            mAdapter.setCommentText(mCommentCount);
        }

    }

    public void setTxtForward(String forward) {
        mTxtFoward.setText(forward);

        mForwardCount = forward;

        if (mAdapter != null) {
            mAdapter.setForwardText(mForwardCount);
        }
    }

    /**
     * 设置回复列表排序结果
     *
     * @param forward
     */
    public void setTxtAllSort(String forward) {
        // Null or empty text leaves the previous sort label in place.
        if (!TextUtils.isEmpty(forward)) {
            mTxtSort.setText(forward);
        }
    }

    /**
     * 回复列表请求成功调用
     * @param reply_list 回复列表数据
     * @param divide_position 分割线
     * @param postReplyList 回复列表信息
     * @param isRefresh 是否刷新
     */
    public void replyDataSucceed(ArrayList<PostReplyPoint> reply_list, int divide_position, PostReplyList postReplyList, boolean isRefresh) {
        // A null list returns before refreshComplete, so any refresh in progress is not ended by
        // this call.
        if (reply_list == null) {
            return;
        }
        mList = reply_list;
        mPostReplyList = postReplyList;
        mDividePosition = divide_position;

        // Only the first load passes the list to the adapter. Later loads send just the new divide
        // position and a change notification.
        if (mAdapter == null) {
            mAdapter = createAdapter();
            mAdapter.init(mContext, reply_list, divide_position, postReplyList, mCommentCount, mForwardCount);
            mAdapter.setOnViewClickListener(mOnItemViewClickListener);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.setDividePosition(divide_position);
            mAdapter.notifyDataSetChanged();
        }

        if (isRefresh) {
            mPtrLayout.refreshComplete();
        }
        // Load-more state. Example: postReplyList is non-null, getRe is empty and reply_list has
        // 20 rows, so the no-more footer shows getMe. If postReplyList is null or reply_list is
        // empty, load-more is turned off. If getRe has entries, load-more stays enabled.
        if (postReplyList == null
                || postReplyList.getRe() == null
                || postReplyList.getRe().size() == 0) {
            if(postReplyList!=null&&reply_list.size()>0){
                mPtrLayout.showNoMoreFooter(postReplyList.getMe());
            }else{
                mPtrLayout.setLoadMoreEnabled(false);
            }

        } else {
            mPtrLayout.setLoadMoreEnabled(true);
        }
        // Runs last so the tip reflects the mList just stored.
        changeBottomTip();
    }

    /**
     * 回复列表请求失败调用
     * @param isRefresh 是否刷新
     */
    public void replyDataNetError(boolean isRefresh) {
        // A failed refresh ends the refresh indicator; a failed page load re-enables load-more so
        // it can be retried.
        if (isRefresh) {
            mPtrLayout.refreshComplete();
        } else {
            mPtrLayout.setLoadMoreEnabled(true);
        }
        // The full error with an enabled retry tip appears on a failed refresh or when nothing is
        // shown yet. Example: the adapter holds 30 rows and a page load fails, so the list stays
        // visible and the footer reports the failure instead.
        if (isRefresh || (mAdapter == null || mAdapter.isEmpty())) {
            mBottomTxtTip.setText(LocaleResources.getString(""));
            mBottomTxtTip.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
            mBottomTip.setVisibility(View.VISIBLE);
            mBottomTip.setEnabled(true);
            mListView.setVisibility(View.GONE);
        } else {
            mBottomTip.setEnabled(false);
            mBottomTip.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            mPtrLayout.loadMoreFailed(LocaleResources.getString(""));
        }
    }
    
    /**
     * For callers that changed the shared data; this also re-checks the empty state.
     */
    public void notifyReplyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        this.changeBottomTip();
    }

    public void setOnViewClickListener(ItemCommentViewHolder.OnItemViewClickListener onItemViewClickListener) {
        mOnItemViewClickListener = onItemViewClickListener;
    }

    /**
     * 设置held中全部排序内容
     *
     * @param sortText
     */
    public void onSetSortText(View clickView, String sortText) {
        // Updates both the pinned header label and the adapter's copy, with clickView passed to
        // the adapter.
        setTxtAllSort(sortText);

        if (mAdapter != null) {
            mAdapter.onSetSortText(clickView, sortText);
        }

    }

    /**
     * 设置held中全部排序箭头
     *
     * @param isDown
     */
    public void onSetSortArrow(View clickView, boolean isDown) {
        // Down selects the down-arrow drawable, up the up-arrow; the adapter gets the same state.
        if (isDown) {
            mImgSortArrow.setImageResource(R.drawable.guba_reply_arrow_down);
        } else {
            mImgSortArrow.setImageResource(R.drawable.guba_reply_arrow_up);
        }
        if (mAdapter != null) {
            mAdapter.onSetSortArrow(clickView, isDown);
        }
    }
    
    /**
     * Clears all padding on the reply title layout.
     */
    public void setNoPadding() {
        if (mReplyLayout != null) {
            mReplyLayout.setPadding(0, 0, 0, 0);
        }
    }
}
