package com.elveza.android.logevent;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Turns a throwable with its causes into text for an exception record.
 */
public final class StackTraceFormatter {

    private StackTraceFormatter() {
    }

    public static String format(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        StringWriter out = new StringWriter();
        PrintWriter writer = new PrintWriter(out);
        throwable.printStackTrace(writer);
        writer.flush();
        return out.toString();
    }
}
