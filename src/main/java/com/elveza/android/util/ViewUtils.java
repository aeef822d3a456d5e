package com.elveza.android.util;

import android.view.View;

/**
 * Finds and keeps child views of a list item; see {@link ViewHolderUtil}.
 */
public class ViewUtils {

    public static <T extends View> T find(View itemView, int id) {
        return ViewHolderUtil.get(itemView, id);
    }

    public static <T extends View> T findView(View itemView, int id) {
        return ViewHolderUtil.get(itemView, id);
    }
}
