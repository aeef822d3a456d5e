package com.elveza.android.agt.trade.fragment;

import com.elveza.android.hk.trade.fragment.HkTradeDailyEntrustFragment;

/**
 * Today's A-share connect orders. A-share connect orders go through the Hong Kong account, so this is
 * the account's {@link HkTradeDailyEntrustFragment}.
 */
public class AgtTradeDailyEntrustFragment extends HkTradeDailyEntrustFragment {
}
