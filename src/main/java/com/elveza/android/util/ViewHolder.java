package com.elveza.android.util;

/**
 * Finds and keeps child views of a list item; see {@link ViewHolderUtil}.
 */
public class ViewHolder extends ViewHolderUtil {
}
