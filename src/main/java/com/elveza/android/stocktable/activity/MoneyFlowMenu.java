/*
 * Builds a plain ListView of category names for either the markets or the sector types, as the
 * "menuChoice" extra chooses. A tap opens DDEListActivity for the chosen row, with a menu index
 * worked out from the row's position and the category name as its title. The order of the two
 * arrays therefore decides which money-flow list each row opens.
 */
package com.elveza.android.stocktable.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.stocktable.bean.StockCategory;
import com.elveza.android.stocktable.category.StockCategoryConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * The money-flow menu of the decision-making page: the markets ("menuChoice" 0) or the sector
 * types ("menuChoice" 1) whose money-flow list a tap opens. The "titleName" extra is the title.
 */
public class MoneyFlowMenu extends BaseActivity {
    /**
     * Market rows in display order. Row 0 becomes menu index 1, so reordering this array changes
     * which list each row opens.
     */
    private static final StockCategory[] MARKETS = {StockCategoryConstants.CATEGORY_1,
            StockCategoryConstants.CATEGORY_2, StockCategoryConstants.CATEGORY_3,
            StockCategoryConstants.CATEGORY_4, StockCategoryConstants.CATEGORY_5};
    /**
     * Sector-type rows in display order; row 0 becomes menu index 6.
     */
    private static final StockCategory[] SECTOR_TYPES = {StockCategoryConstants.CATEGORY_7,
            StockCategoryConstants.CATEGORY_8, StockCategoryConstants.CATEGORY_9};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("titleName"));
        // Only a value of exactly 1 selects the sector types. A missing extra or any other value
        // shows the markets.
        final boolean sectors = getIntent().getIntExtra("menuChoice", 0) == 1;
        final StockCategory[] choices = sectors ? SECTOR_TYPES : MARKETS;
        List<String> names = new ArrayList<>();
        for (StockCategory choice : choices) {
            names.add(choice.getName());
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MoneyFlowMenu.this, DDEListActivity.class);
                // DDEListFragment counts the markets from 1 and the sector types from 6.
                intent.putExtra("menuIndex", (sectors ? 6 : 1) + position);
                intent.putExtra("titleName", choices[position].getName());
                startActivity(intent);
            }
        });
        // The list itself is the whole content view; no layout resource is used.
        setContentView(listView);
    }
}
