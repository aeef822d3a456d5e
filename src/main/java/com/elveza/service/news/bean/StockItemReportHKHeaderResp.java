/*
 * Holds the research report summary of one stock: rc and me, then a DataBean with a list of
 * per-period rating counts and a target price. Gson maps the JSON key data onto dataBean. A caller
 * checks rc, then tests dataBean, then reads rankList and targetPrice, either of which can be
 * null.
 */
package com.elveza.service.news.bean;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Response of the research report summary of a Hong Kong stock; rc 1 is success.
 */
public class StockItemReportHKHeaderResp {
    private int rc;
    private String me;
    /**
     * Without this annotation, Gson would look for a key named dataBean and leave this field null.
     */
    @SerializedName("data")
    private DataBean dataBean;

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

    public DataBean getDataBean() {
        return dataBean;
    }

    public void setDataBean(DataBean dataBean) {
        this.dataBean = dataBean;
    }

    /**
     * Rating counts by period and the target price.
     */
    public static class DataBean {
        /**
         * rankList keeps its entries in the order they were received; nothing here sorts them by
         * period or drops repeated periods.
         */
        private List<RankListBean> rankList;
        private TargetPriceBean targetPrice;

        public List<RankListBean> getRankList() {
            return rankList;
        }

        public TargetPriceBean getTargetPrice() {
            return targetPrice;
        }

        /**
         * Rating counts of one period.
         */
        public static class RankListBean {
            private String period;
            private String level;
            private int buy;
            private int hold;
            private int stay;
            private int reduce;
            private int sell;
            /**
             * count is read as given and is not computed from the five ratings. With buy 3, hold 2
             * and the rest 0, count still holds whatever was set, so a caller that needs the sum
             * must add buy, hold, stay, reduce and sell itself.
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
         * Target price range.
         */
        public static class TargetPriceBean {
            /**
             * high, low and average are strings, so comparing them needs parsing first; as text,
             * "10.2" sorts before "9.5". currency is kept apart from these figures, and nothing
             * here applies it to them.
             */
            private String high;
            private String low;
            private String average;
            private String currency;

            public String getHigh() {
                return high;
            }

            public String getLow() {
                return low;
            }

            public String getAverage() {
                return average;
            }

            public String getCurrency() {
                return currency;
            }

            public void setCurrency(String currency) {
                this.currency = currency;
            }
        }
    }
}
