package com.elveza.android.util;

import android.text.TextUtils;

import com.elveza.service.hk.trade.manager.HkTradeLocalManager;

/**
 * US quote permissions of the signed-in trade account, as the trade status refresh stored them:
 * US trading opened, the UTP questionnaire status, and from both the real-time quote permission.
 */
public class USRealtimeQuotePermission {

    /** Questionnaire status of an account that has not answered it. */
    public static final String STATUS_QUESTION_UNDONE = "0";

    /** Whether the account has US trading (and so delayed US quote) permission. */
    public static boolean hasUSQuotePermission() {
        return HkTradeLocalManager.getUSPermissionStatus(AppContextHolder.getContext()) > 0;
    }

    public static String getUSPermissionQuestionStatus() {
        return HkTradeLocalManager.getUSQuestionStatus(AppContextHolder.getContext());
    }

    /** US permission with the questionnaire answered. */
    public static boolean hasUSRealtimeQuotePermission() {
        String status = getUSPermissionQuestionStatus();
        return hasUSQuotePermission() && !TextUtils.isEmpty(status) && !STATUS_QUESTION_UNDONE.equals(status);
    }
}
