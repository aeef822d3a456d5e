/*
 * Describes one item type: it inflates that type's layout, offers a hook once the holder exists,
 * and binds data either in full or from payloads.
 */
package com.elveza.emis.lib.ui.recyclerview.multi;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import java.util.List;

public abstract class ItemViewAdapter<E> {

  public abstract void bindData(RecyclerViewHolder holder, E data, int position);

  /**
   * The payload bind does nothing by default, so partial updates have no effect unless a subclass
   * overrides it.
   */
  public void bindData(RecyclerViewHolder holder, E data, int position,
      @NonNull List<Object> payloads){

  }

  public void onCreate(RecyclerViewHolder holder) {
  }

  public View onCreateView(ViewGroup parent) {
    return LayoutInflater.from(parent.getContext()).inflate(onGetLayoutId(), parent, false);
  }

  @LayoutRes
  protected abstract int onGetLayoutId();
}
