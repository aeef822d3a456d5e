/*
 * Holds one trading day's intraday rows and derives indicator series from them, each with a
 * max/min range. Each cal* method reads the raw tables (mData, mAllData, statisticsData and the
 * hgth/sgts/hgtg/sgtg pairs), writes its own result array, and updates the matching bound fields.
 * The RSI, MACD and LB calculators skip the leading countBeforeOpen rows only when showBidding is
 * set, while calRetailLine and calFundAngle always skip them. The calculators are synchronized on
 * the instance, and clone makes a copy that deep-copies some of the tables.
 */
package com.elveza.service.market.bean.chart;

import android.util.SparseArray;

import androidx.collection.LongSparseArray;

import com.elveza.android.data.PriceFormatter;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

import java.math.BigDecimal;

public class OneDayData implements Cloneable {

    public enum MainQuota {
        JI, TU, PAO, XI
    }

    public String endTimeBid;
    public String startTimeBid;
    public String startTime;
    public String endTime;
    public int decLen;
    public int showDecLen;
    /**
     * mAllData supplies the running sums in calRetailLine, while mData feeds RSI, MACD, LB and the
     * time-overlap check in calHSGTJingE. Both start empty, so the length guards return early
     * until data is assigned.
     */
    public long[][] mAllData = new long[0][0];
    public long[][] mData = new long[0][0];
    public int quotaNum;
    public long netShare = 0;
    public long liuTGB = 0;
    public SparseArray<String> quotaArray = new SparseArray<String>();// 指标表
    public int dataCount = 0;// 一天的数据量
    public int totalCount = 0;
    /**
     * The leading rows before this index are dropped from the retail and fund-angle results. RSI,
     * MACD and LB skip them only when showBidding is true.
     */
    public int countBeforeOpen = 0;
    public int countAfterClose = 0;
    public long evg5Volume;
    public long closePrice;//昨日收盘价
    public boolean showEndBidding = true;
    public boolean calMaxMinWithAvg = true;//是否计算均价的最大最小值
    public boolean needPaintJinZhi = false;//是否绘制静止边界线
    public boolean showBidding = false;//是否绘制集合竞价的数据线

    public boolean isHGT = false;
    public boolean isSGT = false;
    /**
     * 成本线的价格
     */
    public long costLinePrice = 0;
    public LongSparseArray<String> tradePoint = new LongSparseArray<>();

    public String totalCJE = "";
    public String totalCJL = "";

    public long maxCJE = 0, minCJE = 0;
    public long maxCJL = 0, minCJL = 0;
    public long maxCiCang = 0, minCiCang = 0;
    /**
     * The price bounds start at opposite extremes, so the first comparison replaces them.
     * resetMaxMin restores these sentinels.
     */
    public long maxPrice = Long.MIN_VALUE, minPrice = Long.MAX_VALUE;
    public long maxBuySell = Long.MIN_VALUE, minBuySell = Long.MAX_VALUE;
    public long maxMMCBuySell = Long.MIN_VALUE, minMMCBuySell = Long.MAX_VALUE;

    public double[] dataLB = null;
    /**
     * Double.MIN_VALUE is the smallest positive double, not the most negative one. A max field
     * that starts there and is only raised by Math.max never ends below that value.
     */
    public double maxLB = Double.MIN_VALUE, minLB = Double.MAX_VALUE;

    public double[][] dataRSI = null;
    public double maxRSI = Double.MIN_VALUE, minRSI = Double.MAX_VALUE;

    public double[][] dataMACD = null;
    public double maxMACD = Double.MIN_VALUE, minMACD = Double.MAX_VALUE;

    /**
     * dataMF and dataBY start as a single zeroed row of 3 and 7 columns. clone copies them row by
     * row.
     */
    public long[][] dataMF = new long[1][3];
    public long maxMF = Long.MIN_VALUE, minMF = Long.MAX_VALUE;

    public double[][] dataBY = new double[1][7];
    public double maxBY = Double.MIN_VALUE, minBY = Double.MAX_VALUE;

    public double maxDDX = Double.MIN_VALUE, minDDX = Double.MAX_VALUE;
    /**
     * Rows are read by fixed index: columns 1 to 4 in calFundAngle and columns 5 to 8 in
     * calRetailLine, so each row needs at least 9 ints.
     */
    public int[][] statisticsData = new int[0][0];
    public double[] retailLine = null;
    public double maxRetail = Double.MIN_VALUE, minRetail = Double.MAX_VALUE;

    /**
     * 资金角度
     */
    public double[] fundAngle = null;
    public double maxAngle = Double.MIN_VALUE, minAngle = Double.MAX_VALUE;
    public LongSparseArray<MainQuota> mainQuotaData = new LongSparseArray<>();

    /**
     * Column 0 of each row is a time and column 1 is a value. hgth/sgts feed the first branch of
     * calHSGTJingE and hgtg/sgtg feed the second.
     */
    public long[][] hgth = new long[0][0];
    public long[][] sgts = new long[0][0];
    public long[][] hgtg = new long[0][0];
    public long[][] sgtg = new long[0][0];
    public long[][] dataHSGT = null;
    public long maxHSGT = Long.MIN_VALUE, minHSGT = Long.MAX_VALUE;

    /**
     * Only the CJE, CJL, CiCang and price bounds are reset here. The RSI, MACD, LB, retail, angle
     * and HSGT bounds keep whatever earlier calculations left.
     */
    public void resetMaxMin() {
        maxCJE = 0;
        minCJE = 0;
        maxCJL = 0;
        minCJL = 0;
        maxCiCang = 0;
        minCiCang = 0;
        maxPrice = Long.MIN_VALUE;
        minPrice = Long.MAX_VALUE;
    }


    @Override
    public OneDayData clone() {
        try {
            // super.clone copies every field by reference, so each array and map is shared with
            // the original until it is replaced below.
            OneDayData temp = (OneDayData) super.clone();//浅复制

            // The outer array and then each row are copied, so edits to the clone's rows leave the
            // original untouched. mAllData, dataRSI, dataMACD, dataLB, retailLine, fundAngle and
            // the hgth/sgts/hgtg/sgtg tables are not replaced and stay shared.
            temp.mData = mData.clone();
            for (int i = 0; i < temp.mData.length; i++) {
                temp.mData[i] = mData[i].clone();
            }
            temp.dataBY = dataBY.clone();
            for (int i = 0; i < temp.dataBY.length; i++) {
                temp.dataBY[i] = dataBY[i].clone();
            }

            temp.dataMF = dataMF.clone();
            for (int i = 0; i < temp.dataMF.length; i++) {
                temp.dataMF[i] = dataMF[i].clone();
            }

            temp.statisticsData = statisticsData.clone();
            for (int i = 0; i < temp.statisticsData.length; i++) {
                temp.statisticsData[i] = statisticsData[i].clone();
            }
            // Cloning the sparse arrays copies the containers. Their String and enum values are
            // immutable, so sharing them is harmless.
            temp.quotaArray = quotaArray.clone();

            temp.mainQuotaData = mainQuotaData.clone();
            temp.tradePoint = tradePoint.clone();
            return temp;
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so this branch is not reached through super.clone.
            e.printStackTrace();
        }
        return null;
    }


    public synchronized void calRetailLine() {
        if (statisticsData.length == 0 || liuTGB == 0) {
            return;
        }

        if (statisticsData.length <= countBeforeOpen) {
            return;
        }
        // Result slot k maps to statisticsData row k + countBeforeOpen. The loop stops at the
        // shorter of statisticsData and mAllData, so slots past mAllData's length stay 0.0.
        retailLine = new double[statisticsData.length - countBeforeOpen];
        int len = Math.min(statisticsData.length, mAllData.length);
        for (int i = countBeforeOpen; i < len; i++) {
            int[] data = statisticsData[i];
            // A zero denominator gives 0 instead of a division. The 0 still stretches the range so
            // that it includes zero.
            if (data[7] + data[8] == 0) {
                minRetail = Math.min(0, minRetail);
                maxRetail = Math.max(0, maxRetail);
                retailLine[i - countBeforeOpen] = formatDoubleData(0, 2);

            } else {
                //累计成交量
                long amountSum = 0;
                // The total is rebuilt from row 0 at every step, including the pre-open rows. The
                // cost grows quadratically with the row count.
                for (int j = 0; j <= i; j++) {
                    amountSum += mAllData[j][3];
                }
                if (amountSum == 0) {
                    minRetail = Math.min(0, minRetail);
                    maxRetail = Math.max(0, maxRetail);
                    retailLine[i - countBeforeOpen] = formatDoubleData(0, 2);

                } else {
                    // Example: data[6]-data[5]=10, amountSum=500, liuTGB=1,000,000 and
                    // data[7]+data[8]=50 give 10*1e6*500*100 / (1e6*50) = 10000.0. The column
                    // difference is taken in int arithmetic before it is widened to double.
                    retailLine[i - countBeforeOpen] = formatDoubleData((((data[6] - data[5]) * 1000000D * amountSum) * 100) / (liuTGB * (data[7] + data[8])), 2);
                    if (retailLine[i - countBeforeOpen] > maxRetail) {
                        maxRetail = retailLine[i - countBeforeOpen];
                    }
                    if (retailLine[i - countBeforeOpen] < minRetail) {
                        minRetail = retailLine[i - countBeforeOpen];
                    }
                }
            }
        }
    }


    public synchronized void calFundAngle() {
        if (statisticsData.length == 0 || liuTGB == 0) {
            return;
        }
        if (statisticsData.length <= countBeforeOpen) {
            return;
        }
        fundAngle = new double[statisticsData.length - countBeforeOpen];
        double angle = 0, minus = 0;
        for (int i = countBeforeOpen; i < statisticsData.length; i++) {
            int[] data = statisticsData[i];
            // Example: with liuTGB=1e8, data[1]-data[3]=4 and data[4]-data[2]=2, angle = 2 and
            // minus = 2, so the stored value is their average, 2.0. Unlike calRetailLine, this
            // loop needs no mAllData and runs to the end of statisticsData.
            angle = (50000000D * (data[1] - data[3])) / liuTGB;
            minus = (100000000D * (data[4] - data[2])) / liuTGB;
            fundAngle[i - countBeforeOpen] = formatDoubleData((angle + minus) / 2D, 2);
            if (fundAngle[i - countBeforeOpen] > maxAngle) {
                maxAngle = fundAngle[i - countBeforeOpen];
            }

            if (fundAngle[i - countBeforeOpen] < minAngle) {
                minAngle = fundAngle[i - countBeforeOpen];
            }
        }

    }


    /**
     * 四舍五入保留指定位数的小数
     */
    private static double formatDoubleData(double doubleEnum, int i) {
        // new BigDecimal(double) keeps the exact binary value, so 0.125 rounds to 0.13 but 1.005,
        // stored slightly below that, rounds to 1.0. A NaN or infinite argument makes the
        // constructor throw NumberFormatException.
        return new BigDecimal(doubleEnum).setScale(i, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public synchronized void calRSI(int n1, int n2, int n3) {
        if (mData.length == 0)
            return;

        // The existing array is reused when its length still matches mData. Otherwise it is
        // reallocated.
        if (dataRSI == null || dataRSI[0].length != mData.length)
            dataRSI = new double[3][mData.length];

        int start = 0;
        if (showBidding)
            start = countBeforeOpen;
        if (start >= mData.length)
            return;

        // rsi1 and rsi2 are scratch smoothers shared by the three passes. Slot start is never
        // written, so each pass restarts from 0 there.
        double[] lc = new double[mData.length];
        double[] ls = new double[mData.length];
        double[] rsi1 = new double[mData.length];
        double[] rsi2 = new double[mData.length];
        lc[0] = 0;
        ls[0] = 0;
        // lc keeps only the rise of column 1 and ls the absolute move, both times 10. Each RSI is
        // 100 times smoothed rise over smoothed move. Example with n1=6 and a first change of +2:
        // lc=ls=20, both smoothers become 20/6, and RSI1 is 100.
        for (int i = start + 1; i < mData.length; i++) {
            lc[i] = Math.max((mData[i][1] - mData[i - 1][1]) * 10, 0);
            ls[i] = Math.abs((mData[i][1] - mData[i - 1][1]) * 10);
        }
        double[] RSI1 = dataRSI[0];
        double[] RSI2 = dataRSI[1];
        double[] RSI3 = dataRSI[2];
        // Only slot 0 is cleared. When the array is reused, slots 1 to start keep their earlier
        // contents.
        RSI3[0] = RSI2[0] = RSI1[0] = 0;

        for (int i = start + 1; i < mData.length; i++) {
            rsi2[i] = (rsi2[i - 1] * (n1 - 1) + lc[i]) / (double) n1;
            rsi1[i] = (rsi1[i - 1] * (n1 - 1) + ls[i]) / (double) n1;
            RSI1[i] = rsi2[i] * 100 / rsi1[i];
            // Math.round on value*100, divided by 100, keeps two decimals. For example, 66.6667
            // becomes 66.67.
            RSI1[i] = ((double) Math.round(RSI1[i] * 100)) / 100d;
        }
        for (int i = start + 1; i < mData.length; i++) {
            rsi2[i] = (rsi2[i - 1] * (n2 - 1) + lc[i]) / (double) n2;
            rsi1[i] = (rsi1[i - 1] * (n2 - 1) + ls[i]) / (double) n2;
            RSI2[i] = rsi2[i] * 100 / rsi1[i];
            RSI2[i] = ((double) Math.round(RSI2[i] * 100)) / 100d;
        }
        for (int i = start + 1; i < mData.length; i++) {
            rsi2[i] = (rsi2[i - 1] * (n3 - 1) + lc[i]) / (double) n3;
            rsi1[i] = (rsi1[i - 1] * (n3 - 1) + ls[i]) / (double) n3;
            RSI3[i] = rsi2[i] * 100 / rsi1[i];
            RSI3[i] = ((double) Math.round(RSI3[i] * 100)) / 100d;
        }

        // The call's result is read as [max, min]. A null or shorter result returns early and
        // leaves maxRSI and minRSI unchanged.
        double[] min = PriceFormatter.calcMaxMin(RSI1, mData.length, 0, 0, start + 5);
        if (min == null || min.length < 2) {
            return;
        }
        double maxRSI1 = min[0];
        double minRSI1 = min[1];

        min = PriceFormatter.calcMaxMin(RSI2, mData.length, 0, 0, start + 5);
        if (min == null || min.length < 2) {
            return;
        }
        double maxRSI2 = min[0];
        double minRSI2 = min[1];

        min = PriceFormatter.calcMaxMin(RSI3, mData.length, 0, 0, start + 5);
        if (min == null || min.length < 2) {
            return;
        }
        double maxRSI3 = min[0];
        double minRSI3 = min[1];
        // The nested ternaries take the largest of the three maxima and the smallest of the three
        // minima. They overwrite maxRSI and minRSI instead of widening them.
        maxRSI = (maxRSI1 > maxRSI2 ? maxRSI1 : maxRSI2) > maxRSI3 ? (maxRSI1 > maxRSI2 ? maxRSI1 : maxRSI2) : maxRSI3;
        minRSI = (minRSI1 < minRSI2 ? minRSI1 : minRSI2) < minRSI3 ? (minRSI1 < minRSI2 ? minRSI1 : minRSI2) : minRSI3;
    }


    // 沪港通、深港通的净额
    public synchronized void calHSGTJingE(Stock mStock) {
        if (StockMarketUtil.isLongOrType1Or5(mStock.getStockCodeWithMarket(), mStock.getStockType())) {
            if (hgth.length <= 0 || sgts.length <= 0 || mData.length <= 0) {
                return;
            }
            // The row count is the shorter of the two series. Only hgth's first and last times are
            // checked for overlap with mData's time span.
            dataHSGT = new long[Math.min(hgth.length, sgts.length)][3];// 沪港通/深港通/净额
            long startTime = mData[0][0];
            long endTime = mData[mData.length - 1][0];
            long startTimeTemp = hgth[0][0];
            long endTimeTemp = hgth[hgth.length - 1][0];
            if (endTimeTemp >= startTime && startTimeTemp <= endTime) {
                for (int i = 0; i < dataHSGT.length; i++) {
                    dataHSGT[i][0] = hgth[i][1];
                    dataHSGT[i][1] = sgts[i][1];
                    if (i == 0) {
                        dataHSGT[i][2] = hgth[i][1] + sgts[i][1];
                    } else {
                        // Column 2 is the step change of the combined total, and row 0 takes the
                        // full total. Example: totals 100+50 then 130+40 give 170-150 = 20.
                        dataHSGT[i][2] = hgth[i][1] + sgts[i][1] - hgth[i - 1][1] - sgts[i - 1][1];
                    }
                    maxHSGT = Math.max(Math.max(Math.max(dataHSGT[i][0], dataHSGT[i][1]), dataHSGT[i][2]), maxHSGT);
                    minHSGT = Math.min(Math.min(Math.min(dataHSGT[i][0], dataHSGT[i][1]), dataHSGT[i][2]), minHSGT);
                }
            } else {
                // With no time overlap, the range is fixed at ±100. The method returns before the
                // zero clamp, and dataHSGT stays allocated with zero rows.
                maxHSGT = 100;
                minHSGT = -100;
                return;
            }

        }


        // 港股指数：沪港通/深港通/净额
        if (StockMarketUtil.isHkIndexCode(mStock.getStockCodeWithMarket())) {
            int endIndex = 0;//默认从0开始,已经是9：30开盘不需要计算0-30位置
            if (isHKDaPanFrom930(mStock.getStockCodeWithMarket())) {
                // For the codes in isHKDaPanFrom930, source rows 0 to 29 are skipped. dataHSGT row
                // 0 maps to source row 30, and its net value is the full total there.
                endIndex = 30;
            }

            if (hgtg.length <= endIndex || sgtg.length <= endIndex || mData.length <= 0) {
                return;
            }

            dataHSGT = new long[Math.min(hgtg.length, sgtg.length) - endIndex][3];// 沪港通/深港通/净额
            long startTime = mData[0][0];
            long endTime = mData[mData.length - 1][0];
            long startTimeTemp = hgtg[0][0];
            long endTimeTemp = hgtg[hgtg.length - 1][0];
            if (endTimeTemp >= startTime && startTimeTemp <= endTime) {
                int len = Math.min(hgtg.length, sgtg.length);
                for (int i = endIndex; i < len; i++) {
                    dataHSGT[i - endIndex][0] = hgtg[i][1];
                    dataHSGT[i - endIndex][1] = sgtg[i][1];
                    if (i == endIndex) {
                        dataHSGT[i - endIndex][2] = hgtg[i][1] + sgtg[i][1];
                    } else {
                        dataHSGT[i - endIndex][2] = hgtg[i][1] + sgtg[i][1] - hgtg[i - 1][1] - sgtg[i - 1][1];
                    }
                    maxHSGT = Math.max(Math.max(Math.max(dataHSGT[i - endIndex][0], dataHSGT[i - endIndex][1]), dataHSGT[i - endIndex][2]), maxHSGT);
                    minHSGT = Math.min(Math.min(Math.min(dataHSGT[i - endIndex][0], dataHSGT[i - endIndex][1]), dataHSGT[i - endIndex][2]), minHSGT);
                }
            } else {
                maxHSGT = 100;
                minHSGT = -100;
                return;
            }


        }

        // This forces the range to include zero. If neither branch ran and the bounds still hold
        // their sentinels, min becomes 0 and max stays Long.MIN_VALUE.
        if (minHSGT > 0) {
            minHSGT = 0;
        } else if (maxHSGT < 0) {
            maxHSGT = 0;
        }
    }

    private static boolean isHKDaPanFrom930(String stockCodeWithMarket) {
        return stockCodeWithMarket.equals("HS|HSCCI") ||
                stockCodeWithMarket.equals("QQZS|HSCEI") ||
                stockCodeWithMarket.equals("QQZS|HSI") ||
                stockCodeWithMarket.equals("QQZS|HSAHP");

    }

    public synchronized void calMACD() {
        if (mData.length == 0)
            return;

        if (dataMACD == null)
            dataMACD = new double[3][mData.length];

        int start = 0;
        if (showBidding)
            start = countBeforeOpen;
        if (start >= mData.length)
            return;

        // The factor is comma = 10^(decLen+1), and ema multiplies by 10, so prices are divided by
        // 10^decLen. Example: decLen=2 turns 1234 into 10*1234/1000 = 12.34.
        int comma = 1;
        for (int i = 0; i < decLen + 1; i++) {
            comma *= 10;
        }
        double[][] result = new double[3][mData.length];
        ema(mData, result[0], start, mData.length, 12, comma);
        // result[1] holds EMA26 only until DIF is formed. The EMA9 call below then overwrites it
        // with DEA, so the DIF loop must run between these two steps.
        ema(mData, result[1], start, mData.length, 26, comma);

        for (int i = start; i < mData.length; i++) {
            result[0][i] = result[0][i] - result[1][i];// DIF
        }

        ema(result[0], result[1], start, mData.length, 9);

        for (int i = start; i < mData.length; i++) {
            // The histogram is twice DIF minus DEA.
            result[2][i] = (result[0][i] - result[1][i]) * 2;
        }

        for (int i = start; i < mData.length; i++) {
            maxMACD = Math.max(Math.max(Math.max(result[0][i], result[1][i]), result[2][i]), maxMACD);
            minMACD = Math.min(Math.min(Math.min(result[0][i], result[1][i]), result[2][i]), minMACD);
        }

        // Only the maximum is clamped, so the range always reaches up to at least 0. minMACD is
        // left as found.
        if (maxMACD < 0) {
            maxMACD = 0;
        }

        // Each call replaces dataMACD with a new array, and slots before start stay 0.
        dataMACD = result;
    }

    public synchronized void calWindowsLB() {
        if (mData.length == 0)
            return;

        if (dataLB == null || dataLB.length != mData.length)
            dataLB = new double[mData.length];

        int start = 0;
        if (showBidding)
            start = countBeforeOpen;
        if (start >= mData.length)
            return;

        for (int i = start; i < mData.length; i++) {
            // Column 8 is scaled down by a million, so 2,500,000 becomes 2.5. calLB writes the
            // same dataLB and maxLB/minLB fields, so bounds accumulate across both methods.
            dataLB[i] = (double) mData[i][8] / 1000000;
            maxLB = Math.max(dataLB[i], maxLB);
            minLB = Math.min(dataLB[i], minLB);
        }
    }

    public synchronized void calLB(double base) {
        if (mData.length == 0 || evg5Volume == 0)
            return;

        if (dataLB == null || dataLB.length != mData.length)
            dataLB = new double[mData.length];

        int start = 0;
        if (showBidding)
            start = countBeforeOpen;
        if (start >= mData.length)
            return;

        double v = 0;
        // The sum starts at row 0 even when start > 0, so pre-open volume counts in the numerator
        // but not in the row count. Example with start=0, evg5Volume=100 and base=1: rows of 150
        // and 50 give 1.5, then 200/200 = 1.0.
        for (int i = 0; i < mData.length; i++) {
            v += mData[i][3];
            if (i >= start)
                dataLB[i] = 1d * v / (evg5Volume * ((i - start) + 1)) * base;
        }

        for (int i = start; i < mData.length; i++) {
            maxLB = Math.max(dataLB[i], maxLB);
            minLB = Math.min(dataLB[i], minLB);
        }
    }

    /**
     * The smoothing weight is 2/(n+1), seeded with src[fromIndex]. For n=9, each step is (2*src +
     * 8*previous)/10.
     */
    private void ema(double[] src, double[] dst, int fromIndex, int toIndex, int n) {
        if (toIndex < 1 || fromIndex >= src.length)
            return;
        dst[fromIndex] = src[fromIndex];
        for (int i = fromIndex + 1; i < toIndex; i++) {
            dst[i] = (src[i] * 2 + dst[i - 1] * (n - 1)) / (n + 1);
        }
    }

    /**
     * This is the same recurrence applied to column 1 of each row, scaled by 10/decFact as set up
     * in calMACD.
     */
    private void ema(long[][] src, double[] dst, int fromIndex, int toIndex, int n, int decFact) {
        if (toIndex < 1 || fromIndex >= src.length)
            return;
        dst[fromIndex] = (double) 10 * src[fromIndex][1] / decFact;
        for (int i = fromIndex + 1; i < toIndex; i++) {
            dst[i] = (2 * (double) 10 * src[i][1] / decFact + dst[i - 1] * (n - 1)) / (n + 1);
        }
    }

}
