package com.elveza.android.util;

import android.view.View;

/**
 * Finds and keeps child views of a list item; see {@link ViewHolderUtil}.
 */
public class ViewHolder {

    public static <T extends View> T get(View itemView, int id) {
        return ViewHolderUtil.get(itemView, id);
    }
}
