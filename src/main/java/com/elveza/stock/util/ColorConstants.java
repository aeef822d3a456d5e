/*
 * Holds two shared ColorPair instances, one for skin colors and one for gradient colors, whose
 * rise and fall resource ids swap with the quote color mode.
 */
package com.elveza.stock.util;

import com.elveza.android.module.stock.api.R;

/**
 * 颜色对常量
 */
public interface ColorConstants {

    QuoteColorSettings.ColorPair skinColorPair = new QuoteColorSettings.ColorPair(R.color.em_skin_color_316, R.color.em_skin_color_315);

    QuoteColorSettings.ColorPair gradientColorPair = new QuoteColorSettings.ColorPair(R.color.up_gradient_color, R.color.down_gradient_color);
}
