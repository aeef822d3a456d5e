package com.elveza.android.util;

/**
 * Alert dialogs, as {@link DialogUtil2} builds and shows them.
 */
public class DialogUtil extends DialogUtil2 {
}
