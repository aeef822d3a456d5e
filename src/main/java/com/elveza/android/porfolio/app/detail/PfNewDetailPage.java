/*
 * Drives the detail page for an RPfDetail portfolio on top of BaseDetailPresenter, filling the
 * inherited segments, title bar and bottom view. reload() starts the detail request. Its success
 * stores detail and ownerUid, fills every segment and takes the follow state from the server flag,
 * or from the local store when logged out. After that the trend chart reloads on its own. Tab
 * changes and reload taps call onSelectionChanged, which sends the trend request. Picking a new
 * index first runs the name request and continues to onSelectionChanged on success. Subscribe
 * actions go through updateFollow and subscribeCallback, and name or introduction edits come back
 * through onActivityResult.
 */
package com.elveza.android.porfolio.app.detail;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.elveza.account.AccountManager;
import com.elveza.android.intent.ZuheStockIntents;
import com.elveza.android.display.model.callback.DataCallback;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.porfolio.app.detail.base.BaseDetailPresenter;
import com.elveza.android.porfolio.app.detail.base.DetailHost;
import com.elveza.android.porfolio.app.segment.PfDetailPieSegment;
import com.elveza.android.porfolio.app.segment.PfDetailTrendSegment;
import com.elveza.android.porfolio.model.FlaggedDrRequest;
import com.elveza.android.porfolio.request.PfNameRequest;
import com.elveza.android.porfolio.request.RPfDetailRequest;
import com.elveza.android.porfolio.request.TrendRequest;
import com.elveza.android.porfolio.helper.DialogUtil;
import com.elveza.android.porfolio.helper.GubaIntents;
import com.elveza.android.porfolio.helper.LocalPortfolioStore;
import com.elveza.android.porfolio.helper.NumberUtil;
import com.elveza.android.porfolio.helper.PfNavigator;
import com.elveza.android.porfolio.helper.PortfolioDialog;
import com.elveza.android.porfolio.helper.PortfolioEvent;
import com.elveza.android.porfolio.ui.PfDetailBottomView;
import com.elveza.android.porfolio.ui.PfLoadingView;
import com.elveza.core.event.EventDispatcher;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.loading.LoadingView;
import com.elveza.emis.lib.ui.loading.ReloadCallbacks;
import com.elveza.service.portfolio.bean.PfTrendInfo;
import com.elveza.service.portfolio.bean.RPfDetail;
import com.elveza.service.portfolio.bean.RPfNewDetailInfo;
import com.elveza.service.portfolio.bean.base.PfDR;

/**
 * 组合详情页_新组合page（{@link RPfDetail}）
 */
public class PfNewDetailPage extends BaseDetailPresenter implements View.OnClickListener,
        PfDetailPieSegment.PieActionListener, PfDetailTrendSegment.ActionListener {
    /**
     * Null until the first successful detail load; onError uses that to tell a first-load failure
     * from a later one, and onPieClick returns early while it is null.
     */
    private RPfNewDetailInfo detail;

    private PfNameRequest pfNameRequest;

    private DataCallback<PfDR<RPfDetail>> detailCallback = new DataCallback<PfDR<RPfDetail>>() {
        @Override
        public void onSuccess(PfDR<RPfDetail> dr) {
            onDetailLoaded(dr);
        }

        private void onDetailLoaded(PfDR<RPfDetail> dr) {
            RPfDetail rPfDetail = dr.getData();

            detail = rPfDetail.getDetail();
            ownerUid = detail.getUserid();
            topSegment.setDetail(rPfDetail);

            // Each load resets the trend's portfolio type to the value toApiType gives for
            // position 2, the same conversion onTrendSelected applies to a picked tab.
            portfolioId = toApiType(2);

            String code = detail.getIndexCode();
            // setCode takes the index code before displayName is handed to the trend segment,
            // which is then reset before the tendency data goes in.
            setCode(code);
            trendSegment.setIndexIdentifier(displayName);
            trendSegment.reset();

            trendSegment.setTrendData(rPfDetail.getTendency());
            trendSegment.setWinLabel(detail.getPortfRat());

            adjustSegment.setAdjustData(rPfDetail.getAdjustArray(), ownerUid, detailCode, false);

            pieSegment.setPieData(rPfDetail.getComponent());
            pieSegment.setHoldData(rPfDetail.getStkHoldArray());

            bottomView.update(ownerUid, 1);

            // The server sends the follow flag as the string "1"; any other value, including null,
            // counts as not followed. Logged-out users ignore it and use the local store keyed by
            // getZjzh().
            boolean follow = "1".equals(detail.getIfConserned());// 该值由服务端返回
            if (!AccountManager.isLoggedIn()) {// 未登录
                follow = LocalPortfolioStore.getInstance().isLocal(getContext(),
                        detail.getZjzh());
            }
            bottomView.setSubscribeState(follow);
            refreshRightButton(follow);

            PfNavigator.cacheDetail(detail);

            host.requestChange(ownerUid, detailCode, false);
            trendSegment.getLoadingView().hide();
            host.getLoadingView().hide();
        }

        @Override
        public void onError(int error, String errorMsg) {
            LoadingView lv = host.getLoadingView();
            // Errors only change the page when no detail has loaded yet; after a successful load,
            // a failed reload keeps the shown content and reports nothing.
            if (detail == null) {
                switch (error) {
                    // Both of these code groups show the server's message as is and clear the
                    // reload listener, so the hint offers no retry.
                    case -4101:
                    case -4100:
                        lv.hint(errorMsg);
                        lv.setOnReloadListener(null);
                        break;
                    case -4003:
                    case -4002:
                    case -4001:
                        lv.hint(errorMsg);
                        lv.setOnReloadListener(null);
                        break;
                    // Any other code is mapped through EventDispatcher, and the hint gets a reload
                    // listener that runs reload() again.
                    default:
                        lv.hint(EventDispatcher.getErrorMessage(error, errorMsg));
                        lv.setOnReloadListener(new ReloadCallbacks.OnReloadListener() {
                            @Override
                            public void onReload() {
                                PfNewDetailPage.this.reload();
                            }
                        });
                        break;
                }
            }
        }
    };

    /** 走势图分时回调 */
    private DataCallback<PfDR<PfTrendInfo[]>> trendCallback = new DataCallback<PfDR<PfTrendInfo[]>>() {
        @Override
        public void onSuccess(PfDR<PfTrendInfo[]> dr) {
            onTrendLoaded(dr);
        }

        private void onTrendLoaded(PfDR<PfTrendInfo[]> dr) {
            PfLoadingView lv = trendSegment.getLoadingView();
            // A null result hints the trend area without a message; otherwise the segment is reset
            // before the new points are set.
            if (dr == null) {
                lv.hint();
            } else {
                lv.hide();
                trendSegment.reset();
                trendSegment.setTrendData(dr.getData());
            }
        }

        @Override
        public void onError(int error, String error_msg) {
            // Trend failures only touch the trend's own loading view; the rest of the page stays
            // as it is.
            trendSegment.getLoadingView().hint(EventDispatcher.getErrorMessage(error, error_msg));
        }
    };

    private DataCallback<PfDR> pfNameCallback = new DataCallback<PfDR>() {
        @Override
        public void onSuccess(PfDR data) {
            onPfNameLoaded(data);
        }

        private void onPfNameLoaded(PfDR dr) {
            // The index code comes from pfNameRequest, not from the response body, and the trend
            // is then reloaded with the current portfolioId and that code.
            setCode(pfNameRequest.getIndexCode());
            onSelectionChanged(portfolioId, code);
        }

        @Override
        public void onError(int error, String errorMsg) {
            // The current displayName is put back on the trend segment, and the loading view that
            // onNameSelected started is hidden before the message dialog shows.
            trendSegment.setIndexIdentifier(displayName);
            trendSegment.getLoadingView().hide();
            PortfolioDialog.showMessage(getContext(), errorMsg);
        }
    };

    /** 关注or取消关注回调 */
    private DataCallback<PfDR> subscribeCallback = new DataCallback<PfDR>() {
        @Override
        public void onSuccess(PfDR data) {
            onSubscribeLoaded(data);
        }

        private void onSubscribeLoaded(PfDR dr) {
            // isForce() returns the direction updateFollow stored, so the server flag is rewritten
            // in the same "1"/"0" form that onDetailLoaded reads.
            boolean isFollow = subscribeRequest.isForce();
            detail.setIfConserned(isFollow ? "1" : "0");
            applySubscribeState(isFollow);
            // 更新订阅状态
            PortfolioEvent.postWithText(
                    isFollow ? (short) 4 : (short) 5,
                    detail.getZjzh());
        }

        @Override
        public void onError(int error, String error_msg) {
            // A failed request restores the bottom view's subscribe control and toasts the error;
            // detail is not changed.
            bottomView.resumeSubscribeState();
            DialogUtil.showToast(getContext(), error_msg);
        }
    };

    private RPfDetailRequest detailRequest;

    private TrendRequest trendRequest;
    private FlaggedDrRequest subscribeRequest;

    /**
     * Four requests are built and handed to handleAction, but none is started here. reload()
     * starts the detail request, and onSelectionChanged, onNameSelected and updateFollow start the
     * trend, name and subscribe requests.
     */
    public PfNewDetailPage(DetailHost host) {
        super(host);
        titleBar.setRightCtvOnClickListener(this);
        // Trend options are turned off, and this page listens for the trend segment's tab, index
        // and reload actions.
        trendSegment.setOptionEnabled(false);

        trendSegment.setActionListener(this);
        pieSegment.setActionListener(this);
        bottomView.setOnOperateListener(new BottomOperateListener());

        detailRequest = new RPfDetailRequest(detailCallback);
        detailRequest.setCode(detailCode);
        handleAction(detailRequest);

        trendRequest = new TrendRequest(trendCallback);
        handleAction(trendRequest);

        pfNameRequest = new PfNameRequest(pfNameCallback);
        handleAction(pfNameRequest);

        subscribeRequest = new FlaggedDrRequest(subscribeCallback);
        handleAction(subscribeRequest);
    }

    @Override
    public void onClick(View v) {
        EMLogEvent.w(v, "");
        // Owners open the RPf settings screen with the whole detail; others open the settings
        // screen for other people's portfolios.
        if (isSelf(ownerUid)) {
            PfNavigator.openRPfSettings(host.getFragment(), detail);
        } else {
            PfNavigator.openOthersPfSettings(getContext(), detailCode);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 3001 only carries a new introduction; the early return skips the 1001
        // check.
        if (requestCode == 3001 && resultCode == Activity.RESULT_OK
                && data != null) {
            String comment = data.getStringExtra("introduce_content");
            detail.setComment(comment);
            topSegment.setIntroduce(ownerUid, detailCode, 1, comment);
            return;
        }

        // Request code 1001 may carry a new name, a new introduction or both; each extra is
        // applied to detail and the top segment only when present.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK
                && data != null) {
            if (data.hasExtra("pf_name")) {
                String zuhe_name = data.getStringExtra("pf_name");
                topSegment.setName(zuhe_name);
                detail.setZuheName(zuhe_name);
            }
            if (data.hasExtra("introduce_content")) {
                String comment = data.getStringExtra("introduce_content");
                detail.setComment(comment);
                topSegment.setIntroduce(ownerUid, detailCode, 1, comment);
            }
        }
    }

    @Override
    public void reload() {
        host.getLoadingView().load();
        detailRequest.startRequest();
    }


    @Override
    public void onTrendSelected(int pos) {
        // The picked tab position is turned into a portfolio type with toApiType, and the trend
        // reloads with the current index code.
        onSelectionChanged(toApiType(pos), code);
    }


    @Override
    public void onIndexClick(View v) {
        showSelectDialog();
    }

    @Override
    public void onTrendReload() {
        // Retries the trend with portfolioId and code unchanged.
        onSelectionChanged(portfolioId, code);
    }

    @Override
    protected void onSelectionChanged(String portfolioId2, String code2) {
        this.portfolioId = portfolioId2;
        setCode(code2);
        trendSegment.getLoadingView().load();

        trendRequest.setCode(detailCode);
        trendRequest.setPortfolioId(portfolioId2);
        trendRequest.setIndexCode(code2);
        trendRequest.startRequest();
    }

    @Override
    protected void onNameSelected(String code2) {
        trendSegment.getLoadingView().load();
        pfNameRequest.setCode(detailCode);
        pfNameRequest.setIndexCode(code2);
        pfNameRequest.startRequest();
    }

    /**
     * 饼图点击响应
     */
    @Override
    public void onPieClick(View v) {
        // Ignored until a detail load has succeeded.
        if (detail == null) {
            return;
        }
        PfNavigator.openRPfHoldDetail(v.getContext(), detailCode, ownerUid);
    }

    private class BottomOperateListener extends PfDetailBottomView.OperateCallback {
        @Override
        public void onCreateClick(View v) {
            PfNavigator.openCreatePf(v.getContext());
        }

        @Override
        public void onEditClick(View v) {
            PfNavigator.openRPfSettings(host.getFragment(), detail);
        }

        @Override
        public void onCommentClick(View v) {
            // 评论
            EMLogEvent.w(v, "tzzh.pinglun");
            openEditPage();
        }

        @Override
        public void onFollowTradeClick(View v) {
            EMLogEvent.w(v, "");
            PfNavigator.openFollowTrade(host.getFragment().getActivity(), detail);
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

    private void updateFollow(boolean follow) {
        // Logged-out users store "1" or "0" in LocalPortfolioStore, then update the UI and post
        // event type 4 or 5, all without a request.
        if (!AccountManager.isLoggedIn()) {// 未登录用户，直接写本地
            LocalPortfolioStore.getInstance().saveLocal(getContext(), detail.getZjzh(),
                    follow ? "1" : "0");
            applySubscribeState(follow);
            // 更新订阅状态
            PortfolioEvent.postWithText(
                    follow ? (short) 4 : (short) 5,
                    detail.getZjzh());
            return;
        }

        // setForce keeps the direction so subscribeCallback can read it back with isForce() once
        // the server answers.
        subscribeRequest.setCode(detail.getZjzh());
        subscribeRequest.setForce(follow);
        subscribeRequest.startRequest();
    }

    /**
     * Shared by the local and server paths so both update the bottom view, the right button and
     * the toast the same way.
     */
    private void applySubscribeState(boolean followed) {
        bottomView.setSubscribeState(followed);
        refreshRightButton(followed);
        DialogUtil.showToast(getContext(), followed ? LocaleResources.getString(
                "", "") : LocaleResources.getString("", ""));
    }

    private void openEditPage() {
        // getZuheflag() is converted with NumberUtil.toInt and passed to
        // ZuheStockIntents.isChulang, and the result goes into whichever reply intent is built.
        boolean isChulang = ZuheStockIntents.isChulang(NumberUtil.toInt(detail
                .getZuheflag()));
		// The owner (detail.isSelf()) gets the reply-with-hint intent, others the plain reply
		// intent; either opens with request code 1000.
		Intent intent = detail.isSelf() ? GubaIntents.replyWithHintIntent(
				detail.getZjzh(), isChulang,
				false) : GubaIntents.replyIntent(detail.getZjzh(), isChulang,
				false);
		host.getFragment().startActivityForResult(intent,
				1000);
    }

}
