package com.elveza.android.util;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Reads a text file of the app's private files folder.
 */
public class FileUtil {

    /** The UTF-8 text of the app file {@code fileName}, or null when it can't be read. */
    public static String readFile(String fileName) {
        try (FileInputStream in = AppContextHolder.getContext().openFileInput(fileName)) {
            return IOUtil.readText(in, "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }
}
