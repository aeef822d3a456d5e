/*
 * A horizontal winners list with a count header that inflates its own layout when constructed. A
 * successful refresh is applied once per place id: it plays the list music, shows the formatted
 * count and hands the winners to the adapter, which shows a tip when the list is empty. Repeats
 * for the same place id are ignored. The error methods put a message in the adapter's empty view.
 * Detaching clears the place id and releases the sound, so a view attached again accepts the next
 * refresh.
 */
package com.elveza.emlive.million.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.emlive.R;
import com.elveza.emlive.base.ListStateHandler;
import com.elveza.emlive.common.ui.QuickAdapterHelper;
import com.elveza.emlive.million.util.SoundManager;
import com.elveza.emlive.million.view.adapter.WinnerListAdapter;
import com.elveza.emlive.sdk.million.model.MillionWinner;
import com.elribex.android.util.AppContext;
import com.elribex.android.util.haitunutil.CountFormatUtils;

import java.util.List;

/**
 * 中奖用户列表
 */
public class WinnerListView extends LinearLayout {

    private static final int DISMISS_DELAY = 15 * 1000;
    protected LayoutInflater mInflater;
    private TextView mCountTextView;
    private RecyclerView mRecyclerView;
    private WinnerListAdapter mWinnerListAdapter;
    private SoundManager mMusicManager;

    /**
     * Starts at 0 and returns to 0 on detach, so a refresh that passes place id 0 matches it and
     * is skipped.
     */
    private int mCurrentPlaceId;
    public WinnerListView(Context context) {
        this(context, null);
    }

    public WinnerListView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WinnerListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mMusicManager = new SoundManager(getContext());
        setOrientation(LinearLayout.VERTICAL);
        mInflater = LayoutInflater.from(context);
        // Passing this as the root attaches the inflated children here, so view is this layout
        // itself.
        View view = mInflater.inflate(R.layout.view_winner, this);
        mCountTextView = view.findViewById(R.id.tvCount);
        mRecyclerView = view.findViewById(R.id.mRecyclerView);
        // The count stays hidden until the first accepted refresh sets its text.
        mCountTextView.setVisibility(INVISIBLE);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        mWinnerListAdapter = new WinnerListAdapter();
        mWinnerListAdapter.setListStateHandler(new ListStateHandler());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mWinnerListAdapter);
        enableEmpty();
    }

    /**
     * 添加空View重试机制
     */
    private void enableEmpty() {
        // The empty view uses view_empty_winners, and null is passed as the refresh callback.
        QuickAdapterHelper.setEmptyViewWithRefresh(mWinnerListAdapter, getContext(), mRecyclerView, null, R.layout.view_empty_winners);
    }

    public void refreshSuccess(@NonNull List<MillionWinner> winners, int count, int currentPlaceId) {
        // Example: two refreshes for place 7 in a row; only the first plays music and updates the
        // list.
        if(mCurrentPlaceId == currentPlaceId){
            return;
        }
        // onDetachedFromWindow sets the manager to null, so a view attached again builds a new one
        // here.
        if (mMusicManager == null) {
            mMusicManager = new SoundManager(getContext());
        }
        mMusicManager.playWinnerListMusic();
        mCurrentPlaceId = currentPlaceId;
        mCountTextView.setVisibility(VISIBLE);
        // The winner_count string is filled with CountFormatUtils' formatting of count.
        mCountTextView.setText(String.format(AppContext.getContext().getString(R.string.winner_count), CountFormatUtils.formatCount(count)));
        // An empty winners list shows winners_null_tip in the empty view instead of rows.
        QuickAdapterHelper.setDataOrShowEmpty(mWinnerListAdapter, winners, AppContext.getContext().getString(R.string.winners_null_tip), -1);
    }

    public void refreshErr(String msg) {
        // Same empty-view path as a network error, but showing the caller's message.
        QuickAdapterHelper.showEmptyIfEmpty(mWinnerListAdapter, true, msg, -1);
    }

    public void refreshNetworkErr() {
        QuickAdapterHelper.showEmptyIfEmpty(mWinnerListAdapter, true, AppContext.getContext().getString(R.string.network_error), -1);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Resetting allows the same place to be shown again after the view is attached again.
        mCurrentPlaceId = 0;
        if (mMusicManager != null) {
            mMusicManager.release();
            mMusicManager = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * Removes this view from its parent without requesting a new layout pass, and does nothing
     * when it has no parent.
     */
    public void dismiss() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeViewInLayout(this);
        }

    }
}
