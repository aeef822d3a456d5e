/*
 * Holds localized strings in public static fields that other code reads directly. Each field is
 * filled from LocaleResources.getString when the class initializes, then filled again by loadAll
 * in the static block. loadAll is also registered as a secondary locale listener, so every field
 * is reassigned after each such change. Code that copied a value earlier keeps the old text; only
 * reads of the fields themselves see an update.
 */
package com.elveza.core.intl.text;

import com.elveza.intl.LocaleManager;

public class StringConstants {

    /**
     * Java runs these initializers in textual order before the static block below, so every field
     * already holds a value when loadAll assigns it again.
     */
    public static String label1  = LocaleResources.getString("");
    public static String label2  = LocaleResources.getString("");
    public static String label3  = LocaleResources.getString("");
    /**
     * The only declaration using the two-argument form, with an explicit default returned for an
     * empty key or empty text.
     */
    public static String label4 = LocaleResources.getString("", "");
    public static String label5  = LocaleResources.getString("");
    public static String label6  = LocaleResources.getString("");
    public static String label7  = LocaleResources.getString("");
    public static String label8  = LocaleResources.getString("");
    public static String label9  = LocaleResources.getString("");
    public static String label10 = LocaleResources.getString("");
    public static String label11 = LocaleResources.getString("");
    public static String label12 = LocaleResources.getString("");
    public static String label13 = LocaleResources.getString("");
    public static String label14 = LocaleResources.getString("");
    public static String label15 = LocaleResources.getString("");
    public static String label16 = LocaleResources.getString("");
    public static String label17 = LocaleResources.getString("");
    public static String label18 = LocaleResources.getString("");
    public static String label19 = LocaleResources.getString("");
    public static String label20 = LocaleResources.getString("");
    public static String DATA_ERROR = LocaleResources.getString("");
    public static String DATA_LOSS_TIP = LocaleResources.getString("");
    public static String DATA_PARSE_ERROR_TIP = LocaleResources.getString("");
    public static String FIRST_SUFFIX = LocaleResources.getString("");
    public static String SECOND_SUFFIX = LocaleResources.getString("");
    public static String THIRD_SUFFIX = LocaleResources.getString("");
    public static String HTTP_ERROR_TIP = LocaleResources.getString("");
    public static String NETWORK_ERROR = LocaleResources.getString("");
    public static String PARSE_ERROR = LocaleResources.getString("");
    public static String MONDAY = LocaleResources.getString("");
    public static String TUESDAY = LocaleResources.getString("");
    public static String WEDNESDAY = LocaleResources.getString("");
    public static String THURSDAY = LocaleResources.getString("");
    public static String FRIDAY = LocaleResources.getString("");
    public static String SATURDAY = LocaleResources.getString("");
    public static String SUNDAY = LocaleResources.getString("");
    public static String TEN_THOUSAND_UNIT = LocaleResources.getString("");
    public static String UNIT_TEN_THOUSAND = LocaleResources.getString("");
    public static String UNIT_HUNDRED_MILLION = LocaleResources.getString("");
    public static String UNIT_TRILLION = LocaleResources.getString("");
    public static String countUnit = LocaleResources.getString("");
    public static String defaultErrorMessage = LocaleResources.getString("");
    public static String jsonErrorText = LocaleResources.getString("");
    public static String responseErrorText = LocaleResources.getString("");
    public static String tenThousand = LocaleResources.getString("");

    static {
        // Loads once more, then subscribes. Without the listener the fields would keep their
        // class-initialization text for the rest of the process.
        loadAll();
        LocaleManager.getInstance().addSecondaryListener(() -> reloadAll());
    }

    /**
     * Listener target; it does nothing beyond calling loadAll.
     */
    private static void reloadAll() {
        loadAll();
    }

    /**
     * Assigns in two groups, label5 to label20 first and then the rest. No assignment reads
     * another field, so this order has no effect on the results.
     */
    private static void loadAll() {

        // A new field has to be assigned both in its declaration and in this method, or it keeps
        // its first value after a locale change.
        label5  = LocaleResources.getString("");
        label6  = LocaleResources.getString("");
        label7  = LocaleResources.getString("");
        label8  = LocaleResources.getString("");
        label9  = LocaleResources.getString("");
        label10 = LocaleResources.getString("");
        label11 = LocaleResources.getString("");
        label12 = LocaleResources.getString("");
        label13 = LocaleResources.getString("");
        label14 = LocaleResources.getString("");
        label15 = LocaleResources.getString("");
        label16 = LocaleResources.getString("");
        label17 = LocaleResources.getString("");
        label18 = LocaleResources.getString("");
        label19 = LocaleResources.getString("");
        label20 = LocaleResources.getString("");

        label1  = LocaleResources.getString("");
        label2  = LocaleResources.getString("");
        label3  = LocaleResources.getString("");
        // Keeps the same two-argument form as the declaration, so the default is identical on
        // reload.
        label4 = LocaleResources.getString("","");
        DATA_ERROR = LocaleResources.getString("");
        DATA_LOSS_TIP = LocaleResources.getString("");
        DATA_PARSE_ERROR_TIP = LocaleResources.getString("");
        FIRST_SUFFIX = LocaleResources.getString("");
        SECOND_SUFFIX = LocaleResources.getString("");
        THIRD_SUFFIX = LocaleResources.getString("");
        HTTP_ERROR_TIP = LocaleResources.getString("");
        NETWORK_ERROR = LocaleResources.getString("");
        PARSE_ERROR = LocaleResources.getString("");
        MONDAY = LocaleResources.getString("");
        TUESDAY = LocaleResources.getString("");
        WEDNESDAY = LocaleResources.getString("");
        THURSDAY = LocaleResources.getString("");
        FRIDAY = LocaleResources.getString("");
        SATURDAY = LocaleResources.getString("");
        SUNDAY = LocaleResources.getString("");
        TEN_THOUSAND_UNIT = LocaleResources.getString("");
        UNIT_TEN_THOUSAND = LocaleResources.getString("");
        UNIT_HUNDRED_MILLION = LocaleResources.getString("");
        UNIT_TRILLION = LocaleResources.getString("");
        countUnit = LocaleResources.getString("");
        defaultErrorMessage = LocaleResources.getString("");
        jsonErrorText = LocaleResources.getString("");
        responseErrorText = LocaleResources.getString("");
        tenThousand = LocaleResources.getString("");
    }
}
