package com.elveza.android.network.bean;

import com.elveza.android.network.quote.TickDataResult;

/**
 * The minute line under the name the 5513, 5523 and 5529 parsers use.
 */
public class MinuteData extends TickDataResult {
}
