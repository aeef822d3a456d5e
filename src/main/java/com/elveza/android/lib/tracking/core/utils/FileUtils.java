/*
 * Static helpers for plain file I/O: creating a file with initial text, appending a line, reading
 * a file as bytes, text or Base64, and writing, listing, copying and deleting files. Most methods
 * catch their own exceptions, print the stack trace, and report failure through false, null or
 * nothing at all. appendLine and appendToFile instead declare IOException, which can only come
 * from closing streams. createFileWithContent creates an empty file and then relies on appendLine
 * to fill it. The short-named methods at the end only delegate to the longer ones.
 */
package com.elveza.android.lib.tracking.core.utils;

import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;

public class FileUtils
{

    /**
     * 当文件不存在时才创建新文件，并写入指定内容，若文件存在直接返回false
     *
     * @param path
     *            文件的路径、
     * @param content
     *            要写入的内容
     */
    public static boolean createFileWithContent(String path, String content)
    {
        // flag turns true as soon as the file exists, before any content is written, so true does
        // not prove the append succeeded.
        Boolean flag = false;
        File file = new File(path);
        try
        {
            // getParentFile() is null for a bare name such as "a.txt"; the resulting
            // NullPointerException is caught and false is returned.
            if (!file.getParentFile().exists())
            {
                file.getParentFile().mkdirs();
            }
            if (!file.exists())
            {
                file.createNewFile();
                flag = true;
                // The file was just created empty, so content plus CRLF becomes its only line; an
                // exception thrown here still leaves flag true.
                appendLine(path, content);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 在文件的末尾追加一行文本
     *
     * @param path
     *            文件路径
     * @param content
     *            请求添加的字符
     * @throws IOException
     *            关闭流失败时抛出
     */
    public static boolean appendLine(String path, String content) throws IOException
    {
        Boolean flag = false;
        // The new text always ends in CRLF, while the existing lines are rejoined below with the
        // system line separator.
        content += "\r\n";
        File file = null;
        FileInputStream fis = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        String tempString = null;
        FileOutputStream fis1 = null;
        PrintWriter pw = null;
        try
        {
            // A missing file makes FileInputStream throw; the catch then skips the write and the
            // method returns false.
            file = new File(path);
            // 按行读取文件infomation
            fis = new FileInputStream(file);
            isr = new InputStreamReader(fis);
            br = new BufferedReader(isr);
            StringBuffer buffer = new StringBuffer();
            // 将文件中的原有内容写到临时缓存区中
            while ((tempString = br.readLine()) != null)
            {
                // readLine strips each terminator, so old CR, LF or CRLF endings all become
                // line.separator; e.g. "a\r\nb" on Android becomes "a\nb\n" before the new text.
                buffer.append(tempString);
                buffer.append(System.getProperty("line.separator"));
            }
            buffer.append(content);
            // 将新的内容写入文本
            fis1 = new FileOutputStream(file);
            pw = new PrintWriter(fis1);
            pw.write(buffer.toString().toCharArray());
            pw.flush();
            flag = true;
        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            // Closing pw also closes fis1, and closing br also closes isr and fis; the later close
            // calls on those streams have no further effect, but any IOException they raise
            // propagates to the caller.
            if (pw != null)
            {
                pw.close();
            }
            if (fis1 != null)
            {
                fis1.close();
            }
            if (br != null)
            {
                br.close();
            }
            if (isr != null)
            {
                isr.close();
            }
            if (fis != null)
            {
                fis.close();
            }
        }
        return flag;
    }

    /**
     * 读取文件中的信息进行base64加密
     *
     * @param file
     *            读取的文件
     */
    public static String readFileBase64(File file)
    {
        FileInputStream stream = null;
        String encode = null;
        try
        {
            stream = new FileInputStream(file);
            // available() is taken as the file size, which holds for ordinary local files; only
            // the len bytes actually read are encoded.
            int available = stream.available();
            byte[] buff = new byte[available];
            int len = stream.read(buff);
            // Uses DEFAULT directly, so unlike Base64Utils.encodeBase64 the result keeps its line
            // breaks.
            encode = Base64.encodeToString(buff, 0, len, Base64.DEFAULT);
        } catch (FileNotFoundException e)
        {
            e.printStackTrace();
        } catch (IOException e)
        {
            e.printStackTrace();
            Log.e("FileUtils", "Exception:"+e.getMessage());
        } finally
        {
            if (stream != null)
            {
                try
                {
                    stream.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        // null when the file is missing or reading fails.
        return encode;
    }

    /**
     * 读取文件byte字节并返回
     *
     * @param path
     *            文件路径
     */
    public static byte[] readFileBytes(String path)
    {
        byte[] buffer = null;
        File file = new File(path);
        // A missing file returns null without raising any exception.
        if (file.exists())
        {
            try (FileInputStream in = new FileInputStream(file))
            {
                // The buffer is sized from file.length(); the int cast limits this to files under
                // 2 GB, and a single read fills it for ordinary local files.
                buffer = new byte[(int) file.length()];
                in.read(buffer);
            } catch (IOException e)
            {
                e.printStackTrace();
                // On a read error null is returned rather than a partly filled buffer.
                buffer = null;
            }
        }
        return buffer;
    }

    /**
     * 读取文件中的文本信息
     *
     * @param path
     *            文件路径
     */
    public static String readFileText(String path)
    {
        byte[] buffer = null;
        String resultStr = null;
        File file = new File(path);
        if (file.exists())
        {
            try (InputStream is = new FileInputStream(file))
            {
                buffer = new byte[(int) file.length()];
                is.read(buffer);
                // Decodes with the platform default charset, which is UTF-8 on Android.
                resultStr = new String(buffer);
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        return resultStr;
    }

    /**
     * 删除指定路径的文件
     *
     * @param fileName
     *            文件路径
     */
    public static void deleteFile(String fileName)
    {
        try
        {
            File file = new File(fileName);
            // A missing file is skipped; the result of delete is ignored, so a failed delete goes
            // unreported.
            if (file.exists())
            {
                file.delete();
            }
        } catch (Exception e)
        {
        }
    }

    public static void deleteFileQuietly(File fileName)
    {
        try
        {
            // Accepts null and then does nothing.
            if (null != fileName && fileName.exists())
            {
                fileName.delete();
            }
        } catch (Exception e)
        {
        }
    }

    /**
     * 写文本文件在Android上，默认的文件用字符编码是UTF-8
     */
    public static void writeText(File file, String content)
    {
        try
        {
            if (!file.exists())
            {
                file.createNewFile();
            }
            // FileWriter replaces any existing content; an IOException, such as one from a missing
            // parent directory, is only printed.
            try (FileWriter fw = new FileWriter(file))
            {
                fw.write(content);
                fw.flush();
            }
        } catch (IOException e)
        {
            e.printStackTrace();
        }

    }

    /**
     * 列出当前路径中的所有文件
     */
    public static File[] listFiles(String path)
    {
        File file = new File(path);
        if (file.exists())
        {// 目录存在
            // 当传入是目录
            if (file.isDirectory())
            {
                // An empty directory yields an empty array, and an I/O error yields null.
                return file.listFiles();
            } else
            {
                // A plain file comes back as a one-element array, so callers can treat file and
                // directory paths alike.
                return new File[] { file };
            }
        } else
        {
            // A missing path gives null, not an empty array.
            return null;
        }
    }

    /**
     * 调用文件流复制文件
     */
    public static void copyFile(File source, File dest)
    {
        try
        {
            // Missing parent directories are created first so that FileOutputStream can open dest;
            // any existing content of dest is overwritten.
            if (null != dest && !dest.getParentFile().exists())
            {
                dest.getParentFile().mkdirs();
            }
            if (null != dest && !dest.exists())
            {
                dest.createNewFile();
            }
            try (InputStream is = new FileInputStream(source); OutputStream os = new FileOutputStream(dest))
            {
                byte[] buffer = new byte[1024];
                int length;
                // Copies in 1024-byte chunks until read returns -1; e.g. a 2500-byte file takes
                // reads of 1024, 1024 and 452.
                while ((length = is.read(buffer)) > 0)
                {
                    os.write(buffer, 0, length);
                }
            }
        } catch (FileNotFoundException e)
        {
            e.printStackTrace();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /** Deletes the file at {@code path} if it exists. */
    public static void deleteByPath(String path)
    {
        deleteFile(path);
    }

    public static void deleteFile(File file)
    {
        // Same as deleteFileQuietly, so a null file is accepted.
        deleteFileQuietly(file);
    }

    public static byte[] readBytes(String path)
    {
        // Same null rules as readFileBytes.
        return readFileBytes(path);
    }

    public static String readText(String path)
    {
        // Same null rules as readFileText.
        return readFileText(path);
    }

    /** Creates the file with {@code content}; false when it already exists. */
    public static boolean writeNewFile(String path, String content)
    {
        return createFileWithContent(path, content);
    }

    public static boolean appendToFile(File file, String content) throws IOException
    {
        // Uses the file's path, so appendLine's IOException contract and line-ending handling
        // apply unchanged.
        return appendLine(file.getPath(), content);
    }
}
