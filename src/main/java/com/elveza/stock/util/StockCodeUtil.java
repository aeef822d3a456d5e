package com.elveza.stock.util;

/**
 * Small helpers on a code with market prefix for the Shanghai/Shenzhen money-flow and bond views:
 * which of the two exchanges, the market number the protocols take, and the bare code.
 */
public final class StockCodeUtil {
    /** Market number of Shenzhen codes (see {@link StockMarketUtil#getMarketType(String)}). */
    public static final int MARKET_SZ = 0;
    /** Market number of Shanghai codes. */
    public static final int MARKET_SH = 1;

    private StockCodeUtil() {
    }

    public static boolean isShanghai(String codeWithMarket) {
        return codeWithMarket != null && StockMarketUtil.getMarketType(codeWithMarket) == MARKET_SH;
    }

    public static boolean isShenzhen(String codeWithMarket) {
        return codeWithMarket != null && codeWithMarket.length() > 2
                && StockMarketUtil.getMarketType(codeWithMarket) == MARKET_SZ;
    }

    /** The market number of the code, as the money-flow history request takes it. */
    public static int getMarketFlag(String codeWithMarket) {
        return StockMarketUtil.getMarketType(codeWithMarket);
    }

    /**
     * The code without its market prefix; with {@code keepWhenUnknown} a code whose market is not
     * recognised is returned whole.
     */
    public static String getPureCode(String codeWithMarket, boolean keepWhenUnknown) {
        if (keepWhenUnknown && !StockMarketUtil.hasMarketPrefix(codeWithMarket)) {
            return codeWithMarket;
        }
        return StockMarketUtil.stripMarketPrefix(codeWithMarket);
    }

}
