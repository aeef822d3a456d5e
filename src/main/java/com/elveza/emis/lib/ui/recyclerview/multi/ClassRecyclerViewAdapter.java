/*
 * Gives a multi-type adapter a map from item class to item adapter, and lets subclasses fill that
 * map when the adapter is constructed.
 */
package com.elveza.emis.lib.ui.recyclerview.multi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ClassRecyclerViewAdapter<E> extends MultiRecyclerViewAdapter<E>
    implements MultiTypeSupport<E> {
  private Map<Class<? extends E>, ItemViewAdapter<? extends E>> adapterMap;
  private List<ItemViewAdapter<? extends E>> adapterList;

  public ClassRecyclerViewAdapter() {
    adapterMap = new HashMap<>();
    adapterList = new ArrayList<>();
    // This runs inside the constructor, so subclass field initializers have not run yet when
    // registration happens.
    registerItemAdapters(adapterMap);
  }

  protected abstract void registerItemAdapters(
      Map<Class<? extends E>, ItemViewAdapter<? extends E>> adapterMap);
}
