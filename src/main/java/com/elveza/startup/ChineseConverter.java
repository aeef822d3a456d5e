/*
 * Converts traditional Chinese characters to simplified ones using a two-line asset dictionary
 * that is loaded once, when the class initializes. readDictionaryLines reads
 * simple_trad_chinese_dict.txt into lines, loadDictionary pairs the characters at each index of
 * the second line with those in the first line into charMap, and convert walks the input one char
 * at a time. containsChinese serves both as the per-char guard and as a public check.
 */
package com.elveza.startup;

import android.content.Context;
import android.text.TextUtils;

import com.elveza.android.util.AppContextHolder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class ChineseConverter {

    /**
     * Covers U+4E00 to U+9FA5 only; characters outside that range, including the halves of
     * surrogate pairs split by substring, pass through unchanged.
     */
    private static final Pattern chinesePattern = Pattern.compile("[\u4e00-\u9fa5]");
    /**
     * Keys are traditional characters and values simplified ones; it is filled only during static
     * initialization.
     */
    private static Map<String, String> charMap = new HashMap<String, String>();

    static {
        // Runs on first use of the class, so AppContextHolder must already hold a context; if the
        // asset read yields fewer than two lines, values.get throws IndexOutOfBoundsException.
        loadDictionary(AppContextHolder.getContext());
    }

    /**
     * 加载字典：第一行为简体字，第二行为对应的繁体字
     */
    private static void loadDictionary(Context context) {
        List<String> values = readDictionaryLines(context);
        String simpleChars = values.get(0);
        String tradeChars = values.get(1);

        // The loop runs over the first line's length, so the second line must be at least as long;
        // a character repeated in the second line keeps its last mapping.
        for (int i = 0; i < simpleChars.length(); i++) {
            charMap.put(tradeChars.substring(i, i + 1),
                    simpleChars.substring(i, i + 1));
        }
    }

    /**
     * 传入需要转换的字符串
     */
    public static String convert(String chinese) {
        StringBuilder sb = new StringBuilder();
        // Works per UTF-16 char; an empty string gives an empty result and a null input throws.
        for (int i = 0; i < chinese.length(); i++) {
            sb.append(convertChar(chinese.substring(i, i + 1)));
        }
        return sb.toString();
    }

    /**
     * 转换单个繁体中文
     */
    private static String convertChar(String str) {
        if (containsChinese(str)) {
            String simpleChar = charMap.get(str);
            // Characters with no mapping, or with an empty mapping, are returned unchanged.
            if (!TextUtils.isEmpty(simpleChar)) {
                str = simpleChar;
            }
        }

        return str;
    }

    /**
     * 判断字符串是否含有中文
     */
    public static boolean containsChinese(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        return chinesePattern.matcher(str).find();
    }

    /**
     * 按行读取字典
     */
    private static List<String> readDictionaryLines(Context context) {
        List<String> values = new ArrayList<String>();
        BufferedReader stringReader = null;

        try {
            InputStreamReader inStreamReader = new InputStreamReader(
                    context.getResources().getAssets()
                            .open("simple_trad_chinese_dict.txt"));
            stringReader = new BufferedReader(inStreamReader);

            String line = null;
            // Every line is kept, including empty ones, so the simplified and traditional lines
            // stay at index 0 and 1.
            while ((line = stringReader.readLine()) != null) {
                values.add(line);
            }

        } catch (Exception e) {
            // Any exception is printed and swallowed, and the lines read so far are still
            // returned.
            e.printStackTrace();
        } finally {
            if (stringReader != null) {
                try {
                    stringReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return values;
    }

}
