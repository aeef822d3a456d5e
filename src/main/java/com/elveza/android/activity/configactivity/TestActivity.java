/*
 * Shows a column of three buttons, each starting one developer screen: NSMActivity,
 * NewConfigureActivity or EAInnerFeedBackActivity.
 */
package com.elveza.android.activity.configactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.update.NSMActivity;

/**
 * Developer home: opens the system information, the configurable items and the internal
 * feedback form.
 */
public class TestActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        addEntry(list, "System information", NSMActivity.class);
        addEntry(list, "Configuration", NewConfigureActivity.class);
        addEntry(list, "Feedback", EAInnerFeedBackActivity.class);
        setContentView(list);
    }

    /**
     * The target is final so that the click listener can capture it; each tap starts a new
     * instance of that activity from this screen.
     */
    private void addEntry(LinearLayout list, String label, final Class<?> target) {
        Button button = new Button(this);
        button.setText(label);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TestActivity.this, target));
            }
        });
        list.addView(button);
    }
}
