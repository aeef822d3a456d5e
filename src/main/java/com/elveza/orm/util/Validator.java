/*
 * Throws IllegalArgumentException with the caller's message when a value is null or a condition is
 * false, and otherwise returns without doing anything.
 */
package com.elveza.orm.util;

/**
 * Argument checks that throw IllegalArgumentException with the given message.
 */
public final class Validator {
    private Validator() {
    }

    public static void notNull(Object object, String message) {
        if (object == null) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void isTrue(boolean expression, String message) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }
}
