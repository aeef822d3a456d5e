package com.elveza.android.berlin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.berlin.R;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.guba.provider.FeatureProvider;
import com.elveza.guba.provider.StockQueryView;

/**
 * Picks a stock for the page that started it for a result: the input box on top and the forum
 * module's stock query below it, which hands the tapped stock back under "stock" and closes the
 * page. The starter may limit the markets ("query_range_flag") and give the hint for stocks that
 * can't be picked ("not_add_hint").
 */
public class SearchStockActivity extends BaseActivity {

    private EditText editText;
    private StockQueryView stockQuery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        editText = findViewById(R.id.et_search);
        findViewById(R.id.tv_search_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent = getIntent();
        stockQuery = ModuleRouter.getService(FeatureProvider.class).newStockQueryFragment(editText,
                intent.getIntExtra("query_range_flag", 0), intent.getStringExtra("not_add_hint"));
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.search_content, stockQuery.getFragment())
                .commitNow();
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                stockQuery.search(s.toString(), false);
            }
        });
    }
}
