package com.elveza.emis.lib.ui.ptrlayout.base;

import com.elveza.emis.lib.ui.ptrlayout.indicator.PtrIndicator;

/**
 * A {@link PtrUIHandler} that ignores every state, for handlers that follow only some of them.
 */
public class PtrUIHandlerAdapter implements PtrUIHandler {

    @Override
    public void onUIReset(PtrFrameLayout frame) {
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame, boolean success) {
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator) {
    }
}
