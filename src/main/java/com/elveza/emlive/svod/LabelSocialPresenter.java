package com.elveza.emlive.svod;

import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elribex.android.util.haitunutil.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through the posts of a label and keeps those loaded so far (getData). The live SDK's label
 * service offers no post list request, so every request ends on the view's network-error path and
 * the list stays as it is.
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
        request(pageSize, labelId, labelName, data.size());
    }

    private void request(int pageSize, int labelId, String labelName, int offset) {
        LogUtil.d(TAG, "no label post request for " + labelId + " " + labelName + " from " + offset
                + " size " + pageSize);
        if (view != null) {
            view.onNetworkError();
        }
    }

    public void release() {
        view = null;
    }
}
