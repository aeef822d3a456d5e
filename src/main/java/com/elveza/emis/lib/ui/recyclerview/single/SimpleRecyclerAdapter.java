/*
 * Base for single-layout lists. Every holder inflates the layout from onGetItemLayoutId. A full
 * bind passes the item at that position to onFillItemView, and a bind with payloads calls
 * onUpdateItemView with only the first payload.
 */
package com.elveza.emis.lib.ui.recyclerview.single;

import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.elveza.emis.lib.ui.recyclerview.DataBaseRecyclerAdapter;

import java.util.List;

public abstract class SimpleRecyclerAdapter<D>
    extends DataBaseRecyclerAdapter<D, CommonViewHolder> {

  @Override
  public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View itemView =
        LayoutInflater.from(parent.getContext()).inflate(onGetItemLayoutId(), parent, false);
    return new CommonViewHolder(itemView);
  }

  @Override
  public void onBindViewHolder(@NonNull CommonViewHolder holder, int position,
      @NonNull List<Object> payloads) {
    if (payloads.isEmpty()) {
      onBindViewHolder(holder, position);
    } else {
      // Payloads after the first are dropped; if two payloads for one item arrive in a single
      // bind, only the first is delivered.
      onUpdateItemView(holder, position, payloads.get(0));
    }
  }

  @Override
  public void onBindViewHolder(@NonNull CommonViewHolder holder, int position) {
    // There is no range check here, so dataList must be non-null and must hold this position.
    onFillItemView(holder, dataList.get(position), position);
  }

  @LayoutRes
  public abstract int onGetItemLayoutId();

  /**
   * 填充Item的视图内容
   */
  public abstract void onFillItemView(CommonViewHolder view, D data, int position);

  /**
   * 仅仅是刷新Item的部分时使用，payload为payloads中的第一个
   */
  public void onUpdateItemView(CommonViewHolder view, int position, Object payload) {
  }

  public void onConfigurationChanged(Configuration newConfig) {
    notifyDataSetChanged();
  }
}
