/*
 * The list is built in code from the fixed LOCATIONS table, one row for each entry, in table
 * order. A tap returns the chosen code with a "+" prefix and closes the screen. Leaving with back
 * sets no result, so the caller gets RESULT_CANCELED.
 */
package com.elveza.android.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elveza.android.base.BaseActivity;

/**
 * Lets the user pick the country code of the login phone number; returns it as "LOCATION_NO"
 * ("+852").
 */
public class ChoseLocationActivity extends BaseActivity {
    /**
     * Each entry pairs a bare dial code with its display name; the index of an entry is also its
     * row position in the list.
     */
    private static final String[][] LOCATIONS = {
            {"86", "China Mainland"}, {"852", "Hong Kong"}, {"853", "Macau"}, {"886", "Taiwan"},
            {"1", "United States / Canada"}, {"44", "United Kingdom"}, {"65", "Singapore"},
            {"60", "Malaysia"}, {"61", "Australia"}, {"81", "Japan"}, {"82", "Korea"},
            {"49", "Germany"}, {"33", "France"}};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] rows = new String[LOCATIONS.length];
        for (int i = 0; i < LOCATIONS.length; i++) {
            // Two spaces separate code and name, e.g. "+852  Hong Kong".
            rows[i] = "+" + LOCATIONS[i][0] + "  " + LOCATIONS[i][1];
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes LOCATIONS directly because the rows were built in the same
                // order; "+852" comes back, which PasswordCrypto.convert reduces to "852".
                setResult(RESULT_OK, new Intent().putExtra("LOCATION_NO", "+" + LOCATIONS[position][0]));
                finish();
            }
        });
        setContentView(list);
    }
}
