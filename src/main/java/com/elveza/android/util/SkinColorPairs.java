/*
 * A constant table of ColorPair values, each built from two resource ids. Most pair two skin
 * colour ids, while several pair two drawable ids for gradients and arrows. Many names share
 * identical id pairs. ColorSlots reads its rise and fall ids from priceChangeColors21 alone, and
 * PriceColor forwards to ColorSlots, so changing that one pair changes every rise and fall
 * accessor.
 */
package com.elveza.android.util;

import com.elveza.android.stock.R;
import com.elveza.stock.util.QuoteColorSettings.ColorPair;

public interface SkinColorPairs {

    /**
     * Interface fields are implicitly public static final and are built once when the interface is
     * initialized.
     */
    ColorPair defaultTextColors = new ColorPair(R.color.em_skin_color_316, R.color.em_skin_color_315);
    ColorPair accentColors91 = new ColorPair(R.color.em_skin_color_91, R.color.em_skin_color_81);
    ColorPair titleColors = new ColorPair(R.color.em_skin_color_316, R.color.em_skin_color_315);
    ColorPair subtitleColors = new ColorPair(R.color.em_skin_color_316, R.color.em_skin_color_315);
    ColorPair priceChangeColors21 = new ColorPair(R.color.em_skin_color_21, R.color.em_skin_color_24);
    ColorPair volumeColors25 = new ColorPair(R.color.em_skin_color_25, R.color.em_skin_color_27);
    ColorPair backgroundColors = new ColorPair(R.color.em_skin_color_316, R.color.em_skin_color_315);
    /**
     * Unlike the skin pairs, this one uses two fixed colour ids, and no accessor below reads it.
     */
    ColorPair riseFallColors = new ColorPair(R.color.color_ea5504, R.color.color_3074c2);

    ColorPair tabColors = new ColorPair(R.color.em_skin_color_316, R.color.em_skin_color_315);
    ColorPair listColors = new ColorPair(R.color.em_skin_color_316, R.color.em_skin_color_315);
    ColorPair headerColors = new ColorPair(R.color.em_skin_color_316, R.color.em_skin_color_315);

    ColorPair gradientColors = new ColorPair(R.color.up_gradient_color, R.color.down_gradient_color);
    ColorPair borderColors = new ColorPair(R.color.em_skin_color_316, R.color.em_skin_color_315);
    ColorPair iconColors = new ColorPair(R.color.em_skin_color_316, R.color.em_skin_color_315);
    ColorPair dividerColors = new ColorPair(R.color.em_skin_color_316, R.color.em_skin_color_315);

    /**
     * From here on most ids are drawables, not colours, so callers must load them as drawables.
     */
    ColorPair priceGradientBackgrounds = new ColorPair(R.drawable.price_up_gradient_bg, R.drawable.price_down_gradient_bg);
    ColorPair priceArrows = new ColorPair(R.drawable.price_up_arrow, R.drawable.price_up_green_arrow);
    ColorPair downArrows = new ColorPair(R.drawable.price_down_red_arrow, R.drawable.price_down_arrow);

    ColorPair arrowUpPairs = new ColorPair(R.drawable.arrow_red_up, R.drawable.arrow_green_up);
    ColorPair arrowDownPairs = new ColorPair(R.drawable.arrow_red_down, R.drawable.arrow_green_down);
    ColorPair smallArrowUpPairs = new ColorPair(R.drawable.arrow_red_up_small, R.drawable.arrow_green_up_small);
    ColorPair smallArrowDownPairs = new ColorPair(R.drawable.arrow_red_down_small, R.drawable.arrow_green_down_small);

    /**
     * These four carry the same two ids as priceChangeColors21 but are separate objects, which
     * ColorSlots does not consult.
     */
    ColorPair priceColors = new ColorPair(R.color.em_skin_color_21, R.color.em_skin_color_24);
    ColorPair PRICE_CHANGE = new ColorPair(R.color.em_skin_color_21, R.color.em_skin_color_24);
    ColorPair changeTextColor = new ColorPair(R.color.em_skin_color_21, R.color.em_skin_color_24);
    ColorPair quoteTextColor = new ColorPair(R.color.em_skin_color_21, R.color.em_skin_color_24);

    /** Drawable ids: backgrounds that flash when a quote rises or falls. */
    ColorPair quoteBackground = new ColorPair(R.drawable.price_up_gradient_bg, R.drawable.price_down_gradient_bg);
    /**
     * Shares the drawable ids of priceGradientBackgrounds and quoteBackground.
     */
    ColorPair globalIndexRateGradientColors = new ColorPair(R.drawable.price_up_gradient_bg, R.drawable.price_down_gradient_bg);

    /**
     * Colour ids of rising and falling prices, in the user's colour mode (see {@link ColorPair}).
     */
    class ColorSlots {

        /**
         * Nested classes of an interface are implicitly public and static, so these are called as
         * SkinColorPairs.ColorSlots.getRiseColor(). Rise comes from getPrimary and fall from
         * getSecondary of priceChangeColors21.
         */
        public static int getRiseColor() {
            return priceChangeColors21.getPrimary();
        }

        public static int getFallColor() {
            return priceChangeColors21.getSecondary();
        }

        /**
         * Each method from here on is an alias that returns exactly getRiseColor() or
         * getFallColor(), so retargeting those two changes all of them.
         */
        public static int riseColor() {
            return getRiseColor();
        }

        public static int fallColor() {
            return getFallColor();
        }

        public static int riseColorRes() {
            return getRiseColor();
        }

        public static int fallColorRes() {
            return getFallColor();
        }

        public static int getRiseColorRes() {
            return getRiseColor();
        }

        public static int getFallColorRes() {
            return getFallColor();
        }

        public static int getUpColor() {
            return getRiseColor();
        }

        public static int getDownColor() {
            return getFallColor();
        }

        public static int upColor() {
            return getRiseColor();
        }

        public static int downColor() {
            return getFallColor();
        }
    }

    /**
     * Colour ids of the order book's rising and falling prices, in the user's colour mode.
     */
    class PriceColor {

        /**
         * Both ids come from ColorSlots, and therefore from priceChangeColors21, so this class has
         * no pair of its own.
         */
        public static int getUpColorId() {
            return ColorSlots.getRiseColor();
        }

        public static int getDownColorId() {
            return ColorSlots.getFallColor();
        }
    }

}
