/*
 * Keeps one active flag, true by default, for fragments that can be switched on and off;
 * subclasses override setActive and call super to keep it current.
 */
package com.elveza.android.stocktable.ui.fragment.quote;

import com.elveza.android.stocktable.ui.fragment.SegmentAwareFragment;

public abstract class QuoteTabBaseFragment extends SegmentAwareFragment implements ActivatableFragment {
    private boolean active = true;

    @Override
    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public boolean isActive() {
        return active;
    }
}
