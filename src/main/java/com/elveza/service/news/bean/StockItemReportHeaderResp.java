/*
 * Holds the stock research report summary as Gson-mapped fields. rc and me sit at the top, and
 * data holds two lists: per-period rating counts in RankBean and per-year forecasts in ProfitBean.
 * data and both lists stay null whenever the body leaves them out.
 */
package com.elveza.service.news.bean;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Response of the research report summary of a stock; rc 1 is success.
 */
public class StockItemReportHeaderResp {
    /**
     * A primitive, so a body without rc reads as 0, which is not the success value 1.
     */
    private int rc;
    /**
     * Text sent alongside rc; null when the body has no me key.
     */
    private String me;
    private DataBean data;

    public int getRc() {
        return rc;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }

    public String getMe() {
        return me;
    }

    public void setMe(String me) {
        this.me = me;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Rating counts by period and profit forecasts.
     */
    public static class DataBean {
        /**
         * One entry per period, in body order; the period string is kept as sent and is not parsed
         * here.
         */
        private List<RankBean> rank;
        /**
         * Forecasts keep the order the body lists them in; nothing here sorts them by year.
         */
        private List<ProfitBean> profit;

        public List<RankBean> getRank() {
            return rank;
        }

        public void setRank(List<RankBean> rank) {
            this.rank = rank;
        }

        public List<ProfitBean> getProfit() {
            return profit;
        }

        /**
         * Rating counts of one period.
         */
        public static class RankBean {
            private String period;
            private String level;
            /**
             * The counts are primitives, so a missing key reads 0 rather than failing the parse.
             */
            private int buy;
            private int hold;
            private int stay;
            private int reduce;
            private int sell;
            /**
             * Taken from the body and not computed here, so nothing guarantees it equals buy +
             * hold + stay + reduce + sell.
             */
            private int count;

            public String getPeriod() {
                return period;
            }

            public void setPeriod(String period) {
                this.period = period;
            }

            public String getLevel() {
                return level;
            }

            public void setLevel(String level) {
                this.level = level;
            }

            public int getBuy() {
                return buy;
            }

            public void setBuy(int buy) {
                this.buy = buy;
            }

            public int getHold() {
                return hold;
            }

            public void setHold(int hold) {
                this.hold = hold;
            }

            public int getStay() {
                return stay;
            }

            public void setStay(int stay) {
                this.stay = stay;
            }

            public int getReduce() {
                return reduce;
            }

            public void setReduce(int reduce) {
                this.reduce = reduce;
            }

            public int getSell() {
                return sell;
            }

            public void setSell(int sell) {
                this.sell = sell;
            }

            public int getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }
        }

        /**
         * Profit forecast of one year.
         */
        public static class ProfitBean {
            /**
             * A plain int; a missing year reads as 0.
             */
            private int year;
            /**
             * The JSON keys are the upper-case EPS and PE, matching these field names; missing
             * values read as 0.0.
             */
            @SerializedName("EPS")
            private double EPS;
            @SerializedName("PE")
            private double PE;

            public int getYear() {
                return year;
            }

            public void setYear(int year) {
                this.year = year;
            }

            public double getEPS() {
                return EPS;
            }

            public void setEPS(double EPS) {
                this.EPS = EPS;
            }

            public double getPE() {
                return PE;
            }

            public void setPE(double PE) {
                this.PE = PE;
            }
        }
    }
}
