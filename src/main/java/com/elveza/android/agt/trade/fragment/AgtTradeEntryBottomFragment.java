package com.elveza.android.agt.trade.fragment;

import com.elveza.android.hk.trade.fragment.HkTradeEntryBottomFragment;

/**
 * The lists under the A-share connect trade entry. A-share connect orders go through the Hong Kong account, so this is
 * the account's {@link HkTradeEntryBottomFragment}.
 */
public class AgtTradeEntryBottomFragment extends HkTradeEntryBottomFragment {
}
