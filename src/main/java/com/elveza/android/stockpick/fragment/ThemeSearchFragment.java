/*
 * Inflates the theme search page and switches between a recent-themes panel and a results panel as
 * the keyword changes. Both segments are added to the fragment's segment manager and share its
 * request manager. The records segment is also set as the results segment's listener, so a theme
 * chosen among the results reaches the records. A text watcher on the input decides on each change
 * which panel shows and starts the search.
 */
package com.elveza.android.stockpick.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.elveza.android.display.fragment.DsyFragment;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.segment.ThemeSearchRecordSegment;
import com.elveza.android.stockpick.segment.ThemeSearchSegment;

/**
 * The theme search page: while the keyword is empty it shows the recently chosen themes
 * ({@link ThemeSearchRecordSegment}); otherwise the themes found for it ({@link ThemeSearchSegment}),
 * whose choice is added to the recent ones.
 */
public class ThemeSearchFragment extends DsyFragment {

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.stkpick_fragment_theme_search, container, false);
        final View recordLayout = root.findViewById(R.id.layout_search_record);
        final View resultLayout = root.findViewById(R.id.layout_search_result);

        ThemeSearchRecordSegment records = new ThemeSearchRecordSegment(this, recordLayout, getReqModelManager());
        getSegmentManager().add(records);
        final ThemeSearchSegment results = new ThemeSearchSegment(this, resultLayout, getReqModelManager());
        // Hands choices made in the results to the records segment, which is why the records
        // segment has to be created first.
        results.setListener(records);
        getSegmentManager().add(results);

        EditText input = root.findViewById(R.id.et_search);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming makes a keyword of only spaces count as empty, so "  " keeps the
                // records panel shown and starts no search.
                String keyword = s.toString().trim();
                boolean searching = !keyword.isEmpty();
                recordLayout.setVisibility(searching ? View.GONE : View.VISIBLE);
                resultLayout.setVisibility(searching ? View.VISIBLE : View.GONE);
                // A search starts on every change that leaves a non-empty keyword, so typing "ab"
                // searches "a" and then "ab"; clearing the input only switches the panels back.
                if (searching) {
                    results.search(keyword);
                }
            }
        });
        return root;
    }
}
