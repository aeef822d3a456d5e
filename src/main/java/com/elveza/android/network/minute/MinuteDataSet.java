package com.elveza.android.network.minute;

import com.elveza.android.network.bean.MinuteData;

/**
 * The minute line under the name the quote screen keeps it by; it goes to every minute parser.
 */
public class MinuteDataSet extends MinuteData {
}
