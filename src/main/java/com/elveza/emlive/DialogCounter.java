package com.elveza.emlive;

/**
 * Counts the dialogs shown from lists, so that each one gets its own fragment tag.
 */
public class DialogCounter {

    public static int count;
}
