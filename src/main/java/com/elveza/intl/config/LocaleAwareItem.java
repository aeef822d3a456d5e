/*
 * Base class that registers each new subclass instance as a primary LocaleManager listener and
 * forwards locale changes to doOnLocaleChanged; LocaleManager.init must run before any instance is
 * created.
 */
package com.elveza.intl.config;

import com.elveza.intl.LocaleManager;

public abstract class LocaleAwareItem implements LocaleManager.LocaleChangeListener {

    public LocaleAwareItem() {
        LocaleManager.getInstance().addListener(this);
    }

    @Override
    public void onLocaleChanged() {
        doOnLocaleChanged();
    }

    protected abstract void doOnLocaleChanged();
}
