/*
 * Holds fully qualified activity class names as strings, for starting or matching activities by
 * name.
 */
package com.elveza.android.constants;

public class ActivityClassNames {
    public static String homeActivity = "com.elveza.android.berlin.activity.HomeActivity";
    public static String mainActivity = "com.elveza.android.berlin.activity.MainActivity";
}
