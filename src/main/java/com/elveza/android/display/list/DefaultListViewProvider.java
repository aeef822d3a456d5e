/*
 * Finds the pull-to-refresh layout, RecyclerView and loading view by their fixed ids inside one
 * content view.
 */
package com.elveza.android.display.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.base.R;
import com.elveza.emis.lib.ui.loading.LoadingView;
import com.elveza.emis.lib.ui.ptrlayout.EMPtrLayout;

/**
 * 从标准列表布局（ptr_frame_layout、recycler_view、loading_view）中取出列表所需的控件。
 */
public class DefaultListViewProvider implements ListViewProvider {

    /**
     * Every getter searches under this view again on each call; findViewById yields null when the
     * layout lacks that id.
     */
    private final View content;

    public DefaultListViewProvider(View content) {
        this.content = content;
    }

    @Override
    public EMPtrLayout getPtrLayout() {
        return content.findViewById(R.id.ptr_frame_layout);
    }

    @Override
    public RecyclerView getRecyclerView() {
        return content.findViewById(R.id.recycler_view);
    }

    @Override
    public LoadingView getLoadingView() {
        return content.findViewById(R.id.loading_view);
    }
}
