/*
 * Supplies the list view and the loading view to a list controller.
 */
package com.elveza.android.display.list;

import androidx.recyclerview.widget.RecyclerView;

import com.elveza.emis.lib.ui.loading.LoadingView;

/**
 * 向列表控制器提供列表控件与加载提示控件。
 */
public interface ViewProvider {

    RecyclerView getRecyclerView();

    LoadingView getLoadingView();
}
