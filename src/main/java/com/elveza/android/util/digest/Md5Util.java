/*
 * Streams a file through MD5 in 8 KB blocks, so the whole file is never held in memory, and
 * returns the digest as hex text. A missing or unreadable file gives null.
 */
package com.elveza.android.util.digest;

import com.elveza.android.util.hex.HexUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a file's content, as lower-case hex.
 */
public final class Md5Util {

    private Md5Util() {
    }

    /**
     * Reads the file in blocks; returns null when the file is missing or cannot be read.
     */
    public static String getFileMd5(File file) {
        // Null, a missing file or a directory returns null before any stream is opened.
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            // Only the bytes read on each pass are fed to the digest, since the last block is
            // usually partial.
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            return HexUtil.toHexString(digest.digest());
        } catch (IOException | NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The stream is closed in finally on both paths, and an error on close is ignored.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
