/*
 * Holds one shared QuoteColorSettings.ColorPair built from the up-red and down-green colour
 * resources, for quote text that shows a rise or fall.
 */
package com.elveza.android.gubainfo.util;

import com.elveza.android.gubalib.R;
import com.elveza.stock.util.QuoteColorSettings;

/**
 * Description: 行情相关资源统一入口
 */
public interface GubaHQRes {

    QuoteColorSettings.ColorPair Color_Guba_Up_Down = new QuoteColorSettings.ColorPair(R.color.guba_up_red,
                                                                                       R.color.guba_down_green);

}
