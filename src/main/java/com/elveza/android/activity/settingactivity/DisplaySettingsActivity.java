/*
 * Reuses the skin settings layout of SkinThemeSettingActivity and adds a radio group for the quote
 * colour mode below it. After the parent's onCreate has set its content, the first child of the
 * content frame is taken out and placed, with the radio group, in a new vertical page. Each
 * button's tag holds its mode index. A check saves that mode to QuoteColorPrefs and notifies the
 * Flutter bridge when there is one.
 */
package com.elveza.android.activity.settingactivity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.elveza.android.util.flutter.FlutterService;
import com.elveza.android.util.flutter.IFlutterProvider;
import com.elveza.stock.util.QuoteColorSettings;

/**
 * The display settings: the app's skin (see {@link SkinThemeSettingActivity}) and the quote
 * colours, red for a rise (mode 0) or green for a rise (mode 1); a pick applies at once.
 */
public class DisplaySettingsActivity extends SkinThemeSettingActivity {

    private static final String[] COLOR_MODES = {"Red up, green down", "Green up, red down"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Takes the parent's layout as the first child of the content frame; it must leave its old
        // parent before it can be added to the new page.
        ViewGroup content = findViewById(android.R.id.content);
        View skins = content.getChildAt(0);
        content.removeView(skins);
        RadioGroup colors = new RadioGroup(this);
        for (int mode = 0; mode < COLOR_MODES.length; mode++) {
            RadioButton button = new RadioButton(this);
            button.setId(View.generateViewId());
            button.setTag(mode);
            button.setText(COLOR_MODES[mode]);
            colors.addView(button);
            // Checked before the listener is set, so the initial check neither saves the
            // preference nor notifies Flutter.
            if (mode == QuoteColorSettings.QuoteColorPrefs.getColorMode()) {
                colors.check(button.getId());
            }
        }
        colors.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The tag is the mode index, e.g. 1 for "Green up, red down".
                QuoteColorSettings.QuoteColorPrefs.setColorMode((Integer) group.findViewById(checkedId).getTag());
                IFlutterProvider flutter = FlutterService.getBridge();
                if (flutter != null) {
                    flutter.onHQColorFlagChanged();
                }
            }
        });
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        page.addView(skins);
        page.addView(colors);
        setContentView(page);
    }
}
