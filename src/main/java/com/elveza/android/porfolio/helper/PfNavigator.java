package com.elveza.android.porfolio.helper;

import android.app.Activity;

import com.elveza.service.portfolio.bean.CPfDetailInfo;
import com.elveza.service.portfolio.bean.RPfNewDetailInfo;

/**
 * Navigation of the portfolio detail pages: follow-trading a portfolio's holdings, the yearly
 * rate, and the last real portfolio detail shown (read by its settings and hold pages).
 */
public final class PfNavigator {
    private static RPfNewDetailInfo cachedDetail;

    private PfNavigator() {
    }

    /** Keeps the detail of the real portfolio on show. */
    public static void cacheDetail(RPfNewDetailInfo detail) {
        cachedDetail = detail;
    }

    public static RPfNewDetailInfo getCachedDetail() {
        return cachedDetail;
    }

    /** Follow-trading a contest portfolio opens its holdings, from which stocks are bought. */
    public static void openFollowTrade(Activity activity, CPfDetailInfo info) {
        if (activity != null && info != null) {
            PfNavigator2.openCPfHoldDetail(activity, info.getZjzh(), info.getUserid());
        }
    }

    /** Follow-trading a real portfolio opens its holdings, from which stocks are bought. */
    public static void openFollowTrade(Activity activity, RPfNewDetailInfo info) {
        if (activity != null && info != null) {
            PfNavigator2.openRPfHoldDetail(activity, info.getZjzh(), info.getUserid());
        }
    }

    /** Shows the portfolio's rate over the last 250 trading days. */
    public static void openWithRate(Activity activity, String pfId, String rate250Day) {
        if (activity != null && rate250Day != null && rate250Day.length() > 0) {
            PortfolioDialog.showMessage(activity, rate250Day);
        }
    }
}
