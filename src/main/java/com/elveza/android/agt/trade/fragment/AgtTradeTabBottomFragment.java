package com.elveza.android.agt.trade.fragment;

import com.elveza.android.hk.trade.fragment.HkTradeTabBottomFragment;

/**
 * The tabs under the A-share connect buy and sell panel. A-share connect orders go through the Hong Kong account, so this is
 * the account's {@link HkTradeTabBottomFragment}.
 */
public class AgtTradeTabBottomFragment extends HkTradeTabBottomFragment {
}
