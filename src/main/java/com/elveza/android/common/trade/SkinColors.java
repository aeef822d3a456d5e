/*
 * Holds shared color pairs for trade screens as interface constants, each ColorPair joining two
 * color resource ids. The two static methods resolve the qrqmAssetColors pair into color ints
 * through ResourceUtil on each call, primary for up and secondary for down.
 */
package com.elveza.android.common.trade;

import com.elveza.android.trade.R;
import com.elveza.android.util.ResourceUtil;
import com.elveza.stock.util.QuoteColorSettings;

public interface SkinColors {

    /**
     * Interface fields are implicitly public static final, so each pair is built once and shared
     * by every user of SkinColors.
     */
    QuoteColorSettings.ColorPair colorPairSkin316 = new QuoteColorSettings.ColorPair(R.color.em_skin_color_316, R.color.em_skin_color_315);

    QuoteColorSettings.ColorPair colorPairSkin20 = new QuoteColorSettings.ColorPair(R.color.em_skin_color_20, R.color.em_skin_color_19);

    QuoteColorSettings.ColorPair colorPairSkin20Alt = new QuoteColorSettings.ColorPair(R.color.em_skin_color_20, R.color.em_skin_color_19_1);

    QuoteColorSettings.ColorPair colorPairSkin20Sa = new QuoteColorSettings.ColorPair(R.color.em_skin_color_20, R.color.em_skin_color_23);

    QuoteColorSettings.ColorPair assetBannerColors = new QuoteColorSettings.ColorPair(R.color.trade_brief_banner_asset_dryk_red_color, R.color.trade_brief_banner_asset_dryk_green_color);

    QuoteColorSettings.ColorPair qrqmAssetColors = new QuoteColorSettings.ColorPair(R.color.trade_qrqm_assert_red_color, R.color.trade_qrqm_assert_green_color);

    QuoteColorSettings.ColorPair colorPairSkin412 = new QuoteColorSettings.ColorPair(R.color.em_skin_color_412, R.color.em_skin_color_413);

    /** 资产上涨（盈利）颜色 */
    static int getUpColor() {
        // The color is resolved on each call rather than cached, so the returned int follows
        // whatever ResourceUtil yields at that moment.
        return ResourceUtil.getColor(qrqmAssetColors.getPrimary());
    }

    /** 资产下跌（亏损）颜色 */
    static int getDownColor() {
        return ResourceUtil.getColor(qrqmAssetColors.getSecondary());
    }
}
