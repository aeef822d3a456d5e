/*
 * Static map from stream URL to PrePlayEvents. take removes the entry as it returns it, so a URL
 * yields its entry once and then null.
 */
package com.elveza.emlive.player;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public class PendingRegistry {

    private static Map<String, PrePlayEvents> pending = new HashMap<>();

    public static PrePlayEvents take(@NonNull String url) {
        return pending.remove(url);
    }
}
