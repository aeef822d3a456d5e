package com.elveza.android.util;

import android.util.SparseArray;
import android.view.View;

/**
 * Finds child views of a list item once and keeps them in the item view's tag for the item's
 * reuse. An item view whose tag holds something else is searched every time.
 */
public class ViewHolderUtil {

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View itemView, int id) {
        Object tag = itemView.getTag();
        if (tag != null && !(tag instanceof SparseArray)) {
            return (T) itemView.findViewById(id);
        }
        SparseArray<View> children = (SparseArray<View>) tag;
        if (children == null) {
            children = new SparseArray<>();
            itemView.setTag(children);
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
