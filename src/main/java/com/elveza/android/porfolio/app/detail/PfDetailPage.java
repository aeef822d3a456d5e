/*
 * Drives the detail page for a CPfDetail portfolio on top of BaseDetailPresenter, filling in its
 * inherited segments, title bar, bottom view and host. reload() starts the detail request. Its
 * success callback stores detailInfo and ownerUid, feeds the top, trend, adjust and pie segments,
 * then settles the subscribe state. That state comes from the local store when logged out; for the
 * owner's own portfolio only the title text is set; otherwise a follow-state query is sent.
 * Subscribe and unsubscribe clicks go through updateFollow, which writes locally when logged out
 * or else sends the follow request. Several handlers read detailInfo, which is set only after a
 * detail load succeeds.
 */
package com.elveza.android.porfolio.app.detail;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.elveza.account.AccountManager;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.display.model.callback.DataCallback;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.porfolio.app.detail.base.BaseDetailPresenter;
import com.elveza.android.porfolio.app.detail.base.DetailHost;
import com.elveza.android.porfolio.app.segment.PfDetailPieSegment;
import com.elveza.android.porfolio.model.DetailRequest;
import com.elveza.android.porfolio.model.FlaggedLdrRequest;
import com.elveza.android.porfolio.model.FollowStateRequest;
import com.elveza.android.porfolio.helper.DialogUtil;
import com.elveza.android.porfolio.helper.GubaIntents;
import com.elveza.android.porfolio.helper.LocalPortfolioStore;
import com.elveza.android.porfolio.helper.PfNavigator;
import com.elveza.android.porfolio.helper.PortfolioEvent;
import com.elveza.android.porfolio.ui.PfDetailBottomView;
import com.elveza.core.event.EventDispatcher;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.service.portfolio.bean.CPfDetail;
import com.elveza.service.portfolio.bean.CPfDetailInfo;
import com.elveza.service.portfolio.bean.CPfFollowState;
import com.elveza.service.portfolio.bean.base.PfDR;
import com.elveza.service.portfolio.bean.base.PfLDR;

/**
 * 组合详情Page（{@link CPfDetail}）
 */
public class PfDetailPage extends BaseDetailPresenter implements View.OnClickListener,
        PfDetailPieSegment.PieActionListener {
    /**
     * Set only in onDetailLoaded; the follow callbacks, comment, follow-trade, owner settings and
     * rename paths read it, so they rely on a load having succeeded first.
     */
    private CPfDetailInfo detailInfo;

    private DataCallback<PfDR<CPfDetail>> detailCallback = new DataCallback<PfDR<CPfDetail>>() {
        @Override
        public void onSuccess(PfDR<CPfDetail> dr) {
            onDetailLoaded(dr);
        }

        private void onDetailLoaded(PfDR<CPfDetail> dr) {
            CPfDetail detail = dr.getData();

            // ownerUid is set before the segments below because showContestInfo, setAdjustData,
            // bottomView.update and the self check all take it.
            detailInfo = detail.getDetailInfo();
            ownerUid = detailInfo.getUserid();

            trendSegment.showContestInfo(detailCode, ownerUid);
            topSegment.setDetail(detail);

            String code = detailInfo.getIndexCode();
            // displayName is handed to the trend segment only after setCode has taken the new
            // index code.
            setCode(code);
            trendSegment.setIndexIdentifier(displayName);

            // The segment is reset before new trend data, win label and contest figures go in, on
            // the first load and on every reload.
            trendSegment.reset();
            trendSegment.setTrendData(detail.getTrendInfoArray());
            trendSegment.setWinLabel(detailInfo.getPortfRat());
            trendSegment.setContestCapitalAndBonus(detailInfo.getWinTrialMoney(), detailInfo.getDrawLotteryMoney());

            adjustSegment.setAdjustData(detail.getAdjustArray(), ownerUid, detailCode, true);

            pieSegment.setPieData(detail.getPieInfoArray());
            pieSegment.setHoldData(detail.getStkHoldArray());

            bottomView.update(ownerUid, 2);
            // When logged out, the follow state is read from LocalPortfolioStore keyed by
            // getZjzh(), and no request is sent.
            if (!AccountManager.isLoggedIn()) {// 未登录
                boolean followed = LocalPortfolioStore.getInstance().isLocal(getContext(),
                        detailInfo.getZjzh());
                bottomView.setSubscribeState(followed);
                refreshRightButton(followed);
            } else {
                // For the owner's own portfolio only the title text changes and no follow-state
                // query runs.
                if (isSelf(ownerUid)) {
                    titleBar.setRightText(LocaleResources.getString("",
                            ""));
                } else {
                    // 只有他人的组合需要查询订阅状态
                    followStateRequest.request();
                }
            }

            // Runs after whichever login branch ran; both loading views are hidden last so the
            // filled segments show.
            host.requestChange(ownerUid, detailCode, false);
            trendSegment.getLoadingView().hide();
            host.getLoadingView().hide();
        }

        @Override
        public void onError(int error, String error_msg) {
            // A failed load only puts the mapped error message on the page's loading view; fields
            // from any earlier load stay as they were.
            host.getLoadingView().hint(EventDispatcher.getErrorMessage(error, error_msg));
        }
    };

    /** 关注or取消关注回调 */
    private DataCallback<PfLDR> followCallback = new DataCallback<PfLDR>() {
        @Override
        public void onSuccess(PfLDR ldr) {
            onFollowLoaded(ldr);
        }

        private void onFollowLoaded(PfLDR ldr) {
            // isForce() returns the flag updateFollow set before starting the request, which is
            // how this callback knows whether a follow or an unfollow succeeded.
            boolean isFollow = followRequest.isForce();
            detailInfo.setFollow(isFollow);
            // Same steps as the logged-out branch of updateFollow: update the UI, then post event
            // type 4 when followed or 5 when not, with the Zjzh value.
            applySubscribeState(isFollow);
            // 更新订阅状态
            PortfolioEvent.postWithText(
                    isFollow ? (short) 4 : (short) 5,
                    detailInfo.getZjzh());
        }

        @Override
        public void onError(int error, String error_msg) {
            // On failure the subscribe control is restored through resumeSubscribeState and the
            // server message is toasted; detailInfo keeps its old follow flag.
            bottomView.resumeSubscribeState();
            DialogUtil.showToast(getContext(), error_msg);
        }
    };

    /** 组合详情关注状态查询回调 */
    private DataListener followStateCallback = new DataListener() {
        @Override
        public void onNoData(String errorMsg) {
            bottomView.resumeSubscribeState();
            DialogUtil.showToast(getContext(), errorMsg);
        }

        @Override
        public void onSuccess(boolean isRefresh, boolean isBottom, boolean isError) {
            // Reads the first item of followStateRequest's data list as a CPfFollowState and syncs
            // detailInfo, the bottom view and the right button with it.
            boolean follow = ((CPfFollowState) followStateRequest.getDataList().get(0)).isFollow();
            detailInfo.setFollow(follow);
            bottomView.setSubscribeState(follow);
            refreshRightButton(follow);
        }

        @Override
        public void onError(int errorCode, String errorMsg, boolean isRefresh) {
            bottomView.resumeSubscribeState();
            DialogUtil.showToast(getContext(), errorMsg);
        }
    };

    private DetailRequest detailRequest;
    private FlaggedLdrRequest followRequest;

    private FollowStateRequest followStateRequest;

    /**
     * The three requests are built and handed to handleAction here, but none is started: reload()
     * starts the detail request, onDetailLoaded the follow-state query, and updateFollow the
     * follow request.
     */
    public PfDetailPage(DetailHost host) {
        super(host);
        titleBar.setRightCtvOnClickListener(this);
        pieSegment.setActionListener(this);
        bottomView.setOnOperateListener(new BottomOperateListener());

        detailRequest = new DetailRequest(detailCallback);
        detailRequest.setCode(detailCode);
        handleAction(detailRequest);

        followRequest = new FlaggedLdrRequest(followCallback);
        handleAction(followRequest);

        followStateRequest = new FollowStateRequest(followStateCallback);
        // The follow-state query is bound to this portfolio code and to the current user's UID at
        // construction.
        followStateRequest.setPortfolioId(detailCode);
        followStateRequest.setUserCode(AccountManager.currentUser.getUID());
        handleAction(followStateRequest);
    }

    @Override
    public void onClick(View v) {
        // Owners open the CPf settings screen, which needs detailInfo's name; other users open the
        // settings screen for other people's portfolios.
        if (isSelf(ownerUid)) {
            PfNavigator.openCPfSettings(host.getFragment(), detailInfo.getZuheName(),
                    detailCode);
        } else {
            PfNavigator.openOthersPfSettings(getContext(), detailCode);
        }
    }

    @Override
    public void reload() {
        host.getLoadingView().load();
        detailRequest.startRequest();
    }

    /**
     * 饼图点击响应
     */
    @Override
    public void onPieClick(View v) {
        PfNavigator.openCPfHoldDetail(v.getContext(), detailCode, ownerUid);
    }

    private class BottomOperateListener extends PfDetailBottomView.OperateCallback {
        @Override
        public void onContestClick(View v) {
            PfNavigator.openContestUserH5(v.getContext());
        }

        @Override
        public void onCommentClick(View v) {
            // 评论
            EMLogEvent.w(v, "tzzh.pinglun");
            openComment();
        }

        @Override
        public void onFollowTradeClick(View v) {
            EMLogEvent.w(v, "");

            PfNavigator.openFollowTrade(host.getFragment().getActivity(), detailInfo);
        }

        @Override
        public void onQuickTradeClick(View v) {
            PfNavigator.openQuickTrade(getContext(), true,"","");
        }

        @Override
        public void onSubscribeClick(View v) {
            // 我要订阅
            EMLogEvent.w(v, "");
            updateFollow(true);
        }

        @Override
        public void onUnsubscribeClick(View v) {
            // 取消订阅
            updateFollow(false);
        }

        @Override
        public void onMoreClick(View v) {
            PfNavigator.openOthersPfSettings(getContext(), detailCode);
        }
    }

    private void openComment() {
        // The owner's portfolio (isSelfPf) gets the reply-with-hint intent, others the plain reply
        // intent; both open with request code 1000.
        Intent intent = detailInfo.isSelfPf() ? GubaIntents.replyWithHintIntent(
                detailInfo.getZjzh(), true, false) : GubaIntents.replyIntent(
                detailInfo.getZjzh(), true, false);
        host.getFragment().startActivityForResult(intent, 1000);
    }

    private void updateFollow(boolean follow) {
        // Logged-out users skip the server: the choice is saved in LocalPortfolioStore, and the UI
        // and event are updated at once.
        if (!AccountManager.isLoggedIn()) {// 未登录用户，直接写本地
            LocalPortfolioStore.getInstance().saveLocal(getContext(), detailInfo.getZjzh(),
                    follow ? "" : "");
            applySubscribeState(follow);
            // 更新订阅状态
            PortfolioEvent.postWithText(
                    follow ? (short) 4 : (short) 5,
                    detailInfo.getZjzh());
            return;
        }

        // The direction is stored with setForce so followCallback can read it back through
        // isForce() when the response arrives.
        followRequest.setCode(detailInfo.getZjzh());
        followRequest.setForce(follow);
        followRequest.startRequest();
    }

    /**
     * Shared by the local path and the server success path so both update the bottom view, the
     * right button and the toast in the same way.
     */
    private void applySubscribeState(boolean followed) {
        bottomView.setSubscribeState(followed);
        refreshRightButton(followed);
        DialogUtil.showToast(getContext(), followed ? LocaleResources.getString(
                "", "") : LocaleResources.getString("", ""));
    }

    @Override
    protected void refreshRightButton(boolean followed) {
        titleBar.setRightText(LocaleResources.getString(
                "", ""));
        if (AccountManager.isLoggedIn()) {
            if (followed) {
                titleBar.showRightCtv();
            } else {
                titleBar.hiddenRightCtv();
            }
        } else {
            titleBar.hiddenRightCtv();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with request code 1001 and a pf_name extra renames the portfolio, both
        // in detailInfo and in the top segment.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK
                && data != null && data.hasExtra("pf_name")) {
            String zuhe_name = data.getStringExtra("pf_name");
            detailInfo.setZuheName(zuhe_name);
            topSegment.setName(zuhe_name);
        }
    }

}
