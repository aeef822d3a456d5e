package com.elveza.android.porfolio.helper;

import android.content.Context;

import com.elveza.service.portfolio.bean.RPfDetailInfo;

/**
 * Opens the detail page of one of the user's own portfolios: real ones the real detail, the
 * others the detail by their portfolio flag.
 */
public final class PfDetailNavigator {
    private PfDetailNavigator() {
    }

    public static void openDetail(Context context, RPfDetailInfo info) {
        if (info.isReal()) {
            PfNavigator.openPfDetailCompact(context, info.getZjzh());
        } else {
            PfNavigator.openPortfolio(context, info.getZuheflag(), info.getZjzh(), info.isMatch());
        }
    }
}
