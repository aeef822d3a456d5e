/*
 * Holds one row's label and display text in one of two modes: setQuote fills a price level from
 * raw numbers, formatting price and volume, while setText fills the last-price row from ready
 * strings plus a rank used for coloring. Until either runs, both texts show "--".
 */
package com.elveza.android.trade.chart.buySaleGear.model;

import com.elveza.android.data.PriceFormatter;
import com.elveza.core.format.AmountFormat;

/**
 * @comment 显示的文本内容
 */
public class GearItem extends GearEntry {

    public static final int TYPE_USUAL = 0;
    public static final int TYPE_NEW_PRICE = 1;

    /**
     * Set by the most recent setQuote or setText call; the view uses it to choose colors.
     */
    private int type = TYPE_USUAL;
    private final String label;
    private String priceText = "--";
    private String volumeText = "--";
    private long rawPrice;
    private long rawVolume;
    private long preClosePrice;
    private int rank;

    public GearItem(String label) {
        this.label = label;
    }

    public int getType() {
        return type;
    }

    public String getLabel() {
        return label;
    }

    public String getPriceText() {
        return priceText;
    }

    public String getVolumeText() {
        return volumeText;
    }

    public long getPrice() {
        return rawPrice;
    }

    public long getPreClosePrice() {
        return preClosePrice;
    }

    public int getRank() {
        return rank;
    }

    public void setQuote(long price, long volume, int decLen1, int decLen2, long yesClosePrice) {
        type = TYPE_USUAL;
        this.rawPrice = price;
        this.rawVolume = volume;
        priceText = PriceFormatter.formatPrice(price, decLen1, decLen2);
        volumeText = AmountFormat.formatCompactPlain(volume);
        this.preClosePrice = yesClosePrice;
    }

    public void setText(String price, String change, int rank) {
        type = TYPE_NEW_PRICE;
        this.rank = rank;
        priceText = price;
        volumeText = formatChange(change);
    }

    /**
     * Adds a leading "+" only to text that has no sign and no "0.00": "1.25%" becomes "+1.25%",
     * "-0.50%" and "0.00%" stay as they are, and null becomes an empty string.
     */
    private String formatChange(String rawChange) {
        if (rawChange == null) return "";
        if (rawChange.contains("0.00")) return rawChange;
        if (rawChange.contains("-") || rawChange.contains("--")) return rawChange;
        if (rawChange.contains("+")) return rawChange;
        return "+" + rawChange;
    }
}
