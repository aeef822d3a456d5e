/*
 * Static helpers that move bytes and text between input streams, assets, local files and HTTP
 * downloads. Every file write funnels into writeFile(File, InputStream), which downloadFile and
 * copyAssetToFile also use after ensureDirectory has prepared the target folder. The asset methods
 * share the application Context held in a static field. Most methods catch their own exceptions,
 * log them under the tag "IOUtil" and signal failure with an empty string, an empty array, false
 * or null. readText and readBytes pass IOException on instead.
 */
package com.elveza.android.util;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class IOUtil {

    /**
     * Captured once when the class is initialized. If it is null, the asset methods throw inside
     * their try, and their own catch turns that into an empty or null result.
     */
    private static Context appContext = AppContextHolder.getContext();

    /**
     * 读取输入流的内容，编码方式为输入参数
     *
     * @param inputStream 输入流
     * @return 输入流的内容
     * @throws IOException io 异常
     */
    public static String readText(InputStream inputStream, String charset) throws IOException {
        StringBuilder result = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, charset));
        String line;
        // Lines are rejoined with "\n" between them and no trailing newline, so "\r\n" becomes
        // "\n" and a final line break is dropped: "a\r\nb\n" yields "a\nb". An empty stream yields
        // "". The stream is not closed here, so the caller owns it.
        boolean firstLine = true;
        while ((line = reader.readLine()) != null) {
            if (!firstLine) result.append("\n");
            firstLine = false;
            result.append(line);
        }
        return result.toString();
    }

    /**
     * 读取输入流的内容
     *
     * @param inputStream 输入流
     * @return 输入流的内容
     * @throws IOException io 异常
     */
    public static byte[] readBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte buffer[] = new byte[1024];
        int length;
        // Copies in chunks of up to 1024 bytes until read returns -1, writing only the count
        // actually read, since a read may fill just part of the buffer. The stream is left open
        // for the caller.
        do {
            length = inputStream.read(buffer, 0, buffer.length);
            if (length != -1) {
                out.write(buffer, 0, length);
                out.flush();
            }
        } while (length != -1);

        return out.toByteArray();
    }

    /**
     * 读取 assets 下某个文件的内容
     *
     * @param path 相对 assets 的路径
     * @return 文本内容
     */
    public static String readAssetText(String path) {
        return readAssetText(path, "UTF-8");
    }

    /**
     * 读取 assets 下某个文件的内容
     *
     * @param path     相对 assets 的路径
     * @param encoding 文本编码，比如："UTF-8", "GBK" 等等
     * @return 文本内容，如果出现异常，返回空字符串
     */
    public static String readAssetText(String path, String encoding) {
        InputStream inputStream = null;
        try {
            // Any failure, including a missing asset or an unknown encoding name, is logged and
            // becomes "", so callers cannot tell a failed read from an empty file.
            inputStream = appContext.getAssets().open(path);
            return readText(inputStream, encoding);
        } catch (Exception e) {
            Log.e("IOUtil", e.getMessage(), e);
            return "";
        } finally {
            // The asset stream is closed on both the success and the failure path. A failure to
            // close is only logged and does not change the returned value.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.e("IOUtil", e.getMessage(), e);
                }
            }
        }
    }

    /**
     * 读取 assets 下某个文件的内容
     *
     * @param path 相对 assets 的路径
     * @return 文件内容，如果出现异常，返回空的 byte 数组
     */
    public static byte[] readAssetBytes(String path) {
        InputStream inputStream = null;
        try {
            // On failure this returns a new zero-length array, not null.
            inputStream = appContext.getAssets().open(path);
            return readBytes(inputStream);
        } catch (Exception e) {
            Log.e("IOUtil", e.getMessage(), e);
            return new byte[]{};
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.e("IOUtil", e.getMessage(), e);
                }
            }
        }
    }

    /**
     * 把一个字符串写入到文件中，使用指定的编码格式
     *
     * @param file     要写入的文件
     * @param text     字符串
     * @param encoding 编码格式
     * @return 是否成功写入
     */
    public static boolean writeFile(File file, String text, String encoding) {
        try {
            // A null text or an unsupported encoding name throws inside the try, so both end as
            // false.
            return writeFile(file, text.getBytes(encoding));
        } catch (Exception e) {
            Log.e("IOUtil", e.getMessage(), e);
            return false;
        }
    }

    /**
     * 把一个 byte 数组写入到文件中
     *
     * @param file  要写入的文件
     * @param bytes bytes 数据
     * @return 是否成功写入
     */
    public static boolean writeFile(File file, byte[] bytes) {
        return writeFile(file, new ByteArrayInputStream(bytes));
    }

    /**
     * 把 inputStream 写入到文件中
     *
     * @param file        要写入的文件
     * @param inputStream 输入流
     * @return 是否成功写入
     */
    public static boolean writeFile(File file, InputStream inputStream) {
        FileOutputStream out = null;
        try {
            // FileOutputStream creates the file or truncates an existing one, and the parent
            // directory must already exist; that is why downloadFile and copyAssetToFile call
            // ensureDirectory first.
            out = new FileOutputStream(file);
            byte data[] = new byte[1024];
            int count;
            do {
                count = inputStream.read(data, 0, data.length);
                if (count != -1) {
                    out.write(data, 0, count);
                    out.flush();
                }
            } while (count != -1);
            // Reached only after the input hit its end. The input stream is not closed here, only
            // the file stream in finally.
            return true;
        } catch (Exception e) {
            Log.e("IOUtil", e.getMessage(), e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.e("IOUtil", e.getMessage(), e);
                }
            }
        }
    }

    /**
     * 从 URL 下载文件
     *
     * @param urlParam            文件的url
     * @param targetDirectoryPath 保存的目标目录
     * @param targetFileName      保存的文件名，如果传 null, 从 urlParam 获取
     * @return 下载到的文件，如果出错返回 nulll
     */
    public static File downloadFile(String urlParam, String targetDirectoryPath, String targetFileName) {
        HttpURLConnection connection = null;        // HTTP 连接
        InputStream inputStream = null;             // 输入流
        try {
            URL url = new URL(urlParam);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            // Connect and read each time out after 3000 ms. A timeout, like any other exception,
            // ends in null.
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            connection.connect();

            // For HTTP error statuses getInputStream throws, so nothing is written and null is
            // returned.
            inputStream = connection.getInputStream();

            // 确定保存的文件名
            String fileName = targetFileName != null ? targetFileName : getFileNameFromUrl(urlParam);

            // 确定保存目录存在
            File statisticsFile = new File(targetDirectoryPath, fileName);
            ensureDirectory(targetDirectoryPath);
            // Returns the file only when the whole body was copied; a failed write falls through
            // to return null.
            if (writeFile(statisticsFile, inputStream)) return statisticsFile;

        } catch (Exception e) {
            Log.e("IOUtil", e.getMessage(), e);
        } finally {
            try {
                if (connection != null) connection.disconnect();
                if (inputStream != null) inputStream.close();
            } catch (IOException e) {
                Log.e("IOUtil", e.getMessage(), e);
            }
        }
        return null;
    }

    /**
     * 把 assets 下的文件 copy 到目标目录
     *
     * @param assetName           assets 下的文件路径
     * @param targetDirectoryPath 目标目录
     * @return 目标文件, 如果出现异常返回 null
     */
    public static File copyAssetToFile(String assetName, String targetDirectoryPath) {
        // The target keeps the asset's path as its name under targetDirectoryPath, and
        // ensureDirectory creates only targetDirectoryPath itself.
        File targetFile = new File(targetDirectoryPath, assetName);
        InputStream inputStream = null;
        try {
            ensureDirectory(targetDirectoryPath);
            inputStream = appContext.getAssets().open(assetName);
            boolean written = writeFile(targetFile, inputStream);
            return written ? targetFile : null;
        } catch (FileNotFoundException e) {
            Log.e("IOUtil", "assert not exist! -> " + assetName);
            return null;
        } catch (Exception e) {
            Log.e("IOUtil", e.getMessage(), e);
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.e("IOUtil", e.getMessage(), e);
                }
            }
        }
    }

    /**
     * 从 url 生成文件名: 取 "//" 之后第一个 '/' 开始的部分(找不到则取整个 url),
     * 再去掉字母、数字、'_'、'-' 以外的字符
     *
     * @param url url
     * @return 文件名
     */
    public static String getFileNameFromUrl(String url) {
        if (url == null) return null;
        int beginIndex = url.indexOf("//");
        beginIndex = beginIndex == -1 ? 0 : beginIndex;
        int fileNameStartIndex = url.indexOf('/', beginIndex + 2);
        String fileName = url.substring(fileNameStartIndex == -1 ? 0 : fileNameStartIndex);
        return fileName.replaceAll("[^\\w\\-_]", "");
    }

    /**
     * 确定路径存在, 如果不存在则自动创建
     *
     * @param directoryPath 路径
     * @return 如果路径可用(创建成功或本来就存在)返回 true, 否则返回 false
     */
    public static boolean ensureDirectory(String directoryPath) {
        File dirFile = new File(directoryPath);
        // mkdirs returns false when the directory already exists, so the second check accepts an
        // existing directory. A regular file at the path gives false.
        return dirFile.mkdirs() || (dirFile.exists() && dirFile.isDirectory());
    }

    /**
     * 读取文件并拷贝到新文件中
     *
     * @param oldPath 原文件路径
     * @param newPath 复制后路径
     * @return 原文件不存在或复制成功返回 true, 出现异常返回 false
     */
    public static boolean copyFile(String oldPath, String newPath) {
        InputStream inStream = null;
        FileOutputStream fs = null;

        try {
            int byteRead;
            File oldFile = new File(oldPath);
            // A missing source still returns true without creating newPath. An existing newPath is
            // overwritten.
            if (oldFile.exists()) { //文件存在时
                inStream = new FileInputStream(oldPath); //读入原文件
                fs = new FileOutputStream(newPath);
                // Copies in 1444-byte chunks. Errors go to printStackTrace rather than Log, and
                // each stream is closed in its own try so that a failure closing one still closes
                // the other.
                byte[] buffer = new byte[1444];
                while ((byteRead = inStream.read(buffer)) != -1) {
                    fs.write(buffer, 0, byteRead);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (null != inStream) {
                try {
                    inStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (null != fs) {
                try {
                    fs.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
