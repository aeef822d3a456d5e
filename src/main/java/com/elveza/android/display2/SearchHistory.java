/*
 * Keeps an in-memory, most-recent-first list of visited securities. Each entry is a four-string
 * array of code, name, type and position. Entries are deduplicated by code, and the list is capped
 * at 20.
 */
package com.elveza.android.display2;

import java.util.Vector;

/**
 * 最近访问记录（即五档上侧花橘查询edittext框，右侧下拉列表）
 *
 */
public class SearchHistory {

    private Vector<String[]> items = new Vector<>();

    private static SearchHistory instance = null;

    private SearchHistory() {

    }

    public static SearchHistory getInstance() {
        if (null == instance) {
            synchronized (SearchHistory.class) {
                if (null == instance) {
                    instance = new SearchHistory();
                }
            }
        }
        return instance;
    }

    /**
     * 存放结构: my.stockCode,my.stockName,my.stockType,my.stockPos
     */
    public Vector<String[]> getItems() {
        // Returns the field itself rather than a copy, so callers see later additions and can
        // change the list directly.
        return items;
    }

    /**
     * 获得最近访问条数
     */
    public int size() {
        return items.size();
    }

    /**
     * 添加一项到最上方
     */
    public void add(String code, String name, int type, int pos) {
        // 比较是否已存在
        int len = items.size();
        int i = 0;
        for (; i < len; i++) {
            if (code.equals(items.elementAt(i)[0])) {
                items.removeElementAt(i);
                break;
            }
        }
        // The count is taken after the duplicate is removed. Re-adding an existing code leaves 19
        // entries, so nothing is evicted. Adding a new code to a full list of 20 drops the last,
        // oldest element before the new entry is inserted at index 0.
        int count = items.size();
        if (count >= 20) {
            // 历史记录最多保留20条
            items.removeElementAt(count - 1);
        }
        items.add(0, new String[]{
            code, name, type + "", pos + ""
        });
    }

    /**
     * 清空
     */
    public void clear() {
        items.clear();
    }
}
