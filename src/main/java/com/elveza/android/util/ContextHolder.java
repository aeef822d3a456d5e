package com.elveza.android.util;

/**
 * The application context; see {@link AppContextHolder}.
 */
public class ContextHolder extends AppContextHolder {
}
