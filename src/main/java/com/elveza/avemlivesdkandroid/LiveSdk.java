/*
 * Creates a private singleton eagerly and keeps a static, writable enabled flag that starts false.
 */
package com.elveza.avemlivesdkandroid;

public class LiveSdk {

    private static LiveSdk instance = new LiveSdk();
    public static boolean enabled = false;

    private LiveSdk() {

    }
}
