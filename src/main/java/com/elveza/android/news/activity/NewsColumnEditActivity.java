/*
 * Lists the optional news columns from NewsChannelHelper as a multiple-choice list and checks
 * those already shown. On OK it saves the checked names through saveExtraColumns, returns them as
 * the EXTRA_NEW_COLUMN array and finishes. The static toColumnNames parses the '&'-joined form of
 * such names. The whole layout is built in code, with the list filling the space above the OK
 * button.
 */
package com.elveza.android.news.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.news.bean.NewsColumn;
import com.elveza.android.news.content.NewsChannelHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick the extra columns of the news page. The picked names go back to the caller
 * as the "NEW_COLUMN" string array.
 */
public class NewsColumnEditActivity extends BaseActivity {

    public static final String EXTRA_NEW_COLUMN = "NEW_COLUMN";

    /**
     * Splits the stored extra columns ("a&b&") into names; null when there are none.
     */
    public static String[] toColumnNames(String joined) {
        // Null or empty input gives null rather than an empty array.
        if (TextUtils.isEmpty(joined)) {
            return null;
        }
        List<String> names = new ArrayList<>();
        // Empty pieces are skipped, so "a&b&" and "&a&&b" both give [a, b]. Input made only of
        // separators, such as "&&", ends with an empty list and so returns null.
        for (String name : joined.split("&")) {
            if (!TextUtils.isEmpty(name)) {
                names.add(name);
            }
        }
        return names.isEmpty() ? null : names.toArray(new String[0]);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final List<NewsColumn> optional = NewsChannelHelper.getOptionalColumns();
        List<String> names = new ArrayList<>();
        for (NewsColumn column : optional) {
            names.add(column.getName());
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        final ListView listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        List<NewsColumn> shown = NewsChannelHelper.getColumns();
        // Row i of the adapter is optional.get(i), so list positions index the optional list
        // directly. A column counts as shown when getColumns contains an equal NewsColumn.
        for (int i = 0; i < optional.size(); i++) {
            listView.setItemChecked(i, shown.contains(optional.get(i)));
        }
        Button done = new Button(this);
        done.setText(android.R.string.ok);
        done.setOnClickListener(v -> {
            List<String> picked = new ArrayList<>();
            SparseBooleanArray checked = listView.getCheckedItemPositions();
            // Picked names follow the order of the optional list, not the order of tapping. An
            // unchecked or never-touched position reads false.
            for (int i = 0; i < optional.size(); i++) {
                if (checked.get(i)) {
                    picked.add(optional.get(i).getName());
                }
            }
            NewsChannelHelper.saveExtraColumns(picked.toArray(new String[0]));
            setResult(Activity.RESULT_OK, new Intent().putExtra(EXTRA_NEW_COLUMN, picked.toArray(new String[0])));
            finish();
        });
        // Height 0 with weight 1 lets the list take all the height the button leaves.
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(done);
        setContentView(root);
    }
}
