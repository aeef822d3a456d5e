package com.elveza.android.agt.trade.fragment;

import com.elveza.android.hk.trade.fragment.HkTradeDailyDealFragment;

/**
 * Today's A-share connect deals. A-share connect orders go through the Hong Kong account, so this is
 * the account's {@link HkTradeDailyDealFragment}.
 */
public class AgtTradeDailyDealFragment extends HkTradeDailyDealFragment {
}
