/*
 * Picks display text: non-empty content is returned trimmed, and otherwise the caller's fallback
 * value is returned unchanged.
 */
package com.elveza.android.gubainfo.qa.util;

import androidx.annotation.NonNull;

import com.elveza.android.util.StringUtils;

public class QAShowTextUtil {

    /**
     * 获取显示的文案 是否有内容 无内容使用默认文案
     */
    public static String getText(String content, @NonNull String defuleValue) {
        if (StringUtils.isNotEmpty(content)) {
            return content.trim();
        }
        return defuleValue;
    }

}
