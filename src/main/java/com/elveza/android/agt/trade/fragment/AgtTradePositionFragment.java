package com.elveza.android.agt.trade.fragment;

import com.elveza.android.hk.trade.fragment.HkTradePositionFragment;

/**
 * The A-share connect positions. A-share connect orders go through the Hong Kong account, so this is
 * the account's {@link HkTradePositionFragment}.
 */
public class AgtTradePositionFragment extends HkTradePositionFragment {
}
