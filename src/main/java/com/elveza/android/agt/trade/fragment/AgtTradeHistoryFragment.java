package com.elveza.android.agt.trade.fragment;

import com.elveza.android.hk.trade.fragment.HkTradeHistoryFragment;

/**
 * The A-share connect order and deal history. A-share connect orders go through the Hong Kong account, so this is
 * the account's {@link HkTradeHistoryFragment}.
 */
public class AgtTradeHistoryFragment extends HkTradeHistoryFragment {
}
