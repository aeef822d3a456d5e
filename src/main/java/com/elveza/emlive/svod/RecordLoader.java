package com.elveza.emlive.svod;

import com.elveza.emlive.sdk.channel.api.ChannelApi;
import com.elveza.emlive.sdk.channel.model.RecordResponse;
import com.elribex.android.util.haitunutil.LogUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fetches one social post's record through the live SDK's channel API and hands it to the
 * callback. A new load cancels the one in flight; after cancel or release nothing is delivered.
 */
public class RecordLoader {

    private static final String TAG = "RecordLoader";

    private SmallVideoCallback callback;
    private Call<RecordResponse> call;

    public RecordLoader(SmallVideoCallback callback) {
        this.callback = callback;
    }

    /**
     * @param socialId the record id
     * @param socialType the post's type; -1 when not known yet (the answer carries it)
     */
    public void load(String socialId, int socialType) {
        cancel();
        int recordId;
        try {
            recordId = Integer.parseInt(socialId);
        } catch (NumberFormatException e) {
            LogUtil.e(TAG, "bad record id " + socialId + ", type " + socialType);
            if (callback != null) {
                callback.onRecordLoadFailed();
            }
            return;
        }
        call = ChannelApi.getChannelRecords(recordId, false, null);
        call.enqueue(new Callback<RecordResponse>() {
            @Override
            public void onResponse(Call<RecordResponse> c, Response<RecordResponse> response) {
                if (c.isCanceled() || callback == null) {
                    return;
                }
                RecordResponse body = response.body();
                if (body != null && body.success() && body.getData() != null) {
                    callback.onRecordLoaded(body.getData());
                } else {
                    callback.onRecordLoadFailed(body == null ? null : body.getMessage());
                }
            }

            @Override
            public void onFailure(Call<RecordResponse> c, Throwable t) {
                if (!c.isCanceled() && callback != null) {
                    callback.onRecordLoadFailed();
                }
            }
        });
    }


    public void cancel() {
        if (call != null) {
            call.cancel();
            call = null;
        }
    }

    public void release() {
        cancel();
        callback = null;
    }
}
