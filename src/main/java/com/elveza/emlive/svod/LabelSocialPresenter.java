/*
 * Fetches a label's posts page by page and owns the list that getData hands out, which changes
 * only inside the answer callback. A request's offset is the list's size when it was sent, and an
 * answer to offset 0 wipes the list before adding.
 */
package com.elveza.emlive.svod;

import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.label.api.LabelApi;
import com.elveza.emlive.sdk.label.model.LabelSocialResponse;
import com.elribex.android.util.haitunutil.LogUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Pages through the posts of a label and keeps those loaded so far (getData): a refresh starts the
 * list anew, a further page is added to it; a label with no posts shows the server's tip.
 */
public class LabelSocialPresenter {

    private static final String TAG = "LabelSocialPresenter";

    private LabelSocialView view;
    private final List<RecordEntity> data = new ArrayList<>();

    public LabelSocialPresenter(LabelSocialView view) {
        this.view = view;
    }

    public List<RecordEntity> getData() {
        return data;
    }

    public void requestRefresh(int pageSize, int labelId, String labelName) {
        request(pageSize, labelId, labelName, 0);
    }

    public void requestMore(int pageSize, int labelId, String labelName) {
        // The next page starts at the number of posts held. Example: with 40 posts held, the
        // request asks from offset 40; with none held, it asks from 0 and so behaves like a
        // refresh.
        request(pageSize, labelId, labelName, data.size());
    }

    private void request(int pageSize, int labelId, String labelName, final int offset) {
        LabelApi.getLabelSocial(labelId, labelName, offset, pageSize).enqueue(new Callback<LabelSocialResponse>() {
            @Override
            public void onResponse(Call<LabelSocialResponse> call, Response<LabelSocialResponse> response) {
                LabelSocialResponse body = response.body();
                if (view == null) {
                    return;
                }
                // A null body goes to the network-error path. A server refusal or a missing data
                // part shows the server's message as the publish tip instead.
                if (body == null) {
                    view.onNetworkError();
                } else if (!body.success() || body.getData() == null) {
                    view.showPublishTip(body.getMessage());
                } else {
                    // Only an answer to offset 0 clears the list, so a refresh replaces the posts
                    // while a load-more appends. A page without a social list keeps the held posts
                    // unchanged but still reports onSocialLoaded.
                    if (offset == 0) {
                        data.clear();
                    }
                    if (body.getData().getSocialList() != null) {
                        data.addAll(body.getData().getSocialList());
                    }
                    view.onSocialLoaded(body.getData());
                }
            }

            @Override
            public void onFailure(Call<LabelSocialResponse> call, Throwable t) {
                LogUtil.d(TAG, "label posts failed: " + t);
                if (view != null) {
                    view.onNetworkError();
                }
            }
        });
    }

    public void release() {
        view = null;
    }
}
