package com.elveza.emis.lib.ui.ptrlayout.base;

import android.view.View;

/**
 * Decides whether a {@link PtrFrameLayout} may start pulling its header down, and starts the
 * refresh once the header is released far enough.
 */
public interface PtrHandler {

    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    void onRefreshBegin(PtrFrameLayout frame);
}
