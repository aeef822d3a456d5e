/*
 * Holds two public, mutable static strings that any code may reassign.
 */
package com.elveza.emlive.million;

/**
 * 百万活动相关常量
 */

public class MillionConstants {

    public static String defaultText = "";

    public static String defaultLabel = "";

}
