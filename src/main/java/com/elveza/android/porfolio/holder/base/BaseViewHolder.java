/*
 * Base class for holders of one item view: the constructor stores the view and then calls
 * initViews, so findView and getContext already work inside initViews.
 */
package com.elveza.android.porfolio.holder.base;

import android.content.Context;
import android.view.View;

public abstract class BaseViewHolder<D> {

  protected View itemView;

  public BaseViewHolder(View itemView) {
    this.itemView = itemView;

    initViews();
  }

  protected abstract void initViews();

  protected View findView(int id) {
    return itemView.findViewById(id);
  }

  protected Context getContext() {
    return itemView.getContext();
  }
}
