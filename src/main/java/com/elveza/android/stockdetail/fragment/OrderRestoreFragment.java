package com.elveza.android.stockdetail.fragment;

import com.elveza.android.data.DataBundle;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.protocol.p5514.P5514Protocol;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 逐笔还原: the day's deals put back together into the orders they filled (deals of the same order
 * number summed), the largest orders first, active buys red and sells green.
 */
public class OrderRestoreFragment extends DealDistributionPriceFragment {

    @Override
    protected SocketField[] requestFields() {
        return new SocketField[]{P5514Protocol.DEAL_TIME, P5514Protocol.DEAL_PRICE, P5514Protocol.DEAL_VOLUME,
                P5514Protocol.DEAL_DIRECTION, P5514Protocol.orderNoField};
    }

    /** The group of a deal: the order it filled. */
    @Override
    protected long groupKey(DataBundle deal) {
        Long orderNo = deal.get(P5514Protocol.orderNoField);
        return orderNo == null ? 0L : orderNo;
    }

    @Override
    protected String groupLabel(long key) {
        return String.valueOf(key);
    }

    @Override
    protected List<Map.Entry<Long, long[]>> rowsInOrder() {
        List<Map.Entry<Long, long[]>> rows = super.rowsInOrder();
        Collections.sort(rows, new Comparator<Map.Entry<Long, long[]>>() {
            @Override
            public int compare(Map.Entry<Long, long[]> a, Map.Entry<Long, long[]> b) {
                return Long.compare(total(b.getValue()), total(a.getValue()));
            }
        });
        return rows;
    }

    private static long total(long[] sums) {
        return sums[0] + sums[1] + sums[2];
    }
}
