package com.elveza.emis.lib.ui.ptrlayout.base;

/**
 * The refresh handler of an EMPtrLayout; see {@link PtrHandler}. The third argument of
 * {@link #checkCanDoRefresh} is the header container.
 */
public interface RefreshChecker extends PtrHandler {
}
