package com.elveza.android.util;

/**
 * Alert dialogs, as {@link DialogUtil} builds them.
 */
public class DialogHelper extends DialogUtil {
}
