/*
 * Runs a list with several view types by delegating to per-type item adapters. getItemViewType
 * asks getViewType for each item's type. onCreateViewHolder gets that type's adapter from
 * onCreateItemViewAdapter and stores it in the new holder, and both bind methods hand the item to
 * the holder's stored adapter. Every holder created here receives the DataBundle from
 * getContextMap. A null dataList or an out-of-range position is skipped instead of indexed.
 */
package com.elveza.emis.lib.ui.recyclerview.multi;

import android.content.res.Configuration;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.elveza.android.data.DataBundle;
import com.elveza.emis.lib.ui.recyclerview.DataBaseRecyclerAdapter;

import java.util.List;

public abstract class MultiRecyclerViewAdapter<E>
    extends DataBaseRecyclerAdapter<E, RecyclerViewHolder> implements MultiTypeSupport<E> {
  /**
   * The view type reported for a position that has no item.
   */
  public static final int NO_TYPE = -1;
  protected final DataBundle mMapData = new DataBundle();

  public MultiRecyclerViewAdapter<E> setData(List<E> dataList) {
    // Only the list reference is replaced, and nothing is notified, so callers must refresh the
    // adapter themselves.
    this.dataList = dataList;
    return this;
  }

  @Override
  public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    ItemViewAdapter<? extends E> itemAdapter = onCreateItemViewAdapter(viewType);
    RecyclerViewHolder holder = new RecyclerViewHolder(itemAdapter.onCreateView(parent), itemAdapter,
        this, getContextMap());
    // 调用itemAdapter的onCreate方法，传递holder
    itemAdapter.onCreate(holder);
    return holder;
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
    if (checkItems(position)) {
      return;
    }
    // 调用itemAdapter的bind方法
    Object data = dataList.get(position);
    // itemAdapter is raw-typed, so the item passes unchecked; it fits because the holder was
    // created for this position's view type.
    holder.itemAdapter.bindData(holder, data, position);
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position,
      @NonNull List<Object> payloads) {
    if (checkItems(position)) {
      return;
    }
    // 调用itemAdapter的bind方法
    if (payloads.isEmpty()) {
      // With no payloads the call goes to the superclass, whose RecyclerView.Adapter default is a
      // full rebind.
      super.onBindViewHolder(holder, position, payloads);
    } else {
      Object data = dataList.get(position);
      // Payloads go to the item adapter's partial bind, which is empty unless overridden.
      holder.itemAdapter.bindData(holder, data, position, payloads);
    }
  }

  @Override
  public int getItemViewType(int position) {
    if (checkItems(position)) {
      return NO_TYPE;
    }
    return getViewType(dataList.get(position), position);
  }

  @Override
  public int getItemCount() {
    return dataList == null ? 0 : dataList.size();
  }

  private boolean checkItems(int position) {
    // This is true when there is nothing to bind, for example a null list, or position 3 in a
    // three-item list.
    return dataList == null || position < 0 || position >= dataList.size();
  }

  public void onConfigurationChanged(Configuration newConfig) {
    // newConfig is ignored and every item is rebound.
    notifyDataSetChanged();
  }

  /**
   * The same bundle instance goes to every holder, so a value put here can be read from any item
   * adapter through its holder.
   */
  public DataBundle getContextMap() {
    return mMapData;
  }
}
