package com.elribex.android.util.haitunutil;

import java.util.ArrayList;
import java.util.List;

/**
 * List helpers.
 */
public final class ListUtil {

    private ListUtil() {
    }

    /**
     * Cuts the list into pages of size items, the last one shorter: 10 items by 4 give pages of
     * 4, 4 and 2. Null or empty gives an empty list.
     */
    public static <T> List<List<T>> split(List<T> list, int size) {
        List<List<T>> pages = new ArrayList<>();
        if (list == null || size <= 0) {
            return pages;
        }
        for (int i = 0; i < list.size(); i += size) {
            pages.add(new ArrayList<>(list.subList(i, Math.min(i + size, list.size()))));
        }
        return pages;
    }
}
