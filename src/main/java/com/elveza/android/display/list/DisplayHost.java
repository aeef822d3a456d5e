/*
 * Hooks a list controller calls on its host to get the model registered with a listener, the
 * adapter, RecyclerView setup and the no-data hint.
 */
package com.elveza.android.display.list;

import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.display.model.callback.DataListener;

/**
 * 列表的宿主（通常是Fragment）：创建并注册数据Model、创建Adapter、定制RecyclerView、提供无数据提示。
 *
 * @param <M> 列表数据Model
 * @param <A> 列表Adapter
 */
public interface DisplayHost<M, A> {

    M onCreateAndRegisterModel(DataListener listener);

    A onCreateAdapter();

    void onCustomizeRecyclerView(RecyclerView recyclerView);

    String onGetNoDateHint();
}
