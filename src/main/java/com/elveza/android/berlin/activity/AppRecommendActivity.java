/*
 * Reads the stored app list once from HistoryDatabaseHelper and shows each entry's description, or
 * its tag when the description is null, in a simple list. A tap opens the entry's getUrl1 address
 * with BrowserUtil.
 */
package com.elveza.android.berlin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.network.bean.MoreAppInfo;
import com.elveza.android.util.BrowserUtil;
import com.elveza.history.HistoryDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The recommended apps: the enabled entries of the stored "more apps" list, in their order; a
 * tap opens the entry's link.
 */
public class AppRecommendActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HistoryDatabaseHelper helper = new HistoryDatabaseHelper(this);
        List<MoreAppInfo> stored;
        try {
            stored = helper.queryAppInfos();
        } finally {
            // The helper is closed in finally, so the database is released even when the query
            // throws.
            helper.close();
        }
        // Null when nothing is stored.
        final List<MoreAppInfo> apps = stored == null ? new ArrayList<MoreAppInfo>() : stored;
        List<String> names = new ArrayList<>();
        for (MoreAppInfo app : apps) {
            // A null description falls back to the tag, so every entry still gets a row.
            names.add(app.getDesc() != null ? app.getDesc() : app.getAppTag());
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes apps directly, because names was built from apps in the
                // same order, one row per entry.
                BrowserUtil.openUrl(AppRecommendActivity.this, apps.get(position).getUrl1());
            }
        });
        setContentView(list);
    }
}
