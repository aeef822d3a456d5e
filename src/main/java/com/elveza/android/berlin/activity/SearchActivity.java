/*
 * Shows the stock search from the forum module's FeatureProvider below the input box. The search
 * fragment starts with the box's current text, and each later edit is passed to doSearch. The page
 * acts as the provider's SearchCallback. Through it the provider can reach the input box and the
 * content host, and can put a keyword into the box with search.
 */
package com.elveza.android.berlin.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.berlin.R;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.search.SearchCallback;
import com.elveza.android.search.SearchProvider;
import com.elveza.guba.provider.FeatureProvider;

/**
 * The search page that the search buttons open: the input box on top and, below it, the stock
 * search that the forum module hands out, run again on every change of the input.
 */
public class SearchActivity extends BaseActivity implements SearchCallback {

    private EditText editText;
    private View host;
    private SearchProvider stockSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        editText = (EditText) findViewById(R.id.et_search);
        host = findViewById(R.id.search_content);
        findViewById(R.id.tv_search_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        stockSearch = ModuleRouter.getService(FeatureProvider.class).getStockSearch(this);
        // Committed at once, so the search fragment is attached before any text change can call
        // doSearch.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.search_content, stockSearch.getSearchFragment(editText.getText().toString()))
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
                // The full text of the box is passed on every change, including an empty text
                // after the box is cleared.
                stockSearch.doSearch(false, s.toString());
            }
        });
    }

    @Override
    public EditText getEditText() {
        return editText;
    }

    @Override
    public View getHost() {
        return host;
    }

    @Override
    public void search(String keyword) {
        // Setting the text fires the watcher above, so a keyword pushed by the provider runs a
        // search like typed text does. The cursor then moves to the end.
        editText.setText(keyword);
        editText.setSelection(editText.length());
    }
}
