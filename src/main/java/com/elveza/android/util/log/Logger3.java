package com.elveza.android.util.log;

/**
 * Former piece of {@link Logger}; its members now stand there.
 */
public class Logger3 extends Logger {
}
