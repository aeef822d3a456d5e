/*
 * Shows two winner rankings, a weak list and an all list, behind two tabs in the list header, plus
 * a footer row for the current user. The presenter fetches both rankings at creation and reports
 * back through the MillionRankView callbacks. Each callback copies its result into its own list
 * and winner field, and redraws only if its tab is shown. Clicking a tab swaps in the stored list
 * and winner without a new request. updateWinnerList splits a list between the top-three header
 * widget and the adapter, and updateMyInfo fills the footer and sets the rank and text used for
 * sharing.
 */
package com.elveza.emlive.million.view.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseActivity;
import com.elveza.emlive.common.ui.ViewUtils;
import com.elveza.emlive.common.widget.MsgView;
import com.elveza.emlive.million.MillionCodes;
import com.elveza.emlive.million.presenter2.MillionRankPresenter;
import com.elveza.emlive.million.util.ImageBinder;
import com.elveza.emlive.million.view.contract.MillionRankView;
import com.elveza.emlive.million.view.activity.adapter.RankAdapter;
import com.elveza.emlive.million.view.widget.RankTopThree;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.million.model.MillionWinner;
import com.elveza.live.ui.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.elribex.android.util.haitunutil.FormatUtils;
import com.elribex.android.util.haitunutil.ImageUrlUtil;

import java.util.ArrayList;
import java.util.List;

public class RankActivity extends BaseActivity implements View.OnClickListener, MillionRankView {
    /**
     * These lists are refilled on each callback, so a tab switch can redraw from them without
     * reloading.
     */
    private List<MillionWinner> weakRankList = new ArrayList<>();
    private List<MillionWinner> allRankList = new ArrayList<>();
    private View headView;
    private RecyclerView recyclerView;
    private RankAdapter rankAdapter;
    private TextView weakRankView, allRankView, myIndexView, myNameView;
    private MsgView myMoneyView;
    private SimpleDraweeView myAvatarView;
    private String inviteCode;
    /**
     * Rank taken from the shown tab's own entry; 0 when there is none, which blocks sharing.
     */
    private int myRank;
    private String shareText;
    /**
     * 0 before any click, 1 for the all tab, 2 for the weak tab; 0 is drawn like the weak tab.
     */
    private int currentTab;

    /**
     * The user's own entry for each ranking; null when the callback gave none.
     */
    private MillionWinner weakRankWinner, allRankWinner;
    private RankTopThree topThree;
    private MillionRankPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passed unchanged to the share screen; null if the intent lacks the extra.
        inviteCode = getIntent().getStringExtra("invite_code");
        setContentView(R.layout.activity_rank);

        presenter = new MillionRankPresenter(this);
        // Both rankings are requested together; each callback draws the screen only while its tab
        // is shown, and the weak list is shown first.
        presenter.loadRankType0();
        presenter.loadRankType1();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.release();
    }

    @Override
    public void initViews() {
        setTitleBarVisible(false);
    }

    @Override
    protected void adjustStatusBar() {
        // The back image, title, back button and share button are moved clear of the status bar.
        ViewUtils.fitStatusBar(this, new View[]{findViewById(R.id.back_img), findViewById(R.id.title),
                findViewById(R.id.back), findViewById(R.id.tv_share)});
    }

    @Override
    public void initData() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_rank);
        myAvatarView = (SimpleDraweeView) findViewById(R.id.me_avatar);
        myIndexView = (TextView) findViewById(R.id.tv_me_index);
        myMoneyView = (MsgView) findViewById(R.id.tv_me_money);
        myNameView = (TextView) findViewById(R.id.tv_me_name);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.tv_share).setOnClickListener(this);
    }

    @Override
    public void initListeners() {
        // Must run first: it creates headView, which addHeaderView below needs, and the tab and
        // top-three views that the callbacks use.
        dismissDialog();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        rankAdapter = new RankAdapter(new ArrayList<MillionWinner>());
        rankAdapter.addHeaderView(headView);
        // Keeps the header visible while the empty view shows, so the tab switches stay reachable
        // when a ranking is empty.
        rankAdapter.setHeaderAndEmpty(true);
        rankAdapter.openLoadAnimation();
        // Inflated with the list's parent for layout params but not attached to it; its visibility
        // is also set by hand in updateWinnerList and the failure callbacks.
        rankAdapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.view_million_rank_empty,
                (ViewGroup) recyclerView.getParent(), false));
        recyclerView.setAdapter(rankAdapter);
    }

    // Inflates the list header holding the tab switches and the top three
    private void dismissDialog() {
        headView = LayoutInflater.from(this).inflate(R.layout.rank_head, null, false);
        weakRankView = headView.findViewById(R.id.weak_rank);
        allRankView = headView.findViewById(R.id.all_rank);
        topThree = headView.findViewById(R.id.rank_top_three);
        weakRankView.setOnClickListener(this);
        allRankView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.all_rank:
                // Clicking the tab already shown does nothing; a switch redraws from stored data
                // with no new request.
                if (currentTab == 1) return;
                currentTab = 1;
                updateWinnerList(allRankList);
                updateMyInfo(allRankWinner);
                allRankView.setBackgroundResource(R.drawable.shape_conner_rose_32);
                weakRankView.setBackgroundResource(R.drawable.shape_conner_lightpurple_border);
                break;
            case R.id.weak_rank:
                if (currentTab == 2) return;
                currentTab = 2;
                updateWinnerList(weakRankList);
                updateMyInfo(weakRankWinner);
                allRankView.setBackgroundResource(R.drawable.shape_conner_lightpurple_border);
                weakRankView.setBackgroundResource(R.drawable.shape_conner_rose_32);
                break;
            case R.id.back:
                finish();
                break;
            case R.id.tv_share:
                // No share with rank 0, which updateMyInfo sets when the shown tab has no own
                // entry or that entry's rank is 0.
                if (myRank == 0) return;

                // Tab 1 shares as type 5. Tab 2, and the initial 0, share as type 4.
                int type = currentTab == 1 ? 5 : 4;
                EMShareAssistActivity.start(this,
                        inviteCode,
                        MillionCodes.toMillionCode(type),
                        myRank,
                        shareText);
                break;
        }
    }

    // The first three entries go to the header, the rest to the list
    private void updateWinnerList(List<MillionWinner> rankList) {
        // An empty list clears the adapter, shows the empty view and hides the top three.
        if (rankList.size() <= 0) {
            rankAdapter.setNewData(new ArrayList());
            rankAdapter.getEmptyView().setVisibility(View.VISIBLE);
            topThree.setVisibility(View.GONE);
        } else {
            topThree.setVisibility(View.VISIBLE);
            rankAdapter.getEmptyView().setVisibility(View.GONE);
            // Example: 5 entries put entries 0 to 2 in the header and entries 3 and 4 in the list;
            // with 3 or fewer, all go to the header and the list is emptied.
            if (rankList.size() > 3) {
                rankAdapter.setNewData(rankList.subList(3, rankList.size()));
                topThree.setData(rankList.subList(0, 3));
            } else {
                rankAdapter.setNewData(new ArrayList());
                topThree.setData(rankList);
            }
        }
    }

    private void updateMyInfo(MillionWinner millionWinner) {

        if (millionWinner != null) {
            myRank = millionWinner.getRank();
            // shareText is set from the price whatever the rank, while the footer shows the price
            // only for a positive rank.
            shareText = String.format(getResources().getString(R.string.balance), FormatUtils.formatTwoDecimals(millionWinner.getPrice()));
            myNameView.setText(millionWinner.getNickname());
            ImageBinder.bindImage(myAvatarView, millionWinner.getAvatarUrl());
            // A rank of 0 or below shows the no-rank text and a dash instead of the amount and
            // position.
            if (millionWinner.getRank() > 0) {
                myMoneyView.setText(String.format(getResources().getString(R.string.balance), FormatUtils.formatTwoDecimals(millionWinner.getPrice())));
                myIndexView.setText(String.valueOf(millionWinner.getRank()));
            } else {
                myMoneyView.setText(getResources().getString(R.string.no_up_rank));
                myIndexView.setText("-");
            }
        } else {
            // With no entry, the logged-in user's name and avatar (size "180") are shown; myRank
            // and shareText are cleared.
            myRank = 0;
            shareText = null;
            myNameView.setText(AccountManager.getAccount().getDisplayName());
            ImageBinder.bindImage(myAvatarView, ImageUrlUtil.getSizedUrl(AccountManager.getAccount().getAvatarURL(), "180"));
            myMoneyView.setText(getResources().getString(R.string.no_up_rank));
            myIndexView.setText("-");
        }
    }

    @Override
    public void showRankType0(List<MillionWinner> rankList, MillionWinner mySelfRank, int type) {
        // This callback refreshes the screen unless the all tab is selected, so the weak list is
        // what appears first while currentTab is still 0.
        weakRankWinner = mySelfRank;
        weakRankList.clear();
        weakRankList.addAll(rankList);
        if (currentTab != 1) {
            updateMyInfo(mySelfRank);
            updateWinnerList(weakRankList);
        }
    }


    @Override
    public void showRankType1(List<MillionWinner> rankList, MillionWinner mySelfRank, int type) {
        // Drawn now if the all tab is selected; otherwise drawn when the all tab is clicked.
        allRankWinner = mySelfRank;
        allRankList.clear();
        allRankList.addAll(rankList);
        if (currentTab == 1) {
            updateMyInfo(mySelfRank);
            updateWinnerList(allRankList);
        }
    }

    @Override
    public void onRankFailed(String errorString) {
        // On failure the empty view depends only on whether the top three already hold data, so a
        // ranking shown earlier stays in view; the server's message is toasted.
        if (!topThree.isTopThreeHaveValue()) {
            rankAdapter.getEmptyView().setVisibility(View.VISIBLE);
        } else {
            rankAdapter.getEmptyView().setVisibility(View.GONE);
        }
        ToastUtil.show(errorString);
    }

    @Override
    public void onRankError() {
        // Same handling as onRankFailed, but with the default toast, since there is no message
        // text.
        if (!topThree.isTopThreeHaveValue()) {
            rankAdapter.getEmptyView().setVisibility(View.VISIBLE);
        } else {
            rankAdapter.getEmptyView().setVisibility(View.GONE);
        }
        ToastUtil.showDefault();
    }
}
