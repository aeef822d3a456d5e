package com.elveza.android.lib.tracking.core.utils;

/**
 * Another name for {@link AppContextHolder}: {@code getContext()} gives the application context.
 */
public class ContextUtil extends AppContextHolder {
}
