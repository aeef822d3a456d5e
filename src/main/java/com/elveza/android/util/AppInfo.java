package com.elveza.android.util;

/**
 * App name, type and version, as {@link AppInfo2} gives them.
 */
public class AppInfo extends AppInfo2 {
}
