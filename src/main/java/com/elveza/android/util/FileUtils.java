/*
 * Measures a file or a whole directory tree in bytes and converts the total to B, KB, MB or GB
 * rounded to two decimals; it also reads a file into a byte array and creates a fresh empty file.
 * getFormattedSize chooses getDirectorySize, which sums getFileLength over every nested regular
 * file, or getFileLength for a single file, and passes the byte count to formatSize. Size and read
 * failures are printed or logged and turned into 0 or null instead of being thrown; only
 * createFile lets an IOException reach the caller.
 */
package com.elveza.android.util;

import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class FileUtils {

    /**
     * 取得指定文件的大小
     */
    public static long getFileLength(File file) {
        // Missing file or any read error yields 0; the size is the file's length as reported by
        // the file system.
        FileInputStream fis = null;
        long length = 0;
        try {
            if (file.exists()) {
                fis = new FileInputStream(file);
                length = file.length();
            } else {
                Log.e("获取文件大小", "文件不存在!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // fis is only set when the file existed, so closing happens only then; a failed close
            // is printed and the length already taken is still returned.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return length;
    }

    /**
     * 格式化文件占用的空间
     *
     * @param path     文件路径
     * @param sizetype 1--B,2--KB,3--MB,4--GB
     */
    public static double getFormattedSize(String path, int sizetype) {
        // Null or empty paths return 0 before any File object is built.
        if (TextUtils.isEmpty(path)) {
            return 0;
        }

        File f = new File(path);
        // If the size lookup throws, blockSize stays 0 and formatSize still runs, giving 0.0.
        long blockSize = 0;
        try {
            if (f.isDirectory()) {
                // 如果是目录，就使用递归
                blockSize = getDirectorySize(f);
            } else {
                // 如果是文件，使用FileInputStream获取文件大小
                blockSize = getFileLength(f);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("获取文件大小", "获取失败!");
        }
        return formatSize(blockSize, sizetype);
    }


    /**
     * 取得指定目录的大小
     */
    private static long getDirectorySize(File f) throws Exception {
        long size = 0;
        // Each subdirectory is summed by recursion; an Exception thrown anywhere in the tree
        // reaches getFormattedSize, whose catch reports 0 for the whole tree.
        File flist[] = f.listFiles();
        for (int i = 0; i < flist.length; i++) {
            if (flist[i].isDirectory()) {
                size = size + getDirectorySize(flist[i]);
            } else {
                size = size + getFileLength(flist[i]);
            }
        }
        return size;
    }

    /**
     * 以一定格式输出文件大小
     *
     * @param size     文件大小
     * @param sizetype 单位
     */
    public static double formatSize(long size, int sizetype) {
        // Locale.US fixes '.' as the decimal separator so Double.valueOf can parse the formatted
        // text whatever the device locale; "#.00" keeps two decimals, e.g. 2621440 bytes with
        // sizetype 3 gives 2621440 / 1048576 = "2.50", which becomes 2.5.
        DecimalFormat df = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
        double ffsize = 0;
        switch (sizetype) {
            case 1:
                ffsize = Double.valueOf(df.format((double) size));
                break;
            case 2:
                ffsize = Double.valueOf(df.format((double) size / 1024));
                break;
            case 3:
                ffsize = Double.valueOf(df.format((double) size / 1048576));
                break;
            case 4:
                ffsize = Double.valueOf(df.format((double) size / 1073741824));
                break;
            // Any sizetype outside 1 to 4 returns 0.
            default:
                break;
        }
        return ffsize;
    }

    /**
     * 从文件读取字节数组
     */
    public static byte[] readFileBytes(String path) {
        // Reads in 1024-byte chunks until read returns -1; a missing file or a read error is
        // printed and the method returns null, so callers must check for null.
        try {
            File file = new File(path);
            FileInputStream in = new FileInputStream(file);

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];

            int count;
            try {
                while ((count = in.read(buffer)) != -1) {
                    stream.write(buffer, 0, count);
                }
            } finally {
                // The inner finally closes the input even when a read throws, before the outer
                // catch handles the IOException.
                in.close();
            }
            stream.close();
            return stream.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 创建文件，如果父目录不存在的话自动创建
     *
     * @param path 文件路径
     */
    public static File createFile(String path) throws IOException {
        // An existing file at path is deleted first, so the returned File names a newly created,
        // empty file; mkdirs creates every missing ancestor directory.
        File file = new File(path);

        if (file.exists()) {
            file.delete();
        }

        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();    // 创建父目录
        }

        file.createNewFile();

        return file;
    }

}
