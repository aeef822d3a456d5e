/*
 * Parses pipe-delimited per-stock alert records, one per line, into WarningInfo objects and keeps
 * those with active alerts. getWarningInfo maps fields by position, getList filters the parsed
 * rows by status and flag, and getStockCode takes the part of marketCode after its first comma.
 */
package com.elveza.stock.bean;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * @ClassName: WarningInfo
 * @Description: 个股预警信息
 */
public class WarningInfo {
    public String userUId = "";                  // uid
    public String stockName = "";            // 股票名称
    public String marketCode = "";          // 市场代码+股票代码
    public String gonggao = "";               // 公告类型（选中，打开推送通知时间）
    public String yanbao = "";                // 研报类型（同上）
    public String jiaoyi = "";                  // 交易预警（同上）

    public String status = "";                  // 总的状态 1有预警 2无预警
    public String delta = "";
    public String maxPrice = "";            // 涨停价预警价格
    public String minPrice = "";           //  跌停价预警价格
    public String range = "";                // 涨跌幅预警
    public String maxDate = "";             // 涨停预警打开时间
    public String minDate = "";              // 跌停预警打开时间
    public boolean flag = true;         //默认有效 但是需要过滤公告 研报 交易预警都不选中的 且涨跌幅等预警理由为空

    /**
     * Never returns null: empty input, fewer than 12 fields or a parse exception yield an object
     * holding defaults, with status empty, so isWarning is false. String.split drops trailing
     * empty fields, so a line whose last fields are blank may count as too short.
     */
    public static WarningInfo getWarningInfo(String result) {
        WarningInfo warningInfo = new WarningInfo();

        if (TextUtils.isEmpty(result)) {
            return warningInfo;
        }
        try {
            String[] strings = result.split("\\|");
            if (strings.length < 12) {
                return warningInfo;
            }
            // Fields map strictly by position; stockName is not part of the record and stays
            // empty.
            warningInfo.userUId = strings[0];
            warningInfo.marketCode = strings[1];
            warningInfo.gonggao = strings[2];
            warningInfo.yanbao = strings[3];
            warningInfo.jiaoyi = strings[4];
            warningInfo.maxPrice = strings[5];
            warningInfo.minPrice = strings[6];
            warningInfo.range = strings[7];
            warningInfo.maxDate = strings[8];
            warningInfo.minDate = strings[9];
            warningInfo.status = strings[10];
            warningInfo.delta = strings[11];

            // flag turns false only when all three alert types are "2", both prices are empty or
            // contain "*", and range is empty; e.g. u|c|2|2|2|||||...|1|d is parsed but later
            // dropped by getList.
            if ("2".equals(strings[2]) && "2".equals(strings[3]) && "2".equals(strings[4])
                    && (TextUtils.isEmpty(strings[5]) || strings[5].contains("*"))
                    && (TextUtils.isEmpty(strings[6]) || strings[6].contains("*"))
                    && TextUtils.isEmpty(strings[7])) {
                warningInfo.flag = false;
            } else {
                warningInfo.flag = true;
            }

        } catch (Exception ignored) {

        }
        return warningInfo;
    }

    /**
     * Splits on newlines and keeps rows whose status is "1" and whose flag is true; empty input
     * gives an empty list.
     */
    public static ArrayList<WarningInfo> getList(String result) {
        ArrayList<WarningInfo> list = new ArrayList<>();
        if (!TextUtils.isEmpty(result)) {
            String[] results = result.split("\n");
            for (String s : results) {
                WarningInfo warningInfo = getWarningInfo(s);
                if (warningInfo != null && warningInfo.isWarning() && warningInfo.flag)
                    list.add(warningInfo);
            }
        }
        return list;
    }

    public boolean isWarning() {
        return this.status.equals("1") ? true : false;
    }

    public boolean isJiaoyi() {
        return this.jiaoyi.equals("1") ? true : false;
    }

    /**
     * Returns the text after the first comma only when the comma is not at index 0: "x,123" gives
     * "123", while ",123" or a string without a comma gives "".
     */
    public String getStockCode() {
        int wz = this.marketCode.indexOf(",");
        if (wz > 0) {
            return this.marketCode.substring(wz + 1);
        } else {
            return "";
        }
    }
}
