/*
 * Keeps table columns in two parallel lists, one of titles and one of field arrays, where the same
 * index is the same column. The first field of each column is its sort key; the remaining fields
 * only add to the set requested for display. Every reader returns a new array, so callers can't
 * change the stored columns through what they get back.
 */
package com.elveza.android.ui.tableview;

import com.elveza.android.lib.net.socket.field.SocketField;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 表格的列定义：每列一个标题和它显示所需的行情字段（第一个字段是该列排序所用的字段）。
 */
public class ColumnSpec {

    private final List<String> titles = new ArrayList<>();
    private final List<SocketField<?, ?>[]> columns = new ArrayList<>();

    public static ColumnSpec create() {
        return new ColumnSpec();
    }

    /**
     * 追加一列。
     */
    public ColumnSpec add(String title, SocketField<?, ?>... fields) {
        titles.add(title);
        columns.add(fields);
        return this;
    }

    public String[] getTitles() {
        return titles.toArray(new String[0]);
    }

    /**
     * 第{@code column}列的字段；列号越界时返回空数组。
     */
    public SocketField<?, ?>[] getFields(int column) {
        if (column < 0 || column >= columns.size()) {
            // Returns an empty array, never null.
            return new SocketField<?, ?>[0];
        }
        return columns.get(column).clone();
    }

    /**
     * 所有列的字段，按列的顺序去重后合在一起，用作行情请求的字段列表。
     */
    public SocketField<?, ?>[] getFields() {
        // Columns {A, B} and {C, A} give A, B, C: the first occurrence keeps its place. Duplicates
        // are judged by SocketField's equals and hashCode.
        Set<SocketField<?, ?>> all = new LinkedHashSet<>();
        for (SocketField<?, ?>[] fields : columns) {
            for (SocketField<?, ?> field : fields) {
                all.add(field);
            }
        }
        return all.toArray(new SocketField<?, ?>[0]);
    }

    /**
     * 每列排序所用的字段（各列的第一个字段）。
     */
    public SocketField<?, ?>[] getSortTypes() {
        SocketField<?, ?>[] keys = new SocketField<?, ?>[columns.size()];
        for (int i = 0; i < keys.length; i++) {
            SocketField<?, ?>[] fields = columns.get(i);
            // A column added with no fields gets null here, so the result still has one slot per
            // column.
            keys[i] = fields.length > 0 ? fields[0] : null;
        }
        return keys;
    }

    /**
     * 以{@code field}为排序字段的列号，没有这样的列时返回-1。
     */
    public int indexOf(Object field) {
        for (int i = 0; i < columns.size(); i++) {
            SocketField<?, ?>[] fields = columns.get(i);
            // Matches only the first field. When several columns share it, the leftmost one wins.
            if (fields.length > 0 && fields[0].equals(field)) {
                return i;
            }
        }
        return -1;
    }

    public int getColumnCount() {
        return columns.size();
    }
}
