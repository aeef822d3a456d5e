/*
 * Outside code: a stand-in for an operator one-key login SDK (com.sdk.base / com.sdk.mobile),
 * which no registry serves, written from its callers in this project.
 */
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
