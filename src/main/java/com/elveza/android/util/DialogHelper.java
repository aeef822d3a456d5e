package com.elveza.android.util;

/**
 * Alert dialogs, as {@link DialogUtil2} builds them.
 */
public class DialogHelper extends DialogUtil2 {
}
