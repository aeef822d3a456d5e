/*
 * Builds a radio list of every SkinTheme value in code and checks the one SkinManager reports as
 * current. A picked theme is applied through SkinManager.applyTheme with this activity.
 */
package com.elveza.android.activity.settingactivity;

import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.elveza.android.base.BaseActivity;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * Lets the user pick the app's skin; the choice applies at once.
 */
public class SkinThemeSettingActivity extends BaseActivity {

    public static String getThemeName(SkinTheme theme) {
        return theme.getThemeName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RadioGroup group = new RadioGroup(this);
        final SkinTheme[] themes = SkinTheme.values();
        SkinTheme current = SkinManager.getInstance();
        for (int i = 0; i < themes.length; i++) {
            RadioButton button = new RadioButton(this);
            // The id is the index plus one: the first theme has id 1, and the listener subtracts
            // one to reach the array.
            button.setId(i + 1);
            button.setText(getThemeName(themes[i]));
            group.addView(button);
            // Enum values are compared by identity.
            if (themes[i] == current) {
                group.check(button.getId());
            }
        }
        // The listener is attached after the initial check, so marking the current theme does not
        // apply it again.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                SkinManager.applyTheme(themes[checkedId - 1], SkinThemeSettingActivity.this);
            }
        });
        setContentView(group);
    }
}
