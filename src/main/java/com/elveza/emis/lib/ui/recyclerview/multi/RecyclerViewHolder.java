/*
 * Holds one row's view together with the item adapter chosen for it, the owning adapter and the
 * shared context bundle. Child views are cached by id, so a repeated lookup skips findViewById.
 * The setters look up a child and return the holder so calls can be chained.
 */
package com.elveza.emis.lib.ui.recyclerview.multi;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.data.DataBundle;

@SuppressWarnings({ "Unchecked", "unused" })
public final class RecyclerViewHolder extends RecyclerView.ViewHolder {
  private final SparseArray<View> viewCache = new SparseArray<>();
  // This field is package-private so the multi-type adapter can bind through it, and raw-typed, so
  // those bind calls are unchecked.
  ItemViewAdapter itemAdapter;
  private final RecyclerView.Adapter adapter;
  private final DataBundle contextMap;

  public RecyclerViewHolder(View view, ItemViewAdapter itemAdapter, RecyclerView.Adapter adapter,
      DataBundle contextMap) {
    super(view);
    this.itemAdapter = itemAdapter;
    this.adapter = adapter;
    this.contextMap = contextMap;
  }

  public <T extends View> T findView(int id) {
    View v = viewCache.get(id);
    if (v == null) {
      v = itemView.findViewById(id);
      // An id that is not found caches null, so the search runs again on the next call. The cast
      // to T is unchecked, so a wrong type fails where the result is used.
      viewCache.put(id, v);
    }
    return (T) v;
  }

  public RecyclerView.Adapter getAdapter() {
    return adapter;
  }

  public DataBundle getContextMap() {
    return contextMap;
  }

  public  RecyclerViewHolder setText3(@IdRes int viewId, CharSequence value) {
    View view = findView(viewId);
    // A view that is not a TextView is left untouched.
    if (view instanceof TextView) {
      ((TextView) view).setText(value);
    }
    return this;
  }

  public  RecyclerViewHolder setOnClickListener2(@IdRes int viewId,
      View.OnClickListener listener) {
    View view = findView(viewId);
    view.setOnClickListener(listener);
    return this;
  }

  public RecyclerViewHolder setVisible(@IdRes int viewId, boolean visible) {
    View view = findView(viewId);
    // A hidden view uses GONE, so it takes no layout space.
    view.setVisibility(visible ? View.VISIBLE : View.GONE);
    return this;
  }
}
