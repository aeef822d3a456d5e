/*
 * Holds one quote message for display: a type code inherited from PKYDSettingItem, a
 * market-qualified stock code, a timestamp, a sequence number, a self-selected flag and a
 * comma-separated content string. The getters turn these into screen text and colors. They look up
 * the stock name lazily through StockDataBaseHelper, take label keys and colors from the static
 * tables in PKYDSettingItem by msgType, and parse the content according to that same type. equals
 * and hashCode are inherited, so two quotes of the same type compare equal whatever their codes.
 */
package com.elveza.android.stocktable.bean;

import android.text.TextUtils;

import com.elveza.android.data.PriceFormatter;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.util.BuyDealHelper;
import com.elveza.android.util.ResourceUtil;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.stock.stockquery.StockDataBaseHelper;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 異動行情數據
 */
public class PKYDQuoteData extends PKYDSettingItem implements IStock {
    /**
     * 是否為自選數據
     */
    private boolean selfStock;

    public boolean isSelfStock() {
        return selfStock;
    }

    public void setSelfStock(boolean selfStock) {
        this.selfStock = selfStock;
    }

    private long timestamp;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Key for the database name lookup in getName; in this class it is assigned only through
     * setCode.
     */
    private String codeWithMarket;

    private byte subType;

    /**
     * A name already cached by getName is not cleared here, so changing the code afterwards keeps
     * the earlier name.
     */
    public void setCode(String code) {
        this.codeWithMarket = code;
    }

    private long no;

    public long getNo() {
        return no;
    }

    public void setNo(long no) {
        this.no = no;
    }

    public String getTimeStr() {
        return BuyDealHelper.formatTime(timestamp,true);
    }

    private String name;

    /**
     * The database is queried only while name is empty. A non-empty result is cached in the field,
     * but an empty one is not, so a code with no record is queried again on every call and shows
     * the placeholder.
     */
    @Override
    public String getName() {
        if (TextUtils.isEmpty(name)) {
            name = StockDataBaseHelper.getInstance().queryNameByCode(codeWithMarket);
        }

        if (TextUtils.isEmpty(name)) {
            return PriceFormatter.PLACEHOLDER;
        }

        return name;
    }

    @Override
    public String getCodeWithMarket() {
        return codeWithMarket;
    }

    public int getColor() {
        return getColorByMsgType(getMsgType());
    }

    /**
     * A self-selected stock gets the fixed skin color em_skin_color_28_1 whatever its type; other
     * stocks get the same color as getColor.
     */
    public int getNameColor() {
        if (isSelfStock()) {//自选股
            return ResourceUtil.getColor(R.color.em_skin_color_28_1);
        }
        return getColorByMsgType(getMsgType());

    }

    /**
     * The type is mapped to a resource key and then localized; for an unlisted type the key handed
     * to LocaleResources is PriceFormatter.PLACEHOLDER.
     */
    public String getMsg() {
        return LocaleResources.getString(getMsgByMsgType(getMsgType()));
    }


    private String msgContent;

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    /**
     * Picks one of three formats by type: a whole number divided by 100 plus localized text, a
     * decimal rounded to two places, or a fraction shown as a percent with two places.
     */
    public String getMsgContent() {
        if (TextUtils.isEmpty(msgContent)) {
            return PriceFormatter.PLACEHOLDER;
        }

        // A NumberFormatException from a bad number and an ArrayIndexOutOfBoundsException from a
        // missing second field both land in the catch below and yield the placeholder.
        try {
            String[] strings = msgContent.split(",");
            // Only the low 32 bits of msgType are matched, so for example 0x100000001L selects
            // case 1.
            switch ((int) getMsgType()) {
                case 1:
                    // Integer division truncates toward zero: "12345" gives 123 and "-150" gives
                    // -1. A decimal string such as "12.5" makes parseLong throw, so the
                    // placeholder is returned.
                    return Long.parseLong(strings[0]) / 100L + LocaleResources.getString("gowtia");
                case 2:
                    return Long.parseLong(strings[0]) / 100L + LocaleResources.getString("gowtia");
                case 4:
                    // HALF_UP rounding to two places: "2.345" becomes "2.35" and "7" becomes
                    // "7.00".
                    return new BigDecimal(strings[0]).setScale(2, RoundingMode.HALF_UP).toString();
                case 8:
                    return new BigDecimal(strings[0]).setScale(2, RoundingMode.HALF_UP).toString();
                case 16:
                    return new BigDecimal(strings[0]).setScale(2, RoundingMode.HALF_UP).toString();
                case 32:
                    return new BigDecimal(strings[0]).setScale(2, RoundingMode.HALF_UP).toString();
                case 64:
                    return Long.parseLong(strings[0]) / 100L + LocaleResources.getString("gowtia");
                case 128:
                    return Long.parseLong(strings[0]) / 100L + LocaleResources.getString("gowtia");
                case 256:
                    return Long.parseLong(strings[0]) / 100L + LocaleResources.getString("gowtia");
                case 512:
                    return Long.parseLong(strings[0]) / 100L + LocaleResources.getString("gowtia");
                case 8193:
                    return Long.parseLong(strings[0]) / 100L + LocaleResources.getString("gowtia");
                case 8194:
                    return Long.parseLong(strings[0]) / 100L + LocaleResources.getString("gowtia");
                case 8195:
                    // The first field is scaled as in the cases above and the second is appended
                    // verbatim after the text for key ydhhxb, so "50000,3" gives 500, that text,
                    // then 3.
                    return Long.parseLong(strings[0]) / 100L + LocaleResources.getString("ydhhxb") + strings[1];
                case 8196:
                    return Long.parseLong(strings[0]) / 100L + LocaleResources.getString("ydhhxb") + strings[1];
                case 8201:
                    // movePointRight(2) multiplies by 100 before rounding: "0.12345" becomes
                    // 12.345, then "12.35%".
                    return new BigDecimal(strings[0]).movePointRight(2).setScale(2, RoundingMode.HALF_UP).toString() + "%";
                case 8202:
                    return new BigDecimal(strings[0]).movePointRight(2).setScale(2, RoundingMode.HALF_UP).toString() + "%";
                case 8203:
                    return new BigDecimal(strings[0]).movePointRight(2).setScale(2, RoundingMode.HALF_UP).toString() + "%";
                case 8204:
                    return new BigDecimal(strings[0]).movePointRight(2).setScale(2, RoundingMode.HALF_UP).toString() + "%";
                case 8205:
                    return Long.parseLong(strings[0]) / 100L + LocaleResources.getString("gowtia");
                case 8206:
                    return Long.parseLong(strings[0]) / 100L + LocaleResources.getString("gowtia");
                case 8207:
                    return new BigDecimal(strings[0]).movePointRight(2).setScale(2, RoundingMode.HALF_UP).toString() + "%";
                case 8208:
                    return new BigDecimal(strings[0]).movePointRight(2).setScale(2, RoundingMode.HALF_UP).toString() + "%";
                case 8209:
                    return new BigDecimal(strings[0]).movePointRight(2).setScale(2, RoundingMode.HALF_UP).toString() + "%";
                case 8210:
                    return new BigDecimal(strings[0]).movePointRight(2).setScale(2, RoundingMode.HALF_UP).toString() + "%";
                case 8211:
                    return new BigDecimal(strings[0]).movePointRight(2).setScale(2, RoundingMode.HALF_UP).toString() + "%";
                case 8212:
                    return new BigDecimal(strings[0]).movePointRight(2).setScale(2, RoundingMode.HALF_UP).toString() + "%";
                case 8213:
                    return new BigDecimal(strings[0]).setScale(2, RoundingMode.HALF_UP).toString();
                case 8214:
                    return new BigDecimal(strings[0]).setScale(2, RoundingMode.HALF_UP).toString();
                case 8215:
                    return new BigDecimal(strings[0]).movePointRight(2).setScale(2, RoundingMode.HALF_UP).toString() + "%";
                case 8216:
                    return new BigDecimal(strings[0]).movePointRight(2).setScale(2, RoundingMode.HALF_UP).toString() + "%";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached for any type without a case, such as 0, and after a caught exception.
        return PriceFormatter.PLACEHOLDER;
    }
}
