package com.elveza.android.ad;

import java.util.List;

/**
 * One rule of which ads may show: it returns the items of the list that pass it.
 */
public interface AdFilter<T> {

    List<T> filter(List<T> items);
}
