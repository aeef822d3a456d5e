package com.elveza.storage.cache;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Keeps text (such as received trade messages) in private files, one file per key, so that it
 * survives restarts.
 */
public class HttpSender {

    private static final String DIR = "message_cache";

    private final File directory;

    public HttpSender(Context context) {
        this.directory = new File(context.getFilesDir(), DIR);
    }

    /**
     * The text stored under the key, or null when none is stored.
     */
    public String read(String key) throws IOException {
        File file = fileFor(key);
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Replaces the text stored under the key; null removes it.
     */
    public void write(String key, String data) throws IOException {
        File file = fileFor(key);
        if (data == null) {
            if (file.exists() && !file.delete()) {
                throw new IOException("cannot delete " + file);
            }
            return;
        }
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("cannot create " + directory);
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data.getBytes(StandardCharsets.UTF_8));
        }
    }

    private File fileFor(String key) {
        return new File(directory, Integer.toHexString(key.hashCode()) + "_" + key.replaceAll("[^A-Za-z0-9_.-]", "_"));
    }
}
