package com.elveza.emlive;

/**
 * Settings shared by the live pages: the kinds of replay that the replay page plays and the
 * counter that gives each dialog its own fragment tag.
 */
public class LiveConfig {

    /** A replay opened with its whole record entity. */
    public static final int VOD_TYPE_RECORD = 1;

    public static int dialogTagIndex;
}
