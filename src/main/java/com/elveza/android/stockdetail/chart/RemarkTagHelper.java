package com.elveza.android.stockdetail.chart;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.TextView;

import com.elveza.android.util.AppContextHolder;

/**
 * The user's remarks on stocks, kept per code in the preferences file "stock_remark": whether a
 * stock has one, its text, and the remark tag beside the stock's title.
 */
public final class RemarkTagHelper {
    private static final String PREF_NAME = "stock_remark";
    /** The tag shows at most this many characters of the remark. */
    private static final int TAG_LENGTH = 6;

    private RemarkTagHelper() {
    }

    private static SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static boolean hasRemark(String code) {
        return !TextUtils.isEmpty(getRemark(code));
    }

    public static String getRemark(String code) {
        return code == null ? null : prefs().getString(code, null);
    }

    /** Saves the remark of {@code code}; an empty remark removes it. */
    public static void saveRemark(String code, String remark) {
        if (code == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs().edit();
        if (TextUtils.isEmpty(remark)) {
            editor.remove(code);
        } else {
            editor.putString(code, remark);
        }
        editor.apply();
    }

    /** Shows the start of the remark of the activity's stock in {@code tag}. */
    public static void bindRemarkTag(Activity activity, TextView tag) {
        String code = activity.getIntent() == null ? null : codeOf(activity.getIntent().getSerializableExtra("stock"));
        String remark = getRemark(code);
        if (remark == null) {
            return;
        }
        tag.setText(remark.length() > TAG_LENGTH ? remark.substring(0, TAG_LENGTH) + "…" : remark);
    }

    private static String codeOf(Object stock) {
        return stock instanceof com.elveza.stock.bean.Stock
                ? ((com.elveza.stock.bean.Stock) stock).getStockCodeWithMarket() : null;
    }
}
