/*
 * Maps each item to a view type, and each view type to an item adapter.
 */
package com.elveza.emis.lib.ui.recyclerview.multi;

public interface MultiTypeSupport<E> {

  int getViewType(E data, int position);

  ItemViewAdapter<? extends E> onCreateItemViewAdapter(int viewType);
}
