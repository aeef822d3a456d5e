package com.elveza.cache;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A key-value store of strings kept as files in one folder, one file per key. Objects other than
 * strings are stored as their JSON.
 */
public class DiskCache {

    private static final String TAG = "DiskCache";

    private static final String DEFAULT_DIR = "disk_cache";

    private static final Map<String, DiskCache> sCaches = new HashMap<>();

    private static final Gson GSON = new Gson();

    private final File directory;

    private DiskCache(File directory) {
        this.directory = directory;
    }

    /**
     * The cache kept in the given folder; the same folder always gives the same instance.
     */
    public static DiskCache open(File directory) {
        synchronized (sCaches) {
            String path = directory.getAbsolutePath();
            DiskCache cache = sCaches.get(path);
            if (cache == null) {
                cache = new DiskCache(directory);
                sCaches.put(path, cache);
            }
            return cache;
        }
    }

    /**
     * The app's shared cache, in a folder under the context's cache directory.
     */
    public static DiskCache getInstance(Context context) {
        return open(new File(context.getCacheDir(), DEFAULT_DIR));
    }

    /**
     * The stored string, or null when the key has none or it cannot be read.
     */
    public synchronized String get(String key) {
        File file = fileFor(key);
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int offset = 0;
            while (offset < data.length) {
                int n = in.read(data, offset, data.length - offset);
                if (n < 0) {
                    break;
                }
                offset += n;
            }
            return new String(data, 0, offset, StandardCharsets.UTF_8);
        } catch (IOException e) {
            Log.e(TAG, "read failed: " + key, e);
            return null;
        }
    }

    /**
     * Stores the value under the key; a null value removes the key. Returns whether it was written.
     */
    public synchronized boolean put(String key, Object value) {
        File file = fileFor(key);
        if (value == null) {
            return !file.exists() || file.delete();
        }
        String content = value instanceof String ? (String) value : GSON.toJson(value);
        if (!directory.isDirectory() && !directory.mkdirs()) {
            Log.e(TAG, "cannot create " + directory);
            return false;
        }
        File tmp = new File(directory, file.getName() + ".tmp");
        try (OutputStream out = new FileOutputStream(tmp)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e(TAG, "write failed: " + key, e);
            tmp.delete();
            return false;
        }
        return tmp.renameTo(file);
    }

    /**
     * Removes every stored key.
     */
    public synchronized void clear() {
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private File fileFor(String key) {
        return new File(directory, Integer.toHexString(key.hashCode()) + "_" + key.replaceAll("[^A-Za-z0-9_.-]", "_"));
    }
}
