package com.elveza.emis.lib.ui.ptrlayout.base;

import com.elveza.emis.lib.ui.ptrlayout.indicator.PtrIndicator;

/**
 * Follows the states of a {@link PtrFrameLayout} header: reset, pulled (prepare), refreshing,
 * complete, and each move of the header.
 */
public interface PtrUIHandler {

    void onUIReset(PtrFrameLayout frame);

    void onUIRefreshPrepare(PtrFrameLayout frame);

    void onUIRefreshBegin(PtrFrameLayout frame);

    void onUIRefreshComplete(PtrFrameLayout frame, boolean success);

    void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator);
}
