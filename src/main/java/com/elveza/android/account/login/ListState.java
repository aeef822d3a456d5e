/*
 * Contract for a list holder that can be cleared, read and merged.
 */
package com.elveza.android.account.login;

import java.util.List;

public interface ListState<D> {
    void clear();

    List<D> getItems();

    void merge(List<D> list, List<D> list2);
}
