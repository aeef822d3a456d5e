/*
 * Keeps at most one channel-detail request in flight: entering cancels the previous one, and
 * leaving cancels it and reports the leave at once without asking the server. Results reach the
 * page through a SoftReference, so a page whose reference has been cleared simply gets nothing.
 */
package com.elveza.emlive.live.presenter.impl;

import com.elveza.emlive.live.presenter.LiveController;
import com.elveza.emlive.live.view.LiveView;
import com.elveza.emlive.sdk.channel.api.ChannelApi;
import com.elveza.emlive.sdk.channel.model.ChannelResponse;
import com.elribex.android.util.haitunutil.LogUtil;

import java.lang.ref.SoftReference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Enters a live channel by fetching its details from the channel API and tells the page the
 * result; leaving drops the pending request. The page is held softly and may be gone.
 */
public class LiveChannelController implements LiveController {

    private static final String TAG = "LiveChannelController";

    /** Result code passed when the channel could not be reached at all. */
    public static final int ERROR_NETWORK = -1;

    private final SoftReference<LiveView> viewRef;
    private Call<ChannelResponse> pending;

    public LiveChannelController(LiveView view) {
        this.viewRef = new SoftReference<>(view);
    }

    @Override
    public void enterChannel(int channelId) {
        // Cancelling the previous call means only the latest channel reports back; a cancelled
        // call ends in onFailure, which stays silent for it.
        if (pending != null) {
            pending.cancel();
        }
        pending = ChannelApi.getChannelDetail(channelId, null, 0);
        pending.enqueue(new Callback<ChannelResponse>() {
            @Override
            public void onResponse(Call<ChannelResponse> call, Response<ChannelResponse> response) {
                pending = null;
                LiveView view = viewRef.get();
                if (view == null) {
                    return;
                }
                ChannelResponse body = response.body();
                // Success needs an HTTP 2xx, a body, its success flag and its data. Retrofit gives
                // a body only for 2xx responses, so the next branch covers a 2xx reply the server
                // marked as failed or sent without data, and the last covers HTTP errors or empty
                // bodies, for example code 500 with its status message.
                if (response.isSuccessful() && body != null && body.success() && body.getData() != null) {
                    view.onEnterChannelSucceed(body.getData());
                } else if (body != null) {
                    view.onEnterChannelFailed(body.getResult(), body.getMessage());
                } else {
                    view.onEnterChannelFailed(response.code(), response.message());
                }
            }

            @Override
            public void onFailure(Call<ChannelResponse> call, Throwable t) {
                // A newer request may already sit in pending, so the field is cleared only when it
                // still holds this call.
                if (pending == call) {
                    pending = null;
                }
                LogUtil.log(TAG, "enter channel failed: " + t);
                LiveView view = viewRef.get();
                if (view != null && !call.isCanceled()) {
                    view.onEnterChannelFailed(ERROR_NETWORK, null);
                }
            }
        });
    }

    @Override
    public void leaveChannel(int channelId) {
        if (pending != null) {
            pending.cancel();
            pending = null;
        }
        LiveView view = viewRef.get();
        if (view != null) {
            view.onLeaveChannelSucceed();
        }
    }
}
