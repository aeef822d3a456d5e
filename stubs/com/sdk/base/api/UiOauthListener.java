package com.sdk.base.api;

import com.sdk.base.framework.bean.OauthResultMode;
import com.sdk.mobile.handler.UiHandler;

/**
 * Stand-in for the one-key login SDK's UiOauthListener: the result of the authorisation page.
 */
public interface UiOauthListener {

    void onSuccess(OauthResultMode result, UiHandler uiHandler);

    void onFailed(OauthResultMode result, UiHandler uiHandler);
}
