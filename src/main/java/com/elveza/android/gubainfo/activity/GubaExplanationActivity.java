/*
 * Shows a fixed explanation text, padded 16dp on each side, inside a ScrollView.
 */
package com.elveza.android.gubainfo.activity;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.util.display.DensityUtil;

/**
 * Explains the marks next to guba users' names.
 */
public class GubaExplanationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        // 16dp turned into pixels for the screen, so the margin looks the same on every density.
        int padding = DensityUtil.dpToPx(16.0f);
        text.setPadding(padding, padding, padding, padding);
        text.setText("V: a verified user. The guba checks the identity of companies, media, experts and"
                + " well-known investors and marks their names with a V. Users without the mark are"
                + " not verified.");
        // The ScrollView lets the text scroll when it is taller than the screen.
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(text);
        setContentView(scrollView);
    }
}
