/*
 * Lets column definitions be chained while keeping the builder type. The three factories are the
 * same, and so are add, addColumn and column, each of which appends one column.
 */
package com.elveza.android.ui.tableview;

import com.elveza.android.lib.net.socket.field.SocketField;

/**
 * 以链式调用逐列建立表格的列定义（{@link ColumnSpec}）。
 */
public class ColumnSpecBuilder extends ColumnSpec {

    public static ColumnSpecBuilder create() {
        return new ColumnSpecBuilder();
    }

    public static ColumnSpecBuilder builder() {
        return new ColumnSpecBuilder();
    }

    public static ColumnSpecBuilder newInstance() {
        return new ColumnSpecBuilder();
    }

    /**
     * Overridden only to narrow the return type, so chained calls keep the builder's own methods
     * in reach.
     */
    @Override
    public ColumnSpecBuilder add(String title, SocketField<?, ?>... fields) {
        super.add(title, fields);
        return this;
    }

    public ColumnSpecBuilder addColumn(String title, SocketField<?, ?>... fields) {
        add(title, fields);
        return this;
    }

    public ColumnSpecBuilder column(String title, SocketField<?, ?>... fields) {
        return addColumn(title, fields);
    }






}
