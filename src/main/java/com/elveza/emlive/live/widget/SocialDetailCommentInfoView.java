/*
 * Shows a post's comments in a RecyclerView under a count label, loading pages of 50 through
 * CommentPresenter and handing delete, reply and report choices to a CommentViewClickListener.
 * Views and the adapter are wired once in onFinishInflate, but the presenters exist only between
 * onAttachedToWindow and onDetachedFromWindow, so fetching works only while attached.
 * setCommentClickListener must come before setData, because setData calls the listener without a
 * null check, and setFragmentManager must come before any menu is opened. List results, local
 * additions and local removals all move the tracked total, and updateCommentCnt hides the view
 * while that total is zero and reports each visibility change to the listener.
 */
package com.elveza.emlive.live.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveza.emlive.R;
import com.elveza.emlive.base.LoadMoreFooterView;
import com.elveza.emlive.common.ui.QuickAdapterHelper;
import com.elveza.emlive.common.widget.BottomMenuDialog;
import com.elveza.emlive.live.presenter.impl.CommentLikePresenter;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.social.model.CommentInfo;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.svod.CommentAdapter;
import com.elveza.emlive.svod.CommentLikeView;
import com.elveza.emlive.svod.CommentListView;
import com.elveza.emlive.svod.CommentPresenter;
import com.elveza.emlive.svod.NewRecycleAnimator;
import com.elveza.live.ui.ToastUtil;
import com.elribex.android.util.AppContext;
import com.elribex.android.util.DelayedTaskHandler;

import java.util.ArrayList;
import java.util.List;

public class SocialDetailCommentInfoView extends RelativeLayout
        implements BaseQuickAdapter.RequestLoadMoreListener, CommentAdapter.CommentClickListener, CommentListView,
        CommentLikeView {

    /**
     * Receives delete, reply and report requests and every visibility change. Most call sites use
     * it without a null check, so it must be set before setData, before list results arrive and
     * before any menu action.
     */
    private CommentViewClickListener mClickListener;
    private TextView mCommentNumTv;
    /**
     * Post id and type used by load-more requests; set by setData and replaced by onRefresh.
     */
    private String mSocialId;
    private int mSocialType;
    private RecordEntity mRecordEntity;
    /**
     * Runs the delayed load-more. Its queue is cleared on detach so a pending request never
     * reaches a released presenter.
     */
    private DelayedTaskHandler mHandler = new DelayedTaskHandler();
    private CommentPresenter mPresenter;
    private CommentLikePresenter mLikePresenter;
    /**
     * Total shown in the label. Each list result replaces it with the server's total, and each
     * local add or remove moves it by one.
     */
    private int mCommentTotalCnt = 0;
    private CommentAdapter mCommentAdapter;
    private RecyclerView mCommentRecyclerView;
    private FragmentManager mFragmentManager;

    public interface CommentViewClickListener {
        void onCommentRemoveClicked(String commentId);

        void onCommentReplyClicked(CommentInfo commentInfo);

        void onCommentReport(String commentId, int code);

        /**
         * Receives the view's own visibility, VISIBLE or GONE, right after it changes.
         */
        void onCommentViewChanged(int visibility);
    }

    public SocialDetailCommentInfoView(Context context) {
        super(context);
    }

    public SocialDetailCommentInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SocialDetailCommentInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    /**
     * Children exist only after inflation, and the adapter setup needs the RecyclerView that
     * findView looks up.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findView();
        initAdapterView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // New presenters are made on every attach. Until then they are null, which is why
        // onRefresh checks them.
        initPresenter();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mPresenter.release();
        mLikePresenter.release();
        // Drops any load-more still waiting out its 500 ms delay, since it would call the
        // presenter just released.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Stores the post and its id as a string but fetches nothing; onRefresh starts the first page.
     * A delState of 1 hides the view at once.
     */
    public void setData(RecordEntity recordEntity) {
        mRecordEntity = recordEntity;
        mSocialId = String.valueOf(recordEntity.getId());
        mSocialType = recordEntity.getType();
        if (mRecordEntity.getDelState() == 1) {
            setVisibility(GONE);
            mClickListener.onCommentViewChanged(getVisibility());
        }
    }

    public void setCommentClickListener(CommentViewClickListener listener) {
        mClickListener = listener;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.mFragmentManager = fragmentManager;
    }

    /**
     * Shows the view first so the new comment can be seen. It then counts the comment and inserts
     * it through the adapter.
     */
    public void onCommentAdd(CommentInfo commentInfo) {
        setVisibility(VISIBLE);
        mClickListener.onCommentViewChanged(getVisibility());
        mCommentTotalCnt++;
        mCommentAdapter.addCommentAndNotify(commentInfo, new CommentAdapter.DataUpdateListener() {
            @Override
            public void onDataUpdate(List<CommentInfo> data) {
                // Sets the adapter's updated list again, with the refresh flag true, a page size
                // of 50, and the empty-comment text and image.
                QuickAdapterHelper.setDataWithEmptyCallback(true, data, 50, mCommentAdapter, AppContext.getContext()
                        .getString(R.string.empty_comment), R.drawable.img_content_default, false, null, null, null);

            }
        });
        updateCommentCnt();

        mCommentRecyclerView.scrollToPosition(1);
    }

    /**
     * The total drops by one whether or not a comment with this id exists. The label and
     * visibility change only when the adapter returns the removed item.
     */
    public void onCommentRemoved(String commentId) {
        mCommentTotalCnt--;
        if (mCommentAdapter.removeCommentById(commentId) != null) {
            updateCommentCnt();
        }
    }

    /**
     * The id and type stored here are what later load-more requests use. Before attach the
     * presenter is null, so nothing is fetched.
     */
    public void onRefresh(String socialId, int socialType) {
        mSocialId = socialId;
        mSocialType = socialType;
        if (mPresenter != null) {
            mPresenter.refreshComments(socialId, socialType, 50);
        }
    }

    private void findView() {
        mCommentNumTv = findViewById(R.id.tv_comment_num);

        mCommentRecyclerView = findViewById(R.id.rv_comment);
    }

    private void initAdapterView() {
        // Starts with an empty list. Page size 50 is used here for preloading and for the footer,
        // matching the 50 passed on every fetch.
        mCommentAdapter = new CommentAdapter(getContext(), R.layout.item_one_comment, new ArrayList<>());
        mCommentAdapter.setCommentClickListener(this);
        mCommentAdapter.setOnLoadMoreListener(this);
        mCommentAdapter.setPreLoadNumber(50);
        LoadMoreFooterView footerView = new LoadMoreFooterView().attachAdapter(mCommentAdapter, 50);
        mCommentAdapter.setLoadMoreView(footerView);
        // The empty view's retry reads mRecordEntity, so setData must have run before that retry
        // is tapped.
        QuickAdapterHelper.setDefaultEmptyView(mCommentAdapter, getContext(), mCommentRecyclerView, new QuickAdapterHelper.OnRefreshListener() {
            @Override
            public void OnRefresh() {
                onRefresh(String.valueOf(mRecordEntity.getId()), mRecordEntity.getType());
            }
        });

        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getContext());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mCommentRecyclerView.setLayoutManager(mLinearLayoutManager);
        mCommentRecyclerView.setItemAnimator(new NewRecycleAnimator());
        mCommentRecyclerView.setAdapter(mCommentAdapter);
    }

    private void initPresenter() {
        mPresenter = new CommentPresenter(this);
        mLikePresenter = new CommentLikePresenter(this);
    }

    /**
     * Formats the total into the label, then hides the view at zero and shows it otherwise,
     * notifying the listener in both cases. For example, removing the only comment takes the total
     * from 1 to 0 and hides the whole view.
     */
    private void updateCommentCnt() {
        mCommentNumTv.setText(String.format(getResources().getString(R.string.comment_num), mCommentTotalCnt));
        if (mCommentTotalCnt == 0) {
            setVisibility(GONE);
            mClickListener.onCommentViewChanged(getVisibility());
        } else {
            setVisibility(VISIBLE);
            mClickListener.onCommentViewChanged(getVisibility());
        }
    }

    @Override
    public void onCommentClick(CommentInfo comment) {
        popUpCommentMenu(comment);
    }

    /**
     * Only an unliked comment is sent, and the adapter marks it liked at once. The like callbacks
     * at the end of the class do nothing, so that mark stays whatever the request returns.
     */
    @Override
    public void onCommentLikeClicked(CommentInfo comment) {
        if (!comment.getIsLike()) {
            mLikePresenter.likeComment(comment);
            mCommentAdapter.markCommentLiked(comment.getId());
        }
    }

    /**
     * A comment whose uid equals the signed-in user's id gets a single delete item. Other comments
     * get reply, then report. Item ids come from social_ids.
     */
    private void popUpCommentMenu(final CommentInfo commentInfo) {

        final BottomMenuDialog bottomMenuDialog = new BottomMenuDialog();
        if (commentInfo.getUid().equals(UserManager.getUser().getId())) {
            bottomMenuDialog.addItem(R.string.social_delete);
        } else {
            bottomMenuDialog.addItem(R.string.social_reply);
            bottomMenuDialog.addItem(R.string.social_report);
        }
        bottomMenuDialog.setItemsIds(R.array.social_ids);
        bottomMenuDialog.setListener(new BottomMenuDialog.BottomMenuItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Position 0 means delete for the user's own comments and reply for others, so the
                // ownership test is repeated here. Position 1 exists only in the menu for other
                // people's comments.
                switch (position) {
                    case 0:
                        if (commentInfo.getUid().equals(UserManager.getUser().getId())) {
                            showDeleteAlertDialog(commentInfo.getId());
                            bottomMenuDialog.dismiss();
                        } else {
                            if (mClickListener != null) {
                                mClickListener.onCommentReplyClicked(commentInfo);
                            }
                            bottomMenuDialog.dismiss();
                        }
                        break;
                    case 1:
                        // 举报
                        reportComment(commentInfo.getId());
                        bottomMenuDialog.dismiss();
                        break;

                    default:
                        break;
                }
            }
        });
        // Needs the FragmentManager supplied through setFragmentManager.
        bottomMenuDialog.show(mFragmentManager, "comment_menu_dialog");

    }

    /**
     * Confirming only forwards the id to the listener; the item leaves the list when
     * onCommentRemoved is called. Because cancelable is false, only the two buttons close the
     * dialog.
     */
    private void showDeleteAlertDialog(final String commentid) {
        final MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
        builder.title(R.string.tishi)
                .titleColor(ContextCompat.getColor(getContext(), R.color.black))
                .content(R.string.delete_comment)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        mClickListener.onCommentRemoveClicked(commentid);
                    }
                }).positiveText(R.string.sure)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                }).negativeText(R.string.cancel).cancelable(false);
        builder.build().show();
    }

    /**
     * Lists the report types. getId maps the chosen position to its code from report_ids, and the
     * listener receives that code with the comment id.
     */
    private void reportComment(final String commentId) {
        final BottomMenuDialog bottomMenuDialog = new BottomMenuDialog();
        bottomMenuDialog.setItems(R.array.report_types);
        bottomMenuDialog.setItemsIds(R.array.report_ids);
        bottomMenuDialog.setTitle(AppContext.getContext().getString(R.string.report_choose_type));
        bottomMenuDialog.setListener(new BottomMenuDialog.BottomMenuItemClickListener() {
            @Override
            public void onItemClick(int position) {
                mClickListener.onCommentReport(commentId, bottomMenuDialog.getId(position));
                bottomMenuDialog.dismiss();
            }
        });
        bottomMenuDialog.show(mFragmentManager, "report_menu_dialog");
    }

    /**
     * Waits 500 ms, then asks for the next 50 comments of the post stored by setData or onRefresh.
     */
    @Override
    public void onLoadMoreRequested() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPresenter.loadMoreComments(mSocialId, mSocialType, 50);
            }
        }, 500);
    }

    /**
     * The server's total replaces the local count before anything else. For a deleted post the
     * view stays hidden. Otherwise isRefresh() is passed as the refresh flag, and errMsg takes the
     * slot that onCommentAdd fills with the empty-comment string.
     */
    @Override
    public void onGetCommentListSucceed(List<CommentInfo> data, String errMsg, int totalCnt, boolean forward) {
        mCommentTotalCnt = totalCnt;
        if (mRecordEntity != null && (mRecordEntity.getDelState() == 1)) {
            setVisibility(GONE);
            mClickListener.onCommentViewChanged(getVisibility());
        } else {
            setVisibility(VISIBLE);
            mClickListener.onCommentViewChanged(getVisibility());
            QuickAdapterHelper.setDataWithEmptyCallback(mPresenter.isRefresh(), data, 50, mCommentAdapter, errMsg, R.drawable
                    .img_content_default, false, null, null, null);
            updateCommentCnt();
        }
    }

    /**
     * Only shows the message; the list and the count stay as they were.
     */
    @Override
    public void onGetCommentListFailed(String errMsg) {
        ToastUtil.show(errMsg);
    }

    @Override
    public void onGetCommentNetworkErr() {
        ToastUtil.showNetworkError();
    }

    @Override
    public void onCommentLikeSucceed(String errMsg) {

    }

    @Override
    public void onCommentLikeFailed(String errMsg) {

    }

}
