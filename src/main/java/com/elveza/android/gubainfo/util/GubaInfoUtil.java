/*
 * Builds display strings and styled spans: shortened counts, fallback names, reply and title
 * strings built from localized parts, article labels chosen by numeric codes, and a percentage
 * span coloured by its sign. Localized text comes from LocaleResources and StringConstants, and
 * text sizes are converted from sp with DensityUtil. getZSYSpanned relies on getWhiteDigitColor,
 * which uses compareTo to test the sign.
 */
package com.elveza.android.gubainfo.util;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.elveza.android.util.StringUtils;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.core.intl.text.StringConstants;

import java.math.BigDecimal;

/**
 * 通用字符串生成方法
 */
public class GubaInfoUtil {

    public static final String portfolio_white_digit_default = "";
    public static final String portfolio_white_digit_green = "";
    public static final String portfolio_white_digit_red = "";

    /**
     * 通用数字格式化
     */
    public static String getCountFormat(int count) {

        // Counts above 9999 are divided by 10000, with the fraction dropped, before the unit is
        // added. 25800 gives 2 followed by TEN_THOUSAND_UNIT, while 9999 and negative counts print
        // unchanged.
        if (count > 9999) {
            return (count / 10000) + StringConstants.TEN_THOUSAND_UNIT;
        } else {
            return count + "";
        }
    }

    /**
     * Joins count, a space and str, then sets 13sp and the given colour on everything from the
     * space to the end; count itself stays unstyled. For count "12" and str "likes", the spans
     * cover indexes 2 to 8.
     */
    public static SpannableString getCountColor(String count, String str, int color) {
        String temp = count + " " + str;
        SpannableString ss = new SpannableString(temp);
        int size = DensityUtil.sp2px(13f);
        AbsoluteSizeSpan a3 = new AbsoluteSizeSpan(size);
        ForegroundColorSpan span3 = new ForegroundColorSpan(color);
        ss.setSpan(a3, count.length(), temp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(span3, count.length(), temp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    public static final int STYLE_TYPE_BLACK = 1;

    /**
     * 为空时候显示默认名
     */
    public static String getUserName(String name, String defaultName) {
        // Names that StringUtils.isEmpty rejects fall back to defaultName.
        if (StringUtils.isEmpty(name)) {
            return defaultName;
        } else {
            return name;
        }
    }


    /**
     * 主帖标题生成
     */
    public static String getMainPostTitle(String UserName, String postUserName, String replyName,
                                          String replyContent, String comment) {
        // UserName becomes comment when postUserName is empty. It becomes localized text when
        // replyContent equals postUserName, and in that case replyContent must not be null, since
        // equals is called on it.
        if (StringUtils.isEmpty(postUserName)) {
            UserName = comment;
        } else {
            if (replyContent.equals(postUserName)) {
                UserName = LocaleResources.getString("");
            }
        }

        // The title places the chosen UserName and then replyName between localized parts from
        // LocaleResources.
        return LocaleResources.getString("") + UserName + LocaleResources.getString("") + replyName;
    }

    public static String getReply2Reply(String UserName, String mdUserName, String replyName, String replyContent,
                                        String comment) {
        // When replyName is empty the middle part is comment, otherwise it is mdUserName.
        // replyName itself never appears in the result.
        if (StringUtils.isEmpty(replyName)) {
            return UserName + "" + comment + "" + replyContent;
        } else {
            return UserName + "" + mdUserName + "" + replyContent;
        }
    }

    public static String getReferTitle(String userName, String replyName, String replyContent, String comment) {
        // An empty replyName gives comment before replyContent; otherwise userName comes before
        // replyContent.
        if (StringUtils.isEmpty(replyName)) {
            return comment + "" + replyContent;
        } else {
            return "" + userName + "" + replyContent;
        }
    }

    /**
     * 文章标题类型
     */
    public static String getArticleType(int articleType, int displaytype, int superbar) {
        // The checks run in order and the first match wins: articleType 32 with superbar 9, then
        // articleType 11, then displaytype 1 with articleType 0, then any displaytype 2, and only
        // then the switch. So displaytype 2 with articleType 1 takes the displaytype 2 label, not
        // case 1. Codes that match nothing keep the starting value.
        String atricleType = "";
        if (articleType == 32 && superbar == 9) {
            atricleType = LocaleResources.getString("");
        } else if (articleType == 11) {
            atricleType = LocaleResources.getString("");
        } else if (displaytype == 1 && articleType == 0) {
            atricleType = LocaleResources.getString("");
        } else if (displaytype == 2) {
            atricleType = LocaleResources.getString("");
        } else {
            switch (articleType) {
                case 0:
                    // articleType 0 gets a label here only with superbar 2; displaytype 1 with
                    // type 0 was handled above.
                    if (superbar == 2) {
                        atricleType = LocaleResources.getString("");
                    }
                    break;
                case 1:
                    atricleType = LocaleResources.getString("");
                    break;
                case 2:
                    atricleType = LocaleResources.getString("");
                    break;
                case 3:
                    atricleType = LocaleResources.getString("");
                    break;
                case 4:
                    atricleType = LocaleResources.getString("");
                    break;
                case 7:
                    atricleType = LocaleResources.getString("");
                    break;
                case 8:
                    atricleType = LocaleResources.getString("");
                    break;
            }
        }
        return atricleType;
    }

    /**
     * 数量文字生成
     *
     */
    public static String getCount(String comment, int count) {
        // Uses the same 9999 limit and dropped-fraction division as getCountFormat, but puts
        // comment first and takes the unit from LocaleResources. 12345 gives comment, then 1, then
        // the unit.
        if (count > 9999) {
            return comment + "" + (count / 10000) + LocaleResources.getString("");
        } else {
            return comment + "" + count;
        }
    }


    /**
     * 数值乘以100后按正负着色并设置字号
     */
    public static SpannableString getZSYSpanned(String Zsy) {
        // Null input is treated like empty text before the colour lookup.
        if (TextUtils.isEmpty(Zsy)) {
            Zsy = "";
        }
        String color = getWhiteDigitColor(Zsy);

        try {
            // The text is parsed exactly with BigDecimal, multiplied by 100 and rounded half-up to
            // two decimals, so "0.012345" becomes 1.2345 and then "1.23". Text that cannot be
            // parsed throws here; the exception is printed and Zsy keeps its value.
            BigDecimal ZsyBig = new BigDecimal(Zsy);
            BigDecimal bet = new BigDecimal(100);
            BigDecimal zsu = ZsyBig.multiply(bet);
            Zsy = zsu.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Zsy += "";
        int stindex = 0;
        if (Zsy.contains("")) {
            stindex = Zsy.indexOf("") - 1;
        }
        SpannableString ss = new SpannableString(Zsy);
        // The sign colour covers the whole text. The two size spans then split it at stindex: 24sp
        // before that character and 12sp after it, while the character at stindex gets neither
        // size.
        ss.setSpan(new ForegroundColorSpan(Color.parseColor(color)), 0, Zsy.length(),
                   Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        AbsoluteSizeSpan a1 = new AbsoluteSizeSpan(DensityUtil.sp2px(24f));
        ss.setSpan(a1, 0, stindex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        AbsoluteSizeSpan a2 = new AbsoluteSizeSpan(DensityUtil.sp2px(12f));
        ss.setSpan(a2, stindex + 1, Zsy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return ss;
    }

    /**
     * Picks one of three colour strings from the sign of compareTo's result. If the comparison
     * throws, compareValue stays 0 and the equal-case colour is returned.
     */
    public static String getWhiteDigitColor(String value) {
        if ("".equals(value)) {
            return "";
        } else {
            String mv = TextUtils.isEmpty(value) ? "" : value;
            int compareValue = 0;
            try {
                compareValue = compareTo(mv, "");
            } catch (Exception e) {

            }
            String colorStr = "";
            if (compareValue > 0) {
                colorStr = "";
            } else if (compareValue == 0) {
                colorStr = "";
            } else if (compareValue < 0) {
                colorStr = "";
            }
            return colorStr;
        }
    }

    /**
     * 两个数字型字符串比较大小
     */
    public static int compareTo(String str1, String str2) {
        // Compares numerically and ignores scale, so "1.0" and "1.00" are equal. Non-numeric input
        // throws NumberFormatException and null throws NullPointerException; both go to the
        // caller.
        BigDecimal a = new BigDecimal(str1);
        BigDecimal b = new BigDecimal(str2);
        return a.compareTo(b);
    }
}
