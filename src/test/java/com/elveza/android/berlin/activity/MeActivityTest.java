package com.elveza.android.berlin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.activity.settingactivity.SkinThemeSettingActivity;
import com.elveza.android.activity.settingactivity.SystemSettingActivityNew;
import com.elveza.android.berlin.EMApplication;
import com.elveza.android.berlin.R;
import com.elveza.android.berlin.fragment.MeFragment;
import com.elveza.android.util.CustomURL;
import com.elveza.emis.lib.ui.titlebar.EMTitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class MeActivityTest {

    /**
     * The application whose shadow records every started activity; opened and the tests read their
     * intents from it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Idling the looper lets work that handle posted run, so the start is recorded before it is
     * read. getNextStartedActivity removes the intent it returns and gives null when nothing
     * started, so each start is seen once.
     */
    private Intent opened(String url) {
        CustomURL.handle(url);
        ShadowLooper.idleMainLooper();
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Asserts that the link lands on MeActivity before building it, so a wrong route fails here
     * rather than as a null later. The second idle lets work posted during setup finish before a
     * test touches the views.
     */
    private MeActivity openMe() {
        Intent me = opened("dfcft://me");
        assertEquals(MeActivity.class.getName(), me.getComponent().getClassName());
        MeActivity activity = Robolectric.buildActivity(MeActivity.class, me).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void meLinkOpensThePersonalCentreWhoseTitleBarLeadsToTheSettings() {
        MeActivity activity = openMe();
        ((EMTitleBar) activity.findViewById(R.id.TitleBar)).getRightCtv().performClick();
        // The click only posts the start; idling lets it reach the application's record.
        ShadowLooper.idleMainLooper();
        assertEquals(SystemSettingActivityNew.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void personalCentreIsShownOnceAfterTheScreenIsRecreated() {
        // Recreating exercises the fragment manager's restore of saved state, so a count of 1
        // catches a MeFragment added again on top of the restored one.
        ActivityController<MeActivity> page = Robolectric.buildActivity(MeActivity.class, opened("dfcft://me")).setup();
        page.recreate();
        ShadowLooper.idleMainLooper();
        MeActivity activity = page.get();
        assertEquals(1, activity.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof MeFragment).count());
        assertTrue(activity.findViewById(R.id.TitleBar).isShown());
    }

    @Test
    public void skinPickedFromThePersonalCentreIsShownThereAndKept() {
        MeActivity activity = openMe();
        // The label text only locates the row; its parent is the row view, whose tv_right shows
        // the current theme's name.
        View skinRow = (View) findText(activity.getWindow().getDecorView(), "Skin").getParent();
        TextView current = skinRow.findViewById(R.id.tv_right);
        assertEquals(SkinManager.getInstance().getThemeName(), current.getText().toString());
        skinRow.performClick();
        // Read from the activity's shadow, because the row starts the skin page from the activity
        // itself.
        Intent skinPage = shadowOf(activity).getNextStartedActivity();
        assertEquals(SkinThemeSettingActivity.class.getName(), skinPage.getComponent().getClassName());

        SkinThemeSettingActivity skins = Robolectric.buildActivity(SkinThemeSettingActivity.class, skinPage).setup().get();
        // The personal centre is still alive, so its skin row must show the new name without being
        // rebuilt.
        findText(skins.getWindow().getDecorView(), "Black").performClick();
        assertEquals("Black", current.getText().toString());
        // A fresh init reads the kept choice again, so the assertion below checks what is stored,
        // not only what is on screen.
        SkinManager.init(app, 0);
        assertEquals(SkinTheme.BLACK, SkinManager.getInstance());
    }

    @Test
    public void aboutPageShowsTheVersion() {
        Intent about = opened("dfcft://aboutme");
        AboutMeActivity activity = Robolectric.buildActivity(AboutMeActivity.class, about).setup().get();
        // findText matches substrings, so the version passes even inside a longer label.
        assertTrue(findText(activity.getWindow().getDecorView(), "3.9.1") != null);
    }

    /**
     * Depth-first pre-order search: a TextView is checked before its children and siblings are
     * taken in child order, so the first match in that order wins. Returns null when no TextView
     * in the tree contains the text.
     */
    static TextView findText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
