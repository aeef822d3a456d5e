/*
 * Returns the fully qualified names of the app's classes. It first reads the entries of the dex
 * file at the package code path. If that throws, it finds where this class was loaded from and
 * either walks that directory recursively or reads that jar, turning each ".class" path into a
 * dotted name. Failures are logged and whatever was gathered is returned, so callers never get an
 * exception from a failed scan.
 */
package com.elveza.android.activity.configactivity;

import android.content.Context;

import com.elveza.android.util.log.Logger;

import java.io.File;
import java.net.URL;
import java.security.CodeSource;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import dalvik.system.DexFile;

/**
 * Lists the names of the app's own classes: from its dex file on a device, or from the folder
 * or jar its classes were loaded from elsewhere (a JVM host).
 */
public final class ConfigClassScanner {

    /**
     * Private so that no instance is made; the class is used only through its static method.
     */
    private ConfigClassScanner() {
    }

    public static List<String> getConfigClassNames(Context context) {
        List<String> names = new ArrayList<>();
        // Catches Throwable because, off a device, opening a DexFile can fail with errors as well
        // as exceptions.
        try {
            DexFile dex = new DexFile(context.getPackageCodePath());
            for (Enumeration<String> entries = dex.entries(); entries.hasMoreElements(); ) {
                names.add(entries.nextElement());
            }
            dex.close();
            return names;
        } catch (Throwable e) {
            Logger.debug("ConfigClassScanner", "no dex file, scanning the class path: " + e);
        }
        try {
            CodeSource source = ConfigClassScanner.class.getProtectionDomain().getCodeSource();
            URL location = source == null ? null : source.getLocation();
            if (location == null) {
                return names;
            }
            // Going through a URI decodes escaped characters, such as spaces, in the location
            // path.
            File root = new File(location.toURI());
            if (root.isDirectory()) {
                collect(root, "", names);
            } else {
                try (JarFile jar = new JarFile(root)) {
                    for (Enumeration<JarEntry> entries = jar.entries(); entries.hasMoreElements(); ) {
                        addClass(entries.nextElement().getName(), names);
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("ConfigClassScanner", "scan failed", e);
        }
        return names;
    }

    private static void collect(File dir, String prefix, List<String> names) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // The prefix builds the package path with slashes, e.g. "com/elveza/" for files
                // two folders down.
                collect(file, prefix + file.getName() + "/", names);
            } else {
                addClass(prefix + file.getName(), names);
            }
        }
    }

    private static void addClass(String path, List<String> names) {
        if (path.endsWith(".class")) {
            // Example: "com/elveza/config/A$B.class" becomes "com.elveza.config.A$B"; other files
            // are skipped.
            names.add(path.substring(0, path.length() - ".class".length()).replace('/', '.'));
        }
    }
}
