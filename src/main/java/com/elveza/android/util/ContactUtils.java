package com.elveza.android.util;

/**
 * Pieces of a contact's name, split for sorting: each piece is Latin text, the pinyin of a Chinese
 * character, or text of another kind.
 */
public class ContactUtils {

    public static final int TYPE_LATIN = 1;
    public static final int TYPE_PINYIN = 2;
    public static final int TYPE_UNKNOWN = 3;

    /** One piece of a name: its kind ({@link #TYPE_PINYIN}, ...) and its text. */
    public static class ContactRecord {
        public int type;
        public String text;

        public ContactRecord(int type, String text) {
            this.type = type;
            this.text = text;
        }
    }
}
