package com.elveza.android.network.data;

import com.elveza.android.network.bean.MinuteLineData;

/**
 * A {@link MinuteLineData} under the name the 5095 parser uses.
 */
public class MinuteData extends MinuteLineData {
}
