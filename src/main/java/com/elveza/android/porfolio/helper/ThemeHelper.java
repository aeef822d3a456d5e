package com.elveza.android.porfolio.helper;

import com.elveza.android.porfolio.R;

/**
 * The colour resources of the portfolio pages: rise and fall colours of prices and rates.
 */
public final class ThemeHelper {
    private ThemeHelper() {
    }

    /** Colours of a price or rate that rose or fell. */
    public static final class ThemeColors {
        private ThemeColors() {
        }

        public static int rise() {
            return R.color.invest_stock_rise;
        }

        public static int fall() {
            return R.color.invest_stock_down;
        }
    }

    /** The colour of the rates of the ranking lists. */
    public static final class ThemeColorKey {
        private ThemeColorKey() {
        }

        public static int getColorRes() {
            return R.color.pf_red_e84742;
        }
    }
}
