/*
 * Supplies the account library's gToken from SecurityTokenManager, turning a null token into an
 * empty string so callers never get null.
 */
package com.elveza.android.berlin.impl;

import com.elveza.account.callback.GtokenProvider;
import com.elveza.android.berlin.support.SecurityTokenManager;

public class AccountInfoProvider implements GtokenProvider {
    @Override
    public String getGtoken() {
        final String gtoken = SecurityTokenManager.getInstance().fetchGtoken();
        return null == gtoken? "": gtoken;
    }
}
