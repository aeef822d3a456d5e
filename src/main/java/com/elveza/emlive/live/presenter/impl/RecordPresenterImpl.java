package com.elveza.emlive.live.presenter.impl;

import android.text.TextUtils;

import com.elveza.emlive.live.presenter.RecordPresenter;
import com.elveza.emlive.live.view.RecordView;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.channel.api.ChannelApi;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.channel.model.RecordResponse;
import com.elveza.emlive.sdk.statistics.model.GetShareRewardResponse;
import com.elveza.emlive.sdk.statistics.model.ShareRewardBody;
import com.elveza.emlive.sdk.statistics.request.StatisticsService;
import com.vellebex.android.socialsdk.otto.ShareBusEvent;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fetches a replay's record from the channel API. A record of someone else that is charged and
 * not paid, or that has a password when none was given, is reported as needing payment or a
 * password instead of being shown. It also reports a finished share of the replay for its reward.
 * The page is held softly; destroy() stops the requests and the share events.
 */
public class RecordPresenterImpl implements RecordPresenter {

    /** Type of a share of a channel in the share-reward report. */
    static final int SHARE_TYPE_CHANNEL = 1;

    private SoftReference<RecordView> viewRef;
    private Call<RecordResponse> pending;
    private int channelId;

    public RecordPresenterImpl(RecordView view) {
        this.viewRef = new SoftReference<>(view);
        EventBus.getDefault().register(this);
    }

    private RecordView view() {
        return viewRef != null ? viewRef.get() : null;
    }

    @Override
    public void getRecordEntity(int channelId, final String password) {
        this.channelId = channelId;
        if (pending != null) {
            pending.cancel();
        }
        pending = ChannelApi.getChannelRecords(channelId, false, password);
        pending.enqueue(new Callback<RecordResponse>() {
            @Override
            public void onResponse(Call<RecordResponse> call, Response<RecordResponse> response) {
                pending = null;
                RecordView view = view();
                if (view == null) {
                    return;
                }
                RecordResponse body = response.body();
                if (body == null) {
                    view.onGetRecordEntityNetworkError();
                } else if (!body.success() || body.getData() == null) {
                    view.onGetRecordEntityFailed(body.getMessage());
                } else {
                    deliver(view, body.getData(), password, body.getMessage());
                }
            }

            @Override
            public void onFailure(Call<RecordResponse> call, Throwable t) {
                pending = null;
                RecordView view = view();
                if (view != null && !call.isCanceled()) {
                    view.onGetRecordEntityNetworkError();
                }
            }
        });
    }

    private static void deliver(RecordView view, RecordEntity record, String password, String message) {
        Account account = AccountManager.getAccount();
        boolean own = account != null && record.getAnchor() != null
                && TextUtils.equals(account.getUid(), record.getAnchor().getId());
        if (!own && record.isChargeNotPaid()) {
            view.onChargeRequired(message);
        } else if (!own && record.getViewType() == 1 && TextUtils.isEmpty(password)) {
            view.onPasswordRequired(message);
        } else {
            view.onGetRecordEntitySucceed(record);
        }
    }

    /** A finished share: a successful one is reported for its reward; either way the page hears of it. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareEvent(ShareBusEvent event) {
        RecordView view = view();
        if (view == null || channelId <= 0) {
            return;
        }
        view.onRefreshScreenshot();
        if (event.getType() != ShareBusEvent.TYPE_OK) {
            return;
        }
        StatisticsService.reportShareReward(new ShareRewardBody(String.valueOf(channelId), SHARE_TYPE_CHANNEL,
                String.valueOf(event.getPlatform()))).enqueue(new Callback<GetShareRewardResponse>() {
            @Override
            public void onResponse(Call<GetShareRewardResponse> call, Response<GetShareRewardResponse> response) {
                RecordView current = view();
                if (current != null && response.body() != null) {
                    current.onGetShareReward(response.body());
                }
            }

            @Override
            public void onFailure(Call<GetShareRewardResponse> call, Throwable t) {
            }
        });
    }

    @Override
    public void destroy() {
        if (pending != null) {
            pending.cancel();
            pending = null;
        }
        viewRef = null;
        EventBus.getDefault().unregister(this);
    }
}
