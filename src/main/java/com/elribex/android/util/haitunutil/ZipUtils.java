/*
 * Extracts zip archives on a background thread and builds zip archives from a single file or from
 * a directory's contents using zip4j. extractAsync hands the work to a new thread and reports the
 * result through Callback. The zip methods run on the caller's thread and throw ZipException on
 * failure.
 */
package com.elribex.android.util.haitunutil;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;

import java.io.File;
import java.util.ArrayList;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.exception.ZipException;

/**
 * Description:
 * 压缩文件相关
 */

public final class ZipUtils {
    private static final String TAG = "u";

    private ZipUtils() {
        throw new AssertionError();
    }

    public static void extractAsync(final String zipPath, final String destDir,
            @Nullable final String password, final Callback callback) {
        // The callback methods run on this worker thread, not on the caller's thread, so callers
        // that touch views must switch threads themselves.
        EMThreadFactory.newThread(ThreadPriority.NORMAL).start(new Runnable() {
            @Override
            public void run() {
                extract(zipPath, destDir, password, callback);
            }
        });
    }

    /**
     * 提取zip文件内容到指定路径
     */
    private static void extract(String zipPath, String destDir, String password, Callback callback) {
        ZipFile zFile;
        try {
            zFile = new ZipFile(zipPath);
            // The password is applied only to encrypted archives and only when it is non-empty;
            // otherwise extraction runs without one.
            if (zFile.isEncrypted() && !TextUtils.isEmpty(password)) {
                zFile.setPassword(password);
            }
            zFile.extractAll(destDir);
            callback.onSuccess();
        } catch (ZipException e) {
            e.printStackTrace();
            callback.onFailure();
        }
    }

    public static void zipFile(@NonNull File file, @NonNull File zipFile) throws ZipException {
        // An existing target is deleted so the entries go into a fresh archive instead of being
        // added to an old one; when there is no target, missing parent folders are created.
        if (zipFile.exists()) {
            zipFile.delete();
        } else {
            File parent = zipFile.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
        }
        ZipFile zip = new ZipFile(zipFile);
        ZipParameters zipParameters = new ZipParameters();
        zipParameters.setEncryptFiles(false);
        // Compression method 8 is deflate in the zip format, used here at level 5 with file
        // encryption turned off.
        zipParameters.setCompressionMethod(8);
        zipParameters.setCompressionLevel(5);
        zipParameters.setEncryptionMethod(0);

        zip.addFile(file, zipParameters);
    }

    public static void zipDirectory(@NonNull File file, @NonNull File zipFile) throws
            ZipException {
        if (zipFile.exists()) {
            zipFile.delete();
        } else {
            File parent = zipFile.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
        }
        ZipFile zip = new ZipFile(zipFile);
        ZipParameters zipParameters = new ZipParameters();
        zipParameters.setEncryptFiles(false);
        zipParameters.setCompressionMethod(8);
        zipParameters.setCompressionLevel(5);
        zipParameters.setEncryptionMethod(0);

        if (file.exists()) {
            // Only direct children whose names don't end in ".log" are added. listFiles returns
            // null for a non-directory, so a plain file or an empty folder adds nothing.
            File[] files = file.listFiles();
            ArrayList<File> filesToAdd = new ArrayList<>();
            if (files != null && files.length != 0) {
                for (File fileTmp :files) {
                    if (fileTmp != null) {
                        String fileName = fileTmp.getName();
                        if (!TextUtils.isEmpty(fileName) && !fileName.endsWith(".log")) {
                            filesToAdd.add(fileTmp);
                        }
                    }
                }
            }

            if (filesToAdd.size() != 0) {
                zip.addFiles(filesToAdd, zipParameters);
            }
        }
    }

    public interface Callback {
        void onSuccess();

        void onFailure();
    }
}
