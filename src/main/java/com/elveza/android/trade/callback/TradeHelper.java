/*
 * Declares what the app needs from a trade-account service: connection and readiness checks,
 * account and market details, login, relogin and logout, order submission, and help, agreement and
 * entry URLs. Login calls report through ActionCallback, submitOrder through OrderOperateListener
 * and checkLogin through ToggleListener. The default methods are built only from abstract ones
 * such as resolveUrl, openTradeEntry and getTradeAccount.
 */
package com.elveza.android.trade.callback;

import android.app.Activity;
import android.content.Context;

import com.elveza.plus.PlusPage;
import com.elveza.trade.OrderOperateType;

public interface TradeHelper {

    boolean isOnline();

    String getAppName();

    String getAccountName();

    String getPhone();

    String getTradeAccount();

    String getTitle();

    String getToken();

    String getCurrency();

    String getUserId();

    /** The custom id of the trade account now logged in, or "" without one. */
    String getCurrentCustomId();

    Class getEntryClass();

    void init(Context context);

    void release();

    void login(Context context, ActionCallback callback);

    void relogin(Context context, ActionCallback callback);

    void openTradeEntry(Activity activity);

    boolean isEnabled();

    boolean isReady();

    boolean tryLogin(Context context, ActionCallback callback);

    boolean tryRelogin(Context context, ActionCallback callback);

    PlusPage createSession(Context context);

    boolean isDemo();

    void submitOrder(Activity activity, String orderData, OrderOperateType type, OrderOperateListener listener);

    void refresh();

    boolean isHkMarket();

    boolean isUsaMarket();

    void logout(Context context);

    void checkLogin(Activity activity, boolean isForceCheck, ToggleListener listener);

    boolean isSupported();

    String resolveUrl(String url);

    String getHelpUrl();

    String getAgreementUrl();

    default String getEntryUrl() {
        // The entry page is whatever resolveUrl returns for an empty path.
        return resolveUrl("");
    }

    default void openTrade(Context context) {
        // Any other context, such as an application context, is ignored, because openTradeEntry
        // needs an Activity.
        if (context instanceof Activity) {
            openTradeEntry((Activity) context);
        }
    }

    default boolean isAccountBound() {
        // TextUtils.isEmpty counts null as empty, so a null trade account also means unbound.
        return !android.text.TextUtils.isEmpty(getTradeAccount());
    }

    /** This helper holds no margin (credit) account data, so none is reported. */
    default boolean hasCreditAccount() {
        return false;
    }

    /**
     * Always false unless overridden, matching hasCreditAccount.
     */
    default boolean hasCreditPermission() {
        return false;
    }
}
