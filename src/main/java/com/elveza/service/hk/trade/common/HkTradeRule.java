package com.elveza.service.hk.trade.common;

/**
 * Rules of the HK/US trade: the currencies (BZ), the currency each market settles in and the
 * dark-pool mark of an order.
 */
public final class HkTradeRule {

    /** The value of an order's Jyjdbs that marks a dark-pool (grey market) order. */
    private static final String SECRET_MARKET_FLAG = "2";

    private HkTradeRule() {
    }

    /** The currencies: the id sent as Hblx and the label shown. */
    public enum BZ {
        HKD(HkTradeDict.hblx_hkd),
        USD(HkTradeDict.hblx_usd),
        RMB(HkTradeDict.hblx_cny);

        private final HkTradeDict dict;

        BZ(HkTradeDict dict) {
            this.dict = dict;
        }

        public String getId() {
            return dict.getValue();
        }

        public String getLabel() {
            return dict.getLabel();
        }
    }

    /**
     * The currency the market settles in: HKD for HK, USD for US, RMB for the A-share and connect
     * markets; null for an unknown market, so the request leaves Hblx out.
     */
    public static String getHblxAccordMarketCode(String marketCode) {
        if (HkTradeDict.scdm_hk.getValue().equals(marketCode)) {
            return BZ.HKD.getId();
        }
        if (HkTradeDict.scdm_usa.getValue().equals(marketCode)) {
            return BZ.USD.getId();
        }
        if (HkTradeDict.scdm_ha.getValue().equals(marketCode) || HkTradeDict.scdm_sa.getValue().equals(marketCode)
                || HkTradeDict.scdm_hgt.getValue().equals(marketCode) || HkTradeDict.scdm_sgt.getValue().equals(marketCode)) {
            return BZ.RMB.getId();
        }
        return null;
    }

    /** True when the order's Jyjdbs marks it as a dark-pool order. */
    public static boolean isSecretMarket(String jyjdbs) {
        return SECRET_MARKET_FLAG.equals(jyjdbs);
    }
}
