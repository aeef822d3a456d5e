package com.elveza.android.stocktable.ui.fragment.quote;

/**
 * A quote page that its tab container switches on when it is the shown tab and off otherwise, so
 * only the shown page polls its quotes.
 */
public interface ActivatableFragment {

    void setActive(boolean active);

    boolean isActive();
}
