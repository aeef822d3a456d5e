package com.elveza.android.agt.trade.fragment;

import com.elveza.android.hk.trade.fragment.HkBuySellFrameFragment;

/**
 * The A-share connect buy and sell page. A-share connect orders go through the Hong Kong account, so this is
 * the account's {@link HkBuySellFrameFragment}.
 */
public class AgtBuySellFrameFragment extends HkBuySellFrameFragment {
}
