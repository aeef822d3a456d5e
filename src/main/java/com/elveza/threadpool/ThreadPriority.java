package com.elveza.threadpool;

/**
 * Priority of work handed to {@link EMThreadFactory}: IMMEDIATE work gets its own dedicated pool
 * so that it never waits behind NORMAL background work.
 */
public enum ThreadPriority {
    IMMEDIATE,
    NORMAL
}
