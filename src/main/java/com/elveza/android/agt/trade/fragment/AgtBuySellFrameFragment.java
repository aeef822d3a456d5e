package com.elveza.android.agt.trade.fragment;

import com.elveza.android.common.trade.TradeConstants;
import com.elveza.android.usa.trade.fragment.UsaBuySellFrameFragment;

/**
 * The A-share connect buy and sell page. A-share connect orders go through the Hong Kong/US
 * account, so this is that account's {@link UsaBuySellFrameFragment} (keyboard layout and
 * refresh included), on the A-share connect market unless a stock's market is given.
 */
public class AgtBuySellFrameFragment extends UsaBuySellFrameFragment {

    @Override
    protected String getDefaultMarket() {
        return TradeConstants.haCode;
    }
}
