/*
 * Lists every ConfigurableItem. Before building the list, it loads each class under
 * com.elveza.config by name so that their static setup runs. The list then shows "name = current
 * value" from the shared sItemMap, and a tap clears that item's current config and rebuilds the
 * list. items and the adapter rows are filled in the same loop, so a row's position indexes its
 * item.
 */
package com.elveza.android.activity.configactivity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.util.log.Logger;
import com.elveza.config.base.ConfigurableItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Developer screen: every configurable item of the app ("name = current value"); tapping one
 * drops its current value, so that it falls back to its default.
 */
public class NewConfigureActivity extends BaseActivity {

    /**
     * Entry i backs row i of the adapter; both are refilled together in refresh.
     */
    private final List<ConfigurableItem> items = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadConfigClasses();
        ListView list = new ListView(this);
        // Backed by its own modifiable list, so that refresh can clear and add rows.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                items.get(position).clearCurrentConfig();
                refresh();
            }
        });
        setContentView(list);
        refresh();
    }

    /**
     * Items register themselves when their config class loads.
     */
    private void loadConfigClasses() {
        for (String name : ConfigClassScanner.getConfigClassNames(getApplicationContext())) {
            // Names containing "$" are nested or anonymous classes and are skipped; a class that
            // fails to load is logged and the rest still load.
            if (name.startsWith("com.elveza.config") && !name.contains("$")) {
                try {
                    Class.forName(name);
                } catch (Throwable e) {
                    Logger.error("NewConfigureActivity", "cannot load " + name, e);
                }
            }
        }
    }

    private void refresh() {
        items.clear();
        adapter.clear();
        // Holds the map's lock while iterating, so that code also synchronized on it cannot change
        // it during the loop.
        synchronized (ConfigurableItem.sItemMap) {
            for (ConfigurableItem item : ConfigurableItem.sItemMap.values()) {
                items.add(item);
                adapter.add(item.getName() + " = " + item.getCurrentConfig());
            }
        }
        adapter.notifyDataSetChanged();
    }
}
