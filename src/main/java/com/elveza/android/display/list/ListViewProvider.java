/*
 * Extends ViewProvider with the pull-to-refresh layout, which ListController requires to be
 * non-null.
 */
package com.elveza.android.display.list;

import com.elveza.emis.lib.ui.ptrlayout.EMPtrLayout;

/**
 * 通过该接口，ListController将需要用到的View控件交给Fragment提供。
 */
public interface ListViewProvider extends ViewProvider {

    EMPtrLayout getPtrLayout();
}
