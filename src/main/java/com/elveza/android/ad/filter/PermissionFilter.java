/*
 * Delegates ad filtering entirely to PermissionManager2.filter and returns its result as this
 * chain step's output.
 */
package com.elveza.android.ad.filter;

import com.elveza.android.ad.AdFilter;
import com.elveza.permission.PermissionItem;
import com.elveza.permission.PermissionManager2;

import java.util.List;

public class PermissionFilter<T extends PermissionItem> implements AdFilter<T> {

    @Override
    public List<T> filter(List<T> items) {
        return PermissionManager2.filter(items);
    }
}
