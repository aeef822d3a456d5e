/*
 * Holds one order-book row with a buy side and a sell side. The constructor turns raw long values
 * into display strings and colours once, and the getters only read the stored results. Price text
 * comes from PriceFormatter applied to the status parameters with precise. Colour comes from the
 * change type of that value against levelId. Anything the constructor does not set keeps its
 * default: empty strings and the em_skin_color_12 colour.
 */
package com.elveza.android.ui;

import com.elveza.android.base.R;
import com.elveza.android.data.PriceFormatter;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.SkinColorPairs;
import com.elveza.core.intl.text.LocaleResources;
import skin.lib.SkinManager;

import java.math.BigDecimal;

public class OrderBookEntry {
    /**
     * The skin colour is read once, at construction, and stored as an int. A later skin switch
     * does not update entries that already exist.
     */
    int buyColor = SkinManager.getInstance().getColor(R.color.em_skin_color_12);
    String buyNo;
    String buyPrice = "";
    String buyVolume = "";
    int sellColor = SkinManager.getInstance().getColor(R.color.em_skin_color_12);
    String sellNo;
    String sellPrice = "";
    String sellVolume = "";
    int volumeColor = SkinManager.getInstance().getColor(R.color.em_skin_color_12);

    int buyOrderId = -1;
    int buyStatus = 0;
    /**
     * Raw volumes are kept only when an order id is zero; otherwise they stay 0.
     */
    long buyVolumeRaw = 0;

    int sellOrderId = -1;
    int sellStatus = 0;
    long sellVolumeRaw = 0;

    public OrderBookEntry(long buyOrderIdParam, long buyStatusParam, long buyVolumeParam,
                          long sellOrderIdParam, long sellStatusParam, long sellVolumeParam,
                          int levelId, byte precise) {

        // Narrowing casts keep only the low 32 bits, so values beyond the int range change.
        buyOrderId = (int) buyOrderIdParam;
        buyStatus = (int) buyStatusParam;

        sellOrderId = (int) sellOrderIdParam;
        sellStatus = (int) sellStatusParam;

        // A zero id on either side puts both sides into volume-only mode: prices stay empty and
        // colours keep the default.
        if (buyOrderIdParam == 0 || sellOrderIdParam == 0) {
            buyNo = LocaleResources.getString("");
            sellNo = LocaleResources.getString("");

            buyVolumeRaw = buyVolumeParam;
            buyVolume = formatVolume(buyVolumeParam);

            sellVolumeRaw = sellVolumeParam;
            sellVolume = formatVolume(sellVolumeParam);
        } else {

            buyNo = LocaleResources.getString("") + String.valueOf(buyOrderIdParam);
            sellNo = LocaleResources.getString("") + String.valueOf(sellOrderIdParam);
            // A negative status or volume blanks this side's price and volume and keeps its
            // default colour. The sell side is judged on its own.
            if (buyStatusParam >= 0 && buyVolumeParam >= 0) {
                buyPrice = PriceFormatter.formatPrice(buyStatusParam, precise);
                buyVolume = formatVolume(buyVolumeParam);
                buyColor = resolveColor(PriceFormatter.getChangeType(buyStatusParam, (long) levelId));
            } else {
                buyPrice = "";
                buyVolume = "";
            }
            if (sellStatusParam >= 0 && sellVolumeParam >= 0) {
                sellPrice = PriceFormatter.formatPrice(sellStatusParam, precise);
                sellVolume = formatVolume(sellVolumeParam);
                sellColor = resolveColor(PriceFormatter.getChangeType(sellStatusParam, (long) levelId));
            } else {
                sellPrice = "";
                sellVolume = "";
            }
        }
    }

    @Override
    public String toString() {
        return "buy_no = " + buyNo + ", buy_price = " + buyPrice + ", buy_volume = " + buyVolume
            + " buy_priceColor = " + buyColor
            + "sell_no = " + sellNo + ", sell_price = " + sellPrice + ", sell_volume = "
            + sellVolume
            + " sell_priceColor = " + sellColor + ", volumeColor = " + volumeColor;
    }

    /**
     * HALF_UP rounding to zero decimals leaves any long unchanged, so 1234 becomes "1234" and -5
     * becomes "-5".
     */
    public static String formatVolume(long volume) {
        String s = String.valueOf(volume);
        String result = "";
        BigDecimal bigDecimal = new BigDecimal(s);
        result += bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP).longValue();
        return result;
    }

    /**
     * Maps a change type code to a colour: 1 gives the up colour, 2 the down colour, and any other
     * value the default skin colour. Here the default is read through ResourceUtil, not
     * SkinManager.
     */
    private int resolveColor(int quoteColor) {
        switch (quoteColor) {
            case 1:
                return ResourceUtil.getColor(SkinColorPairs.PriceColor.getUpColorId());
            case 2:
                return ResourceUtil.getColor(SkinColorPairs.PriceColor.getDownColorId());
            default:
                return ResourceUtil.getColor(R.color.em_skin_color_12);
        }
    }

    public int getBuyStatus() {
        return buyStatus;
    }

    public String getBuyNo() {
        return buyNo;
    }

    public String getBuyPrice() {
        return buyPrice;
    }

    public String getBuyVolume() {
        return buyVolume;
    }

    public int getSellStatus() {
        return sellStatus;
    }

    public String getSellNo() {
        return sellNo;
    }

    public String getSellPrice() {
        return sellPrice;
    }

    public String getSellVolume() {
        return sellVolume;
    }

    public int getBuyColor() {
        return buyColor;
    }

    public int getSellColor() {
        return sellColor;
    }
}
