/*
 * Fills the popup text slots from SecurityTokenManager: the title is the event id and the subtitle
 * is the gToken, returned without the null check that AccountInfoProvider applies.
 */
package com.elveza.android.berlin.impl;

import com.elveza.android.berlin.support.SecurityTokenManager;
import com.elveza.plus.popup.PlusTextProvider;

public class AppInfoProvider implements PlusTextProvider {

    @Override
    public String getTitle() {
        return SecurityTokenManager.getInstance().getEventId();
    }

    @Override
    public String getSubtitle() {
        return SecurityTokenManager.getInstance().fetchGtoken();
    }
}
