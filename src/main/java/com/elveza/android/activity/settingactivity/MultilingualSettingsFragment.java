/*
 * Builds the language picker in code: one radio button per display locale from LocaleManager, the
 * selected locale checked, and a listener that passes the picked locale to
 * LocaleManager.setLocale. Button ids and list indices are tied together, so the listener reads
 * from the same list that built the buttons.
 */
package com.elveza.android.activity.settingactivity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.elveza.intl.LocaleManager;
import com.elveza.intl.model.SupportedLocale;

import java.util.List;

/**
 * The language choice of the settings page: the languages the app shows, the selected one
 * checked; a pick applies at once.
 */
public class MultilingualSettingsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RadioGroup group = new RadioGroup(inflater.getContext());
        final List<SupportedLocale> locales = LocaleManager.getInstance().getDisplayLocales();
        SupportedLocale selected = LocaleManager.getInstance().getSelectedLocale();
        for (int i = 0; i < locales.size(); i++) {
            RadioButton button = new RadioButton(inflater.getContext());
            // Ids are the index plus one: the third locale gets id 3, and the listener turns that
            // back into index 2.
            button.setId(i + 1);
            button.setText(locales.get(i).getDisplayName());
            group.addView(button);
            // Locales are matched by code, not by object; with no selected locale, no button
            // starts checked.
            if (selected != null && selected.getCode().equals(locales.get(i).getCode())) {
                group.check(button.getId());
            }
        }
        // The listener is attached after the initial check, so checking the saved locale does not
        // call setLocale again.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                LocaleManager.getInstance().setLocale(locales.get(checkedId - 1));
            }
        });
        return group;
    }
}
