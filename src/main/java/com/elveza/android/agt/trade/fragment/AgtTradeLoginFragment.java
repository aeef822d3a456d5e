package com.elveza.android.agt.trade.fragment;

import com.elveza.android.usa.trade.fragment.UsaTradeLoginFragment;

/**
 * The A-share connect login. A-share connect orders go through the Hong Kong/US account, so this is
 * the account's {@link UsaTradeLoginFragment}.
 */
public class AgtTradeLoginFragment extends UsaTradeLoginFragment {
}
