package com.elveza.android.util;

import android.util.SparseArray;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Finds child views of a list item once and keeps them, per item view, for the item's reuse.
 */
public class ViewHolderUtil {

    private static final Map<View, SparseArray<View>> holders = new WeakHashMap<>();

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View itemView, int id) {
        SparseArray<View> children;
        synchronized (holders) {
            children = holders.get(itemView);
            if (children == null) {
                children = new SparseArray<>();
                holders.put(itemView, children);
            }
        }
        View child = children.get(id);
        if (child == null) {
            child = itemView.findViewById(id);
            if (child != null) {
                children.put(id, child);
            }
        }
        return (T) child;
    }
}
