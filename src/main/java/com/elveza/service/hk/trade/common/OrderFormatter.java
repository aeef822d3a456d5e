package com.elveza.service.hk.trade.common;

import android.text.TextUtils;

import com.elveza.service.hk.trade.bean.CommonEntrust;
import com.elveza.service.hk.trade.bean.DailyDeal;
import com.elveza.service.hk.trade.bean.HistoryDeal;

/**
 * Text of orders and deals for lists and confirm dialogs: the name shown for a stock (its name,
 * else its code), "name(code)" and the buy/sell direction.
 */
public final class OrderFormatter {

    private OrderFormatter() {
    }

    public static String getDisplayName(CommonEntrust entrust) {
        return nameOrCode(entrust.getmZqmc(), entrust.getmZqdm());
    }

    public static String getDisplayName(DailyDeal deal) {
        return nameOrCode(TextUtils.isEmpty(deal.getmZqjtmc()) ? deal.getmZqmc() : deal.getmZqjtmc(), deal.getmZqdm());
    }

    public static String getDisplayName(HistoryDeal deal) {
        return nameOrCode(TextUtils.isEmpty(deal.getmZqjtmc()) ? deal.getmZqmc() : deal.getmZqjtmc(), deal.getmZqdm());
    }

    /** "name(code)" of the order's stock. */
    public static String format(CommonEntrust entrust) {
        return formatCodeName(entrust.getmZqdm(), entrust.getmZqmc());
    }

    /** The code joined with its stock type ("code.type"), or the code alone without a type. */
    public static String format(String code, String stockType) {
        if (TextUtils.isEmpty(stockType)) {
            return code == null ? "" : code;
        }
        return (code == null ? "" : code) + "." + stockType;
    }

    /** "name(code)", or the one that is given when the other is empty. */
    public static String formatCodeName(String code, String name) {
        if (TextUtils.isEmpty(name)) {
            return code == null ? "" : code;
        }
        if (TextUtils.isEmpty(code)) {
            return name;
        }
        return name + "(" + code + ")";
    }

    /** The buy/sell text of the order: its Mmsm value, else the Mmsm field. */
    public static String formatDirection(CommonEntrust entrust) {
        String value = entrust.getMmsmValue();
        return TextUtils.isEmpty(value) ? (entrust.getmMmsm() == null ? "" : entrust.getmMmsm()) : value;
    }

    private static String nameOrCode(String name, String code) {
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        return code == null ? "" : code;
    }
}
