package com.elveza.android.stocktable.ui.fragment.market;

import com.elveza.android.sdk.net.socket.protocol.p5501.P5501Request;
import com.elveza.android.lib.net.socket.field.SocketField;

/**
 * The US after-hours list: all US stocks ranked by their extended-hours quote change rate.
 */
public class USPostStockListFragment extends USPreStockListFragment {

    @Override
    protected SocketField sortField() {
        return P5501Request.PRE_QUOTE_RATE;
    }
}
