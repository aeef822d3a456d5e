/*
 * Outside code: a stand-in for Tencent Mars (com.tencent.mars), which no registry serves, written
 * from its callers in this project.
 */
package com.tencent.mars;

/**
 * Stand-in for Tencent Mars' BaseEvent: tells the engine about app state changes. With no native
 * engine the foreground flag is only kept.
 */
public class BaseEvent {

    private static volatile boolean foreground;

    public static void onForeground(boolean forground) {
        foreground = forground;
    }
}
