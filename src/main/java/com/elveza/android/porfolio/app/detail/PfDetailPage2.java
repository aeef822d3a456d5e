/*
 * Drives a portfolio detail screen by building one request object per data source in the
 * constructor, each wired to a listener or callback that pushes its results into the on-screen
 * segments. reload() starts only the holdings, labels and basic-info requests. The holdings
 * success handler records the owner and the 250-day rate, then starts the summary, pie, hold-item
 * and trend loads, so those depend on holdings arriving first. Trend loads all pass through
 * onSelectionChanged, which stores the chosen id and index code for later reuse. Following and
 * unfollowing go to the server when logged in and to a local store otherwise, and both paths end
 * in updateSubscribeState.
 */
package com.elveza.android.porfolio.app.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.elveza.account.AccountManager;
import com.elveza.android.display.model.callback.DataCallback;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.porfolio.app.activity.VPfTradeActivity;
import com.elveza.android.porfolio.app.detail.base.BaseDetailPresenter;
import com.elveza.android.porfolio.app.detail.base.DetailHost;
import com.elveza.android.porfolio.app.segment.PfDetailPieSegment;
import com.elveza.android.porfolio.app.segment.PfDetailTrendSegment;
import com.elveza.android.porfolio.model.FollowRequest;
import com.elveza.android.porfolio.model.PfAllocationRequest;
import com.elveza.android.porfolio.model.PfBasicInfoRequest;
import com.elveza.android.porfolio.model.PfCancelFollowRequest;
import com.elveza.android.porfolio.model.PfHoldItemRequest;
import com.elveza.android.porfolio.model.PfHoldingsRequest;
import com.elveza.android.porfolio.model.PfLabelsRequest;
import com.elveza.android.porfolio.model.PfPieRequest;
import com.elveza.android.porfolio.model.PfSummaryRequest;
import com.elveza.android.porfolio.model.PfTrendRequest;
import com.elveza.android.porfolio.helper.DialogUtil;
import com.elveza.android.porfolio.helper.GubaIntents;
import com.elveza.android.porfolio.helper.LocalPortfolioStore;
import com.elveza.android.porfolio.helper.PfNavigator;
import com.elveza.android.porfolio.helper.PortfolioDialog;
import com.elveza.android.porfolio.helper.PortfolioEvent;
import com.elveza.android.porfolio.ui.PfDetailBottomView;
import com.elveza.core.event.EventDispatcher;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.service.portfolio.bean.IPfPieInfo;
import com.elveza.service.portfolio.bean.PfBasicInfo;
import com.elveza.service.portfolio.bean.PfCancelFollow;
import com.elveza.service.portfolio.bean.PfFollow;
import com.elveza.service.portfolio.bean.PfLabel;
import com.elveza.service.portfolio.bean.PfPieInfo;
import com.elveza.service.portfolio.bean.PfTrendInfo;
import com.elveza.service.portfolio.bean.VPfDetailInfo;
import com.elveza.service.portfolio.bean.VPfHoldItem;
import com.elveza.service.portfolio.bean.base.PfDR;

import java.util.List;

/**
 * 组合详情
 */
public class PfDetailPage2 extends BaseDetailPresenter implements View.OnClickListener,
        PfDetailPieSegment.OnHoldClickListener,
        PfDetailTrendSegment.ActionListener {

    /**
     * First holdings record; it stays null until the holdings request succeeds, which is why
     * onHoldClick checks it.
     */
    private VPfDetailInfo detailInfo;

    /**
     * Copied from the holdings record and passed on when the rate page is opened.
     */
    private String rate250Day;

    /**
     * Each request object is created once in the constructor and reused, so later loads only
     * change its parameters and call it again.
     */
    private PfHoldingsRequest holdingsRequest;

    private PfLabelsRequest labelsRequest;

    private PfTrendRequest trendRequest;

    private PfBasicInfoRequest basicInfoRequest;

    private PfAllocationRequest allocationRequest;

    private PfSummaryRequest summaryRequest;

    private PfPieRequest pieRequest;

    private PfHoldItemRequest holdItemRequest;

    private FollowRequest followRequest;

    private PfCancelFollowRequest cancelFollowRequest;

    /**
     * Starts the second wave of loads, because the summary, pie, hold-item and trend data all need
     * the code and owner known at this point.
     */
    private DataListener holdingsListener = new DataListener() {

        @Override
        public void onSuccess(boolean isFirstPage, boolean isSuccess, boolean hasData) {
            // Only the first record of the list is used; any further records are ignored.
            detailInfo = holdingsRequest.getDataList().get(0);

            // ownerUid must be set before the calls below, since the summary listener, the bottom
            // view and the host all read it.
            ownerUid = detailInfo.getUserid();
            rate250Day = detailInfo.getRate250Day();
            topSegment.setData(detailInfo);
            // These three requests are started only from here, so they refresh each time holdings
            // succeeds and never run before it.
            summaryRequest.request();
            pieRequest.request();
            holdItemRequest.request();
            // Starts the first trend load with portfolio id "3" (String.valueOf(3)) and the
            // record's own index code.
            onSelectionChanged(String.valueOf(3), detailInfo.getIndexCode());
            trendSegment.setIndexIdentifier(displayName);
            trendSegment.setWinLabel(detailInfo.getPortfRat());
            bottomView.update(ownerUid, 0);

            // The item counts as followed only when the field is exactly "1"; any other value,
            // including null, gives false.
            boolean state = "1".equals(detailInfo.getIfConserned());
            // For logged-out users the server flag is replaced by the local store, keyed by the
            // record's getZjzh value.
            if (!AccountManager.isLoggedIn()) {
                state = LocalPortfolioStore.getInstance().isLocal(getContext(), detailInfo.getZjzh());
            }
            bottomView.setSubscribeState(state);
            refreshRightButton(state);

            host.requestChange(ownerUid, detailCode, true);
            host.getLoadingView().hide();
        }

        @Override
        public void onNoData(String hint) {
            // A fixed localized hint is shown here, and the hint passed in is not used.
            host.getLoadingView().hint(LocaleResources.getString("", ""));
        }

        @Override
        public void onError(int errorCode, String message, boolean hasData) {
            host.getLoadingView().hint(EventDispatcher.getErrorMessage(errorCode, message));
        }

    };

    private DataListener labelsListener = new DataListener() {

        @Override
        public void onSuccess(boolean isFirstPage, boolean isSuccess, boolean hasData) {
            // toArray gets an array of exactly the list's size, so that same array is filled and
            // handed to the segment.
            PfLabel[] adapted = new PfLabel[labelsRequest.getDataList().size()];
            topSegment.setLabels(labelsRequest.getDataList().toArray(adapted));
        }

        @Override
        public void onNoData(String hint) {
            // Passing null clears the labels, and the error case below does the same.
            topSegment.setLabels((PfLabel[]) null);
        }

        @Override
        public void onError(int errorCode, String message, boolean hasData) {
            topSegment.setLabels((PfLabel[]) null);
        }

    };

    private DataCallback<PfDR<PfBasicInfo>> basicInfoCallback = new DataCallback<PfDR<PfBasicInfo>>() {

        @Override
        public void onSuccess(PfDR<PfBasicInfo> result) {
            handleBasicInfo(result);
        }

        private void handleBasicInfo(final PfDR<PfBasicInfo> result) {
            PfBasicInfo data = result.getData();
            // A failed result or a missing payload leaves the profit rate as it was; errors are
            // ignored entirely.
            if (!result.isSuccess() || data == null) {
                return;
            }
            topSegment.setTotalProfitRate(data.getTotalProfitRate());
        }

        @Override
        public void onError(int errorCode, String message) {
        }

    };

    /**
     * On no data the whole trend segment is hidden, while on error it stays visible and shows the
     * message in its own loading view.
     */
    private DataListener trendListener = new DataListener() {

        @Override
        public void onSuccess(boolean isFirstPage, boolean isSuccess, boolean hasData) {
            trendSegment.show();
            trendSegment.getLoadingView().hide();

            PfTrendInfo[] adapted = new PfTrendInfo[trendRequest.getDataList().size()];
            trendSegment.setTrendData(trendRequest.getDataList().toArray(adapted));
        }

        @Override
        public void onNoData(String hint) {
            trendSegment.hide();
        }

        @Override
        public void onError(int errorCode, String message, boolean hasData) {
            trendSegment.show();
            trendSegment.getLoadingView().hint(EventDispatcher.getErrorMessage(errorCode, message));
        }

    };

    /**
     * Completes onNameSelected: on success the code resolved by the request is adopted and the
     * trend reloads with the current portfolio id.
     */
    private DataCallback<PfDR> allocationCallback = new DataCallback<PfDR>() {

        @Override
        public void onSuccess(PfDR result) {
            handleAllocation(result);
        }

        private void handleAllocation(PfDR result) {
            setCode(allocationRequest.getCode());
            onSelectionChanged(portfolioId, code);
        }

        @Override
        public void onError(int errorCode, String message) {
            // On error the index label is restored and the spinner started in onNameSelected is
            // stopped before the message dialog appears.
            trendSegment.setIndexIdentifier(displayName);
            trendSegment.getLoadingView().hide();
            PortfolioDialog.showMessage(getContext(), message);
        }

    };

    private DataListener summaryListener = new DataListener() {

        @Override
        public void onSuccess(boolean isFirstPage, boolean isSuccess, boolean hasData) {
            adjustSegment.show();
            // detailInfo is never null here, because the summary request is started only after
            // holdings success has set it.
            adjustSegment.setData(summaryRequest.getDataList(), detailCode, detailInfo.getZhuheName(), ownerUid);
        }

        @Override
        public void onNoData(String hint) {
            adjustSegment.hide();
        }

        @Override
        public void onError(int errorCode, String message, boolean hasData) {
            adjustSegment.hide();
        }

    };

    private DataListener pieListener = new DataListener() {

        @Override
        public void onSuccess(boolean isFirstPage, boolean isSuccess, boolean hasData) {
            // The list is raw, so each element must fit the PfPieInfo array or toArray throws
            // ArrayStoreException.
            List list = pieRequest.getDataList();
            PfPieInfo[] r = new PfPieInfo[list.size()];
            pieSegment.setPieData((IPfPieInfo[]) list.toArray(r));
        }

        @Override
        public void onNoData(String hint) {
        }

        @Override
        public void onError(int errorCode, String message, boolean hasData) {
        }

    };

    private DataListener holdItemListener = new DataListener() {

        @Override
        public void onSuccess(boolean isFirstPage, boolean isSuccess, boolean hasData) {
            List list = holdItemRequest.getDataList();
            VPfHoldItem[] r = new VPfHoldItem[list.size()];
            // The Object[] from toArray is cast at runtime, and the actual array is VPfHoldItem[],
            // so the cast succeeds only while VPfHoldItem is an IPfPieInfo.
            pieSegment.setHoldData((IPfPieInfo[]) list.toArray(r));
        }

        @Override
        public void onNoData(String hint) {
        }

        @Override
        public void onError(int errorCode, String message, boolean hasData) {
        }

    };

    /**
     * Server follow result: success updates the UI and posts event 4 with the server text when it
     * is non-empty; error reverts the bottom toggle and shows the message.
     */
    private DataCallback<PfDR<PfFollow>> followCallback = new DataCallback<PfDR<PfFollow>>() {

        @Override
        public void onSuccess(PfDR<PfFollow> result) {
            handleFollow(result);
        }

        private void handleFollow(PfDR<PfFollow> result) {
            updateSubscribeState(true);
            if (result.getData() != null && !TextUtils.isEmpty(result.getData().getInfo())) {
                PortfolioEvent.postWithText((short) 4, result.getData().getInfo());
            }
        }

        @Override
        public void onError(int errorCode, String message) {
            bottomView.resumeSubscribeState();
            DialogUtil.showToast(getContext(), message);
        }

    };

    /**
     * Mirrors followCallback, with false as the state and event 5.
     */
    private DataCallback<PfDR<PfCancelFollow>> cancelFollowCallback = new DataCallback<PfDR<PfCancelFollow>>() {

        @Override
        public void onSuccess(PfDR<PfCancelFollow> result) {
            handleCancelFollow(result);
        }

        private void handleCancelFollow(PfDR<PfCancelFollow> result) {
            updateSubscribeState(false);
            if (result.getData() != null && !TextUtils.isEmpty(result.getData().getInfo())) {
                PortfolioEvent.postWithText((short) 5, result.getData().getInfo());
            }
        }

        @Override
        public void onError(int errorCode, String message) {
            bottomView.resumeSubscribeState();
            DialogUtil.showToast(getContext(), message);
        }

    };

    /**
     * Wires the click and segment listeners, then builds and registers every request; the data
     * itself is fetched later through reload() and the holdings chain.
     */
    public PfDetailPage2(DetailHost host) {
        super(host);

        titleBar.setRightCtvOnClickListener(this);

        trendSegment.showNormalMode(true);
        trendSegment.setActionListener(this);
        pieSegment.setOnHoldClickListener(this);

        bottomView.setOnOperateListener(new BottomActionListener());

        // Requests built with detailCode in the constructor keep that value, whereas the trend,
        // allocation and cancel requests take it through setters.
        holdingsRequest = new PfHoldingsRequest(detailCode, holdingsListener);
        handleAction(holdingsRequest);
        labelsRequest = new PfLabelsRequest(detailCode, labelsListener);
        handleAction(labelsRequest);
        basicInfoRequest = new PfBasicInfoRequest(detailCode, basicInfoCallback);
        handleAction(basicInfoRequest);
        trendRequest = new PfTrendRequest(trendListener);
        trendRequest.setDetailCode(detailCode);
        handleAction(trendRequest);
        allocationRequest = new PfAllocationRequest(allocationCallback);
        handleAction(allocationRequest);
        summaryRequest = new PfSummaryRequest(detailCode, summaryListener);
        summaryRequest.setType(2);
        handleAction(summaryRequest);
        pieRequest = new PfPieRequest(detailCode, pieListener);
        handleAction(pieRequest);
        holdItemRequest = new PfHoldItemRequest(detailCode, holdItemListener);
        handleAction(holdItemRequest);
        followRequest = new FollowRequest(detailCode, followCallback);
        handleAction(followRequest);
        cancelFollowRequest = new PfCancelFollowRequest(cancelFollowCallback);
        cancelFollowRequest.setDetailCode(detailCode);
        handleAction(cancelFollowRequest);

    }

    /**
     * Title-bar right button. The owner's settings are opened through the host fragment so that
     * results come back to it, and other users' settings are opened from a plain context.
     */
    @Override
    public void onClick(View v) {
        EMLogEvent.w(v, "");

        if (isSelf(ownerUid)) {
            PfNavigator.openVPfSettings(host.getFragment(), detailCode, ownerUid);
        } else {
            PfNavigator.openOthersPfSettings(getContext(), detailCode);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 3001 only updates the introduction in both the header and detailInfo; the return
        // ends handling there.
        if (requestCode == 3001 &&
                resultCode == Activity.RESULT_OK && data != null) {
            String comment = data.getStringExtra("introduce_content");
            topSegment.setIntroduce(ownerUid, detailCode, 0, comment);
            detailInfo.setComment(comment);
            return;
        }

        // Request 1000 is also the one resolveName uses, so results from that screen arrive here
        // too. The name and introduction extras are each applied only when present, and either or
        // both may come back.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK && data != null) {
            // 编辑组合名称
            if (data.hasExtra("pf_name")) {
                String name = data.getStringExtra("pf_name");
                topSegment.setName(name);
                detailInfo.setZhuheName(name);
            }
            // 编辑简介
            if (data.hasExtra("introduce_content")) {
                String comment = data.getStringExtra("introduce_content");
                topSegment.setIntroduce(ownerUid, detailCode, 0, comment);
                detailInfo.setComment(comment);
            }
        }
    }

    /**
     * Only three requests start here; the rest follow from holdings success. Both loading views
     * are reset first so they show progress again.
     */
    @Override
    public void reload() {
        host.getLoadingView().load();
        trendSegment.getLoadingView().load();
        holdingsRequest.request();
        labelsRequest.request();
        basicInfoRequest.startRequest();
    }

    @Override
    public void onTrendSelected(int index) {
        // The tab index is mapped by toApiType while the current index code is kept.
        onSelectionChanged(toApiType(index), code);
    }

    @Override
    public void onIndexClick(View v) {
        showSelectDialog();
    }

    @Override
    public void onTrendReload() {
        // Repeats the last trend load with the stored id and code.
        onSelectionChanged(portfolioId, code);
    }

    /**
     * Stores the selection for later reloads and allocation results. All three parameters are set
     * before each call because the same request object is reused.
     */
    @Override
    protected void onSelectionChanged(String id, String code) {
        portfolioId = id;
        setCode(code);

        trendSegment.getLoadingView().load();
        trendRequest.setDetailCode(detailCode);
        trendRequest.setPortfolioId(id);
        trendRequest.setIndexCode(code);
        trendRequest.request();
    }

    @Override
    protected void onNameSelected(String name) {
        // Shows trend progress while the allocation request resolves the name; allocationCallback
        // then either reloads the trend or restores the label.
        trendSegment.getLoadingView().load();
        allocationRequest.setDetailCode(detailCode);
        allocationRequest.setName(name);
        allocationRequest.startRequest();
    }

    @Override
    public void onHoldClick(View v) {
        if (detailInfo == null) {
            return;
        }
        PfNavigator.openVPfHold(v.getContext(), detailCode, detailInfo.getZhuheName(), ownerUid);
    }

    /**
     * Shared by the server callbacks and the local logged-out path, so the bottom view, the title
     * button and the toast always agree.
     */
    private void updateSubscribeState(boolean isSubscribe) {
        bottomView.setSubscribeState(isSubscribe);
        refreshRightButton(isSubscribe);

        Context context = getContext();
        DialogUtil.showToast(context, isSubscribe ?
                LocaleResources.getString("", "") :
                LocaleResources.getString("", ""));
    }


    /**
     * The owner gets the hint variant of the reply intent, and others get the plain one; the
     * result comes back to onActivityResult as request 1000.
     */
    private void resolveName(String id) {
        Intent intent;
        if (isSelf(ownerUid)) {
            intent = GubaIntents.replyWithHintIntent(id, false, false);
        } else {
            intent = GubaIntents.replyIntent(id, false, false);
        }

        host.getFragment().startActivityForResult(intent, 1000);
    }


    /**
     * Handles the bottom bar's actions. Follow and unfollow pick the local or server path based on
     * login state.
     */
    private class BottomActionListener extends PfDetailBottomView.OnOperateListener {

        @Override
        public void onCreateClick(View v) {
            PfNavigator.openCreatePf(v.getContext());
        }

        @Override
        public void onSettingsClick(View v) {
            PfNavigator.openVPfSettings(host.getFragment(), detailCode, ownerUid);
        }

        @Override
        public void onCommentClick(View v) {
            EMLogEvent.w(v, "tzzh.pinglun");
            resolveName(detailCode);
        }

        @Override
        public void onRateClick(View v) {
            EMLogEvent.w(v, "");
            PfNavigator.openWithRate(host.getFragment().getActivity(), detailCode, rate250Day);
        }

        @Override
        public void onFollowClick(View v) {
            EMLogEvent.w(v, "");
            // Logged-out follow stores "1" under detailCode, and holdingsListener reads this back
            // through isLocal. The event then carries detailCode as its text instead of server
            // text.
            if (!AccountManager.isLoggedIn()) {
                LocalPortfolioStore.getInstance().saveLocal(bottomView.getContext(), detailCode,
                        "1");
                PortfolioEvent.postWithText((short) 4, detailCode);
                updateSubscribeState(true);
            } else {
                followRequest.startRequest();
            }
        }

        @Override
        public void onCancelFollowClick(View v) {
            if (!AccountManager.isLoggedIn()) {
                // Logged-out unfollow stores "0" and mirrors the follow path with event 5.
                LocalPortfolioStore.getInstance().saveLocal(bottomView.getContext(), detailCode,
                        "0");
                PortfolioEvent.postWithText((short) 5, detailCode);
                updateSubscribeState(false);
            } else {
                cancelFollowRequest.startRequest();
            }
        }

        @Override
        public void onOthersSettingsClick(View v) {
            PfNavigator.openOthersPfSettings(bottomView.getContext(), detailCode);
        }

        @Override
        public void onTradeClick(View v) {
            // Opens trading on the buy tab with the fourth argument passed as null.
            PfNavigator.openVPfTrade(bottomView.getContext(), detailInfo.getZhuheName(), detailCode, null, VPfTradeActivity.TAB_BUY);
        }
    }

}
