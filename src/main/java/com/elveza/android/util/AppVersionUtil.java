package com.elveza.android.util;

/**
 * App version code and name, as {@link AppInfo} gives them.
 */
public class AppVersionUtil extends AppInfo {
}
