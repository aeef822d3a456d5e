package com.elveza.android.gubainfo.qa.bean;

/**
 * Marks the head row of the Q&amp;A home list (the entry to ask a question).
 */
public class HeadData {
}
