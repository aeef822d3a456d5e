package com.elveza.android.gubainfo.qa.ui;

import com.elveza.emis.lib.ui.recyclerview.decoration.LinearLayoutItemDecoration;

/**
 * Dividers between the rows of the Q&amp;A lists, with or without one before the first and after
 * the last row.
 */
public class QALinearLayoutItemDecoration extends LinearLayoutItemDecoration {

    public QALinearLayoutItemDecoration(int orientation) {
        super(orientation);
    }


}
