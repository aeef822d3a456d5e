/*
 * Builds the column list shown here from two sources: the columns passed in come first, followed
 * by every other configured column. Columns are matched by generateUniqueKey. The rows, their
 * check states and the all list share positions, and onBackPressed relies on this when it turns
 * the checked rows back into columns.
 */
package com.elveza.android.berlin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.berlin.util.HomeColumnUtil;
import com.elveza.home.bean.HomeNewsColumn;

import java.util.ArrayList;

/**
 * Lets the user pick the news columns of the home page: every configured column is listed, the
 * current ones checked, and a tap adds or removes one (at least one stays). Leaving the page
 * saves the list and hands it back under "arg_device_column".
 */
public class HomeNewsColumnEditActivity extends BaseActivity {

    public static final String ARG_COLUMNS = "arg_device_column";

    private final ArrayList<HomeNewsColumn> all = new ArrayList<>();
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the page is started without the extra; it is then treated as no current
        // columns, so nothing starts checked.
        ArrayList<HomeNewsColumn> current = getIntent().getParcelableArrayListExtra(ARG_COLUMNS);
        if (current == null) {
            current = new ArrayList<>();
        }
        // The current columns first, in their order, then the other configured ones.
        all.addAll(current);
        for (HomeNewsColumn column : HomeColumnUtil.getAllColumns()) {
            // If a configured column has the same unique key as one passed in, it is skipped;
            // otherwise it is added after them. With 2 passed in and 5 configured, of which 2
            // match, the list holds 5 rows.
            if (indexOf(all, column) < 0) {
                all.add(column);
            }
        }
        ArrayList<String> names = new ArrayList<>();
        for (HomeNewsColumn column : all) {
            names.add(column.getColumnName());
        }
        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        // The passed-in columns occupy positions 0 to size-1 of all, so checking those rows marks
        // exactly them.
        for (int i = 0; i < current.size(); i++) {
            listView.setItemChecked(i, true);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In multiple-choice mode the ListView flips the check before this listener runs,
                // so an unchecked row with a zero count means the last selected column was just
                // removed. It is checked again, so at least one column stays selected.
                if (!listView.isItemChecked(position) && listView.getCheckedItemCount() == 0) {
                    listView.setItemChecked(position, true);
                }
            }
        });
        setContentView(listView);
    }

    /**
     * Linear scan by unique key that returns the first match, or -1 when no column matches.
     */
    private static int indexOf(ArrayList<HomeNewsColumn> list, HomeNewsColumn column) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).generateUniqueKey().equals(column.generateUniqueKey())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onBackPressed() {
        ArrayList<HomeNewsColumn> selected = new ArrayList<>();
        // Columns are collected in list order, so the passed-in order is kept and newly added
        // columns follow it.
        for (int i = 0; i < all.size(); i++) {
            if (listView.isItemChecked(i)) {
                selected.add(all.get(i));
            }
        }
        // Saved before the result is set and the page closes, so the stored list and the returned
        // list are the same.
        HomeColumnUtil.saveColumns(selected);
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(ARG_COLUMNS, selected));
        super.onBackPressed();
    }
}
