/*
 * Decides how many images an item shows. getImgList reduces an optional single URL and an optional
 * URL list to either the full list, when it has three or more entries, or at most one URL.
 * getItemImageType maps a list's size to none, single or multi. IMultiImage lets items expose both
 * results.
 */
package com.elveza.sdk.home.bean;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.elveza.android.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class MultiImage {
    public static final int ITEM_IMAGE_MULTI = 2;       // 多图
    public static final int ITEM_IMAGE_SINGLE = 1;      // 单图
    public static final int ITEM_IMAGE_NONE = 0;        // 无图
    public static final int SIZE_MULTI_IMAGE = 3;       // 视为三图的图片个数
    /**
     * Example: 2 URLs give ITEM_IMAGE_SINGLE, 3 or more give ITEM_IMAGE_MULTI, and a null or empty
     * list gives ITEM_IMAGE_NONE.
     */
    public static int getItemImageType(@Nullable List<String> imgList) {
        if (!CollectionUtils.isEmpty(imgList)) {
            return imgList.size() >= SIZE_MULTI_IMAGE ? ITEM_IMAGE_MULTI : ITEM_IMAGE_SINGLE;
        } else {
            return ITEM_IMAGE_NONE;
        }
    }

    /**
     * 获取图片样式
     * @param imgUrl 单图样式（不为空时会覆盖imgUrlList另一组样式）
     * @param imgUrlList 多图样式（图片小于三张时，以单图样式展示）
     */
    public static List<String> getImgList(@Nullable String imgUrl, @Nullable List<String> imgUrlList) {
        if (!CollectionUtils.isEmpty(imgUrlList)) {
            if (imgUrlList.size() >= SIZE_MULTI_IMAGE) {
                return imgUrlList;
            } else {
                // A short list only supplies a fallback: with imgUrl empty and a 2-entry list, the
                // result is a one-element list holding the list's first entry.
                if (TextUtils.isEmpty(imgUrl)) {
                    imgUrl = imgUrlList.get(0);
                }
            }
        }

        // A new list is built here, empty when no non-empty URL is available, so this method never
        // returns null.
        List<String> imgList2 = new ArrayList<>();
        if (!TextUtils.isEmpty(imgUrl)) {
            imgList2.add(imgUrl);
        }

        return imgList2;
    }

    public interface IMultiImage {

        /**
         * 返回图片样式，是单图还是多图
         */
        int imageType();

        @Nullable
        List<String> imgList();
    }
}
