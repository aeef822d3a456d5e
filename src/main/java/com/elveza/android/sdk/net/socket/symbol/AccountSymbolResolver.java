/*
 * Gives a converted form of a symbol only under the traditional Chinese locale, and null in every
 * other case.
 */
package com.elveza.android.sdk.net.socket.symbol;

import com.elveza.android.account.util2.StringConverter;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.intl.LocaleManager;
import com.elveza.intl.model.SupportedLocale;

public class AccountSymbolResolver {
    public static String resolveSymbol(String symbol) {
        if(symbol == null)
            return null;
        if (SupportedLocale.isSameLocale(LocaleManager.getInstance().getCurrentLocale(), SupportedLocale.TRADITIONAL_CHINESE)) {
            StringConverter stringConverter = ModuleRouter.getService(StringConverter.class);
            // The converter comes from ModuleRouter on each call; any other locale falls through
            // to null, just as a null symbol does.
            return stringConverter.convert(symbol);
        }
        return null;
    }
}
