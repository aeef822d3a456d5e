package com.elveza.android.news.fragment;

import com.elveza.android.display.fragment.DsyFragment;
import com.elveza.android.display.model.EventDispatcher;

/**
 * Base of the news fragments: the display framework's fragment (request-model manager, segment
 * manager, UI-thread helpers) that also tells subclasses when it becomes visible or hidden.
 */
public abstract class NewsBaseFragment extends DsyFragment {


    @Override
    protected void onCustomResumed() {
        super.onCustomResumed();
        onVisibleChanged(true);
    }

    @Override
    protected void onCustomPaused() {
        super.onCustomPaused();
        onVisibleChanged(false);
    }

    /**
     * Called when the fragment is shown to the user (true) or leaves the screen (false).
     */
    public void onVisibleChanged(boolean isVisible) {
    }
}
