package com.elveza.android.activity.settingactivity;

/**
 * The display settings: the app's skin (see {@link SkinThemeSettingActivity}).
 */
public class DisplaySettingsActivity extends SkinThemeSettingActivity {
}
