/*
 * Receives trade-user events: a user loaded or removed, logout, refresh, load start, session
 * timeout, and login failure details.
 */
package com.elveza.android.common.hktrade;

import com.elveza.service.trade.bean.User;

public interface TradeUserCallback {

    void onUserLoaded(User user);

    void onUserRemoved(User user);

    void onLogout();

    void onRefresh();

    void onLoginFailed(String requestId, String what, int errorCode);

    void onSessionTimeout();

    void onLoadStart();
}
