package com.elveza.emlive.svod;

import com.elveza.emlive.sdk.label.model.LabelSocialEntity;

/**
 * A label's page of posts, as LabelSocialPresenter fills it.
 */
public interface LabelSocialView {

    void onSocialLoaded(LabelSocialEntity labelSocialEntity);

    void showPublishTip(String publishTips);

    void onNetworkError();
}
