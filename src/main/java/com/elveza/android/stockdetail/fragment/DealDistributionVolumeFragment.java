package com.elveza.android.stockdetail.fragment;

import com.elveza.android.data.DataBundle;
import com.elveza.android.data.PriceFormatter;
import com.elveza.android.sdk.net.socket.protocol.p5514.P5514Protocol;

/**
 * 分量成交: the day's deals grouped by their size, in powers of ten of the deal volume (1, 10, 100,
 * ...), active buys and sells apart, drawn as {@link DealDistributionPriceFragment} draws prices.
 */
public class DealDistributionVolumeFragment extends DealDistributionPriceFragment {

    /** The group of a deal: the power of ten its volume reaches. */
    @Override
    protected long groupKey(DataBundle deal) {
        long volume = deal.get(P5514Protocol.DEAL_VOLUME);
        long bucket = 1;
        while (bucket * 10 <= volume) {
            bucket *= 10;
        }
        return bucket;
    }

    @Override
    protected String groupLabel(long key) {
        return PriceFormatter.formatPrice(key, volumeDecimals, volumeDecimals) + "+";
    }
}
