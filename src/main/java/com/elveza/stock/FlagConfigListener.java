/*
 * Receives freshly obtained config text so the implementer can parse and apply it.
 */
package com.elveza.stock;

public interface FlagConfigListener {
    void onDataParsed(String data);
}
