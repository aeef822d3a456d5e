package com.elveza.android.sdk.net.socket.protocol.p5504;

import com.elveza.android.data.DataBundle;
import com.elveza.android.data.DataKey;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.StringParser;

/**
 * The trading sessions protocol (5504) under the names the one day chart uses: the code asked for
 * and the sessions answered.
 */
public class OneDayChartProtocol extends P5504Protocol {

    public static final SocketField<String, StringParser> KEY_CODE = KEY_STOCK_CODE;
    public static final DataKey<DataBundle[]> KEY_DATA = KEY_TIME_ARRAY;
}
