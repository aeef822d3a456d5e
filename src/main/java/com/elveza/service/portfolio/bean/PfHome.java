/*
 * Groups the home-page portfolio sections into arrays of nested bean types: ranking lists, stock
 * buy, sell and hold lists, recommended portfolios and operations. BaseInfo carries the user and
 * portfolio fields shared by the ranking, recommendation and operation types, and
 * HomePageContestItem also extends it. No field is initialized or set here, so every array and
 * string can be null until it is filled from outside this class.
 */
package com.elveza.service.portfolio.bean;

import androidx.annotation.Nullable;

public class PfHome
{
    /**
     * Each getter returns the array itself rather than a copy, so changes a caller makes to its
     * elements are seen by every other reader of this object.
     */
    RankPfInfo[] shortBest;
    RankPfInfo[] upBest;
    StockInfo[] stkBuyBest;
    StockInfo[] stkSellBest;
    StockInfo[] stkHoldBest;
    RecPfInfo[] todayPo;
    OperatePfInfo[] manOperate;

    public RankPfInfo[] getShortBest()
    {
        return shortBest;
    }

    public RankPfInfo[] getUpBest()
    {
        return upBest;
    }

    public StockInfo[] getStkBuyBest()
    {
        return stkBuyBest;
    }

    public StockInfo[] getStkSellBest()
    {
        return stkSellBest;
    }

    public StockInfo[] getStkHoldBest()
    {
        return stkHoldBest;
    }

    public RecPfInfo[] getTodayPo()
    {
        return todayPo;
    }

    public OperatePfInfo[] getManOperate()
    {
        return manOperate;
    }

    /**
     * Per-stock entry for the buy, sell and hold lists; all five values stay raw strings, with no
     * parsing and no defaults.
     */
    public static class StockInfo
    {
        String market;
        String stkCode;
        String stkName;
        String zhCount;
        String ykRate;

        public String getMarket()
        {
            return market;
        }

        public String getStkCode()
        {
            return stkCode;
        }

        public String getStkName()
        {
            return stkName;
        }

        public String getZhCount()
        {
            return zhCount;
        }

        public String getYkRate()
        {
            return ykRate;
        }
    }

    static class BaseInfo
    {
        @Nullable String userid;
        @Nullable String zjzh;
        @Nullable String zuheName;
        @Nullable String uidNick;

        public String getUserid()
        {
            return userid;
        }

        public String getZjzh()
        {
            return zjzh;
        }

        public String getZuheName()
        {
            return zuheName;
        }

        public String getUidNick()
        {
            return uidNick;
        }
    }

    public static class RecPfInfo extends BaseInfo
    {
        String label;
        String reason;
        String isOwened;// 是否持有
        String ifConserned;// 是否关注

        public String getLabel()
        {
            return label;
        }

        public String getReason()
        {
            return reason;
        }

        public String getIsOwened()
        {
            return isOwened;
        }

        /**
         * Treats ifConserned as a flag: only the exact string "1" counts as followed, and null or
         * any other value gives false.
         */
        public boolean isFollowed(){
            return "1".equals(ifConserned);
        }
    }

    public static class RankPfInfo extends BaseInfo
    {
        String portfRat;

        public String getPortfRat()
        {
            return portfRat;
        }
    }

    /**
     * Unlike the string flags around it, holdChgFlg is an int and reads 0 when it was never set.
     */
    public static class OperatePfInfo extends BaseInfo
    {
        String vType; // 类型标识
        String vTypeStatus; // 类型状态
        String vFlag; // 是否标红
        String holdChgDate; // 持股变化日期
        String holdChgStkName; // 持股变化股票名称
        String holdChgPos1; // 持股变化上一次仓位
        String holdChgPos2; // 持股变化本次仓位
        int holdChgFlg; // 持股变化标红
        String[] label;
        String rateForApp;
        String rateTitle;

        public String getRateTitle()
        {
            return rateTitle;
        }

        public String getRateForApp()
        {
            return rateForApp;
        }

        /**
         * Returns the stored array directly, so it may be null and edits to it change this object.
         */
        public String[] getLabel()
        {
            return label;
        }

        public String getvType()
        {
            return vType;
        }

        public String getvTypeStatus()
        {
            return vTypeStatus;
        }

        public String getvFlag()
        {
            return vFlag;
        }

        public String getHoldChgDate()
        {
            return holdChgDate;
        }

        public String getHoldChgStkName()
        {
            return holdChgStkName;
        }

        public String getHoldChgPos1()
        {
            return holdChgPos1;
        }

        public String getHoldChgPos2()
        {
            return holdChgPos2;
        }

        public int getHoldChgFlg()
        {
            return holdChgFlg;
        }
    }

}
