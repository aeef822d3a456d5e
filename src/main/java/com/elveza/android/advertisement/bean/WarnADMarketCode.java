/*
 * Sorts a stock code into one of several markets for pop-up ads. Each constant carries the market
 * name used in config and its own containsStock test, built from StockMarketUtil checks and, for
 * some constants, a stock type read from the database. Some tests call others: HU_SHEN_SHI_CHANG
 * gives up standard codes that GU_ZHUAN_XI_TONG claims, and QI_TA matches only codes that no other
 * constant matches, calling each other test in turn.
 */
package com.elveza.android.advertisement.bean;

import android.text.TextUtils;

import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.util.StockMarketUtil;

/**
 * 国内、港股、美股等市场
 *
 */
public enum WarnADMarketCode {

    /**
     * Standard codes count here only if GU_ZHUAN_XI_TONG does not claim them, so no standard code
     * matches both markets.
     */
    HU_SHEN_SHI_CHANG("HuShen") {
        @Override
        public boolean containsStock(String code) {
            if (code == null) {
                return false;
            }

            return (StockMarketUtil.isStandardCode(code) && !GU_ZHUAN_XI_TONG.containsStock(code))
                    || StockMarketUtil.isLegacyCode(code)
                    || isCDR(code, -1)
                    || StockMarketUtil.isMarketTypeGroupH(code, -1)
                    || StockMarketUtil.isMarketType8Or4(code, -1)
                    || StockMarketUtil.isPrefixedBasicCode(code);
        }

        /**
         * 是否是CDR
         */
        private boolean isCDR(String code, int type) {
            if (!StockMarketUtil.isEitherCode(code)) {
                return false;
            }

            // Passing -1 forces a database lookup, and the one caller passes -1, so this test can
            // query the database. If no record is found, type stays -1 and the result is false.
            if (type == -1) {
                //需要查库判断，不获取类型则不查库
                StockDataBaseHelper.StockRecord stockRecord = StockDataBaseHelper.getInstance().queryStockByCode(code);
                if (stockRecord != null) {
                    type = stockRecord.type;
                }
            }
            return type == 22;
        }
    },
    XIANG_GANG_SHI_CHANG("XiangGang") {
        @Override
        public boolean containsStock(String code) {
            if (code == null) {
                return false;
            }

            return StockMarketUtil.isHkBlockCode(code)
                    || StockMarketUtil.isPatternCode(code)
                    || StockMarketUtil.isPrefixW(code)
                    || StockMarketUtil.isWType6(code, -1)
                    || StockMarketUtil.isWType5(code, -1)
                    || StockMarketUtil.isHkIndexCode(code);
        }
    },
    MEI_GUO_SHI_CHANG("MeiGuo") {
        @Override
        public boolean containsStock(String code) {
            if (code == null) {
                return false;
            }
            return StockMarketUtil.isPrefixK(code)
                    || StockMarketUtil.isUsBlockCode(code)
                    || StockMarketUtil.isUsExchangeCode(code)
                    || StockMarketUtil.isUsType5(code, -1);
        }
    },
    GUO_NEI_QI_HUO("GuoNeiQiHuo") {
        @Override
        public boolean containsStock(String code) {
            if (code == null) {
                return false;
            }
            return StockMarketUtil.isShfeCode(code)
                    || StockMarketUtil.isPrefixL(code)
                    || StockMarketUtil.isPrefixM(code)
                    || StockMarketUtil.isPrefixN(code);
        }
    },
    GU_ZHUAN_XI_TONG("GuZhuan") {
        @Override
        public boolean containsStock(String code) {
            if (code == null) {
                return false;
            }
            // isThirdBoard rejects SZ899 codes itself, so the two tests never match the same code.
            return isThirdBoard(code, -1)
                    || isThirdBoardDaPan(code);
        }

        private boolean isThirdBoard(String code, int type) {
            if (!StockMarketUtil.isStandardCode(code)) {
                return false;
            }

            if (isThirdBoardDaPan(code)) {
                return false;
            }

            if (type == -1) {
                //需要查库判断，不获取类型则不查库
                StockDataBaseHelper.StockRecord stockRecord = StockDataBaseHelper.getInstance().queryStockByCode(code);
                if (stockRecord != null) {
                    type = stockRecord.type;
                }
            }
            return type == 81;
        }

        private boolean isThirdBoardDaPan(String code) {
            // The code must be longer than five characters, so "SZ899" alone is rejected while
            // "SZ899001" matches.
            if (code == null || code.length() <= 5) {
                return false;
            }
            return code.startsWith("SZ899");
        }
    },
    YING_GUO_SHI_CHANG("YingGuo") {
        @Override
        public boolean containsStock(String code) {
            if (code == null) {
                return false;
            }
            // These three fixed codes belong to this market without any database lookup.
            if (TextUtils.equals(code, "QQZS|FTSE") || TextUtils.equals(code, "QQZS|MCX") || TextUtils.equals(code, "QQZS|AXX")) {
                return true;
            }
            // For codes with either prefix, the stock type from the database decides the result. A
            // missing record leaves type at -1 and returns false.
            if (code.startsWith("LSEIOB|")) {
                //查db
                StockDataBaseHelper.StockRecord stockRecord = StockDataBaseHelper.getInstance().queryStockByCode(code);
                int type = -1;
                if (stockRecord != null) {
                    type = stockRecord.type;
                }
                return (type == 5 || type == 6 || type == 7 || type == 8);
            } else if (code.startsWith("LSE|")) {
                //查db
                StockDataBaseHelper.StockRecord stockRecord = StockDataBaseHelper.getInstance().queryStockByCode(code);
                int type = -1;
                if (stockRecord != null) {
                    type = stockRecord.type;
                }
                return (type == 1 || type == 3);
            } else {
                return false;
            }
        }
    },
    QI_TA("QiTa") {
        @Override
        public boolean containsStock(String code) {
            if (code == null) {
                return false;
            }
            // A code that passes isPrefixV counts here even if another market would also match it.
            if (StockMarketUtil.isPrefixV(code)) {
                return true;
            }

            //不属于以上所有市场
            for (WarnADMarketCode marketCode : WarnADMarketCode.values()) {
                // Skipping itself prevents endless recursion. Each other test may query the
                // database, which makes this the costliest check.
                if (marketCode == this) {
                    continue;
                }
                if (marketCode.containsStock(code)) {
                    return false;
                }
            }

            return true;
        }
    };

    /**
     * The market name as written in config, for example "HuShen", returned by
     * getMarketCodeInConfig.
     */
    private String marketCodeInConfig;

    WarnADMarketCode(String code) {
        this.marketCodeInConfig = code;
    }

    public String getMarketCodeInConfig() {
        return marketCodeInConfig;
    }

    public abstract boolean containsStock(String code);
}
