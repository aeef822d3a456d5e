package com.elveza.android.network.quote;

import com.elveza.android.network.data.MinuteData;

/**
 * The minute line under the name the trade web page uses; it takes what either minute parser
 * delivers.
 */
public class TickDataResult extends MinuteData {
}
