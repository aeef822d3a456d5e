package com.elveza.core.intl.text;

import com.elveza.intl.LocaleManager;

public class StringConstants {

    public static String label1  = LocaleResources.getString("");
    public static String label2  = LocaleResources.getString("");
    public static String label3  = LocaleResources.getString("");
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

    static {
        loadAll();
        LocaleManager.getInstance().addSecondaryListener(() -> reloadAll());
    }

    private static void reloadAll() {
        loadAll();
    }

    private static void loadAll() {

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
        label4 = LocaleResources.getString("","");
    }
}
