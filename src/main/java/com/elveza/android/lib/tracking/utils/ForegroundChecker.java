package com.elveza.android.lib.tracking.utils;

import com.elveza.android.util.AppForegroundUtil;

/**
 * Whether the app shows an activity to the user ({@code isForeground(context)}).
 */
public class ForegroundChecker extends AppForegroundUtil {
}
