package com.elveza.android.lib.hybrid.support.react.api;

import android.graphics.Typeface;
import android.util.SparseArray;

import com.elveza.android.lib.hybrid.core.api.DeviceApi;

import java.util.HashMap;
import java.util.Map;

/**
 * Device services of a React context. Typefaces registered by font family and style are shared by
 * every React context of the process, as fonts are loaded once.
 */
public class DeviceApiImpl implements DeviceApi {
    private static final Map<String, SparseArray<Typeface>> TYPEFACES = new HashMap<>();

    public DeviceApiImpl() {
    }

    @Override
    public void registerTypeface(String name, int style, Typeface typeface) {
        synchronized (TYPEFACES) {
            SparseArray<Typeface> styles = TYPEFACES.get(name);
            if (styles == null) {
                styles = new SparseArray<>();
                TYPEFACES.put(name, styles);
            }
            styles.put(style, typeface);
        }
    }

    @Override
    public Typeface getTypeface(String name, int style) {
        synchronized (TYPEFACES) {
            SparseArray<Typeface> styles = TYPEFACES.get(name);
            return styles != null ? styles.get(style) : null;
        }
    }
}
