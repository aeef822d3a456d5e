/*
 * Beans for the hot-stock result and its display rows. The server payload arrives as Items, a list
 * of Item entries each giving a market number, code and name. HotStockItem is a separate, mutable
 * row model that adds price, change and status fields and can be copied with clone.
 */
package com.elveza.service.market.bean.hotstock;

import com.elveza.service.market.bean.ipo.CommonResp;

import java.util.List;

public class HotStockResp extends CommonResp<HotStockResp.Items> {

    public static class Items {
        /**
         * Has no setter and no initialiser, so it is null until something fills it; callers should
         * check before iterating.
         */
        private List<Item> securityList;

        public List<Item> getSecurityList() {
            return securityList;
        }
    }

    public static class Item {
        /**
         * Kept as a raw int; this class gives no mapping from the number to a market name.
         */
        private int market;
        private String securityCode;
        private String securityName;

        public int getMarket() {
            return market;
        }

        public String getSecurityCode() {
            return securityCode;
        }

        public String getSecurityName() {
            return securityName;
        }
    }

    /**
     * Row model for the hot-stock list; unlike Item it is mutable and holds quote values alongside
     * the code and name.
     */
    public static class HotStockItem implements Cloneable {

        /**
         * Leaves every String null and every number 0, with isSelect still true from its
         * initialiser.
         */
        public HotStockItem() {
        }

        /**
         * 带前缀的股票代码
         */
        private String codeWithMarket;
        /**
         * 股票名称
         */
        private String name;
        /**
         * 涨跌幅
         */
        private double parentChg;
        /**
         * 昨日收盘价
         */
        private double yesterdayClosePrice;
        /**
         * 最新价
         */
        private double lastPrice;
        /**
         * 价格小数位数
         */
        private int priceScale;
        /**
         * 显示的小数位数
         */
        private int displayDecimal;
        /**
         * 是否被选择的
         */
        private boolean isSelect = true;

        /**
         * 证券状态<br>
         * 1熔断<br>
         * 2停牌<br>
         */
        private int stockStatus;

        /**
         * Only code and name are set; the numbers stay 0, so stockStatus 0 makes both isSuspension
         * and isSidecar false.
         */
        public HotStockItem(String codeWithMarket, String name) {
            this.codeWithMarket = codeWithMarket;
            this.name = name;
        }

        /**
         * The parameter order puts lastPrice before yesterdayClosePrice, unlike the field
         * declarations, so callers must follow the signature.
         */
        public HotStockItem(String codeWithMarket, String name, double parentChg, double lastPrice, double yesterdayClosePrice, int priceScale, int displayDecimal, int stockStatus) {
            this.codeWithMarket = codeWithMarket;
            this.name = name;
            this.parentChg = parentChg;
            this.yesterdayClosePrice = yesterdayClosePrice;
            this.lastPrice = lastPrice;
            this.priceScale = priceScale;
            this.displayDecimal = displayDecimal;
            this.stockStatus = stockStatus;
        }

        public String getCodeWithMarket() {
            return codeWithMarket;
        }

        public void setCodeWithMarket(String codeWithMarket) {
            this.codeWithMarket = codeWithMarket;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public double getParentChg() {
            return parentChg;
        }

        public void setParentChg(double parentChg) {
            this.parentChg = parentChg;
        }

        public double getYesterdayClosePrice() {
            return yesterdayClosePrice;
        }

        public void setYesterdayClosePrice(double yesterdayClosePrice) {
            this.yesterdayClosePrice = yesterdayClosePrice;
        }

        public double getLastPrice() {
            return lastPrice;
        }

        public void setLastPrice(double lastPrice) {
            this.lastPrice = lastPrice;
        }

        public int getPriceScale() {
            return priceScale;
        }

        public void setPriceScale(int priceScale) {
            this.priceScale = priceScale;
        }

        public int getDisplayDecimal() {
            return displayDecimal;
        }

        public void setDisplayDecimal(int displayDecimal) {
            this.displayDecimal = displayDecimal;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }

        /**
         * 1熔断
         * 2停牌
         */
        public void setStockStatus(int stockStatus) {
            this.stockStatus = stockStatus;
        }

        public int getStockStatus() {
            return stockStatus;
        }

        /**
         * Compares against 2 exactly, so any other value, including the 0 left by the two-argument
         * constructor, reads as not suspended.
         */
        public boolean isSuspension() {
            return stockStatus == 2;
        }

        public boolean isSidecar() {
            return stockStatus == 1;
        }

        /**
         * Object.clone makes a field-by-field copy; because every field is a primitive or an
         * immutable String, the copy can be changed without affecting the original. The class
         * implements Cloneable, so super.clone does not throw here.
         */
        @Override
        public Object clone() {
            HotStockItem o = null;
            try {
                o = (HotStockItem) super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return o;
        }
    }
}
