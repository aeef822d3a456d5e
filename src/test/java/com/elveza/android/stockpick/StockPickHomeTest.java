/*
 * Gives the common configuration a stock-picking list for the current locale, opens the stock-pick
 * home by its app link, and checks the rows it lists and what tapping one opens. The configuration
 * held before the test is read when the test instance is built and put back in @After, so the
 * change does not carry into other tests.
 */
package com.elveza.android.stockpick;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.berlin.EMApplication;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.activity.StockPickActivity;
import com.elveza.android.util.CustomURL;
import com.elveza.config.AllAppConfig;
import com.elveza.intl.LocaleManager;
import com.elveza.intl.config.LocaleItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The stock-pick home shows the stock-picking list of the quote configuration, a heading for each
 * group, and a function opens its link.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class StockPickHomeTest {

    /**
     * Three functions in two groups. The two Hong Kong entries come first, so that group's heading
     * should lead the list.
     */
    private static final String COMMON_CONFIG = ("{'quoteconfig':{'xuangu':["
            + "{'title':'New Highs','group':'Hong Kong','jumpappurl':'dfcft://stockpickhk/newhighstage'},"
            + "{'title':'Bonds','group':'Hong Kong','jumpappurl':'dfcft://stockpickhk/convertiblebond'},"
            + "{'title':'Themes','group':'A Shares','jumpappurl':'dfcft://thematicinvestment'}]}}").replace('\'', '"');

    private ActivityController<StockPickActivity> page;
    /**
     * Read when JUnit builds the test instance, which happens before the test method replaces the
     * configuration.
     */
    private final LocaleItem configBefore = AllAppConfig.commonConfig.get();

    @After
    public void closePageAndRestoreTheConfig() {
        if (page != null) {
            page.pause().stop().destroy();
        }
        AllAppConfig.commonConfig.updateCurrentConfig(configBefore);
    }

    @Test
    public void homeListsTheConfiguredFunctionsByGroupAndOpensOne() {
        HashMap<String, String> config = new HashMap<>();
        // Keyed by the current locale code, so this is the configuration for the locale the app
        // runs in.
        config.put(LocaleManager.currentLocaleCode(), COMMON_CONFIG);
        AllAppConfig.commonConfig.updateCurrentConfig(new LocaleItem<>(config));
        CustomURL.handle("dfcft://stockpickhk/");
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(StockPickActivity.class.getName(), next.getComponent().getClassName());
        page = Robolectric.buildActivity(StockPickActivity.class, next).setup();
        ShadowLooper.idleMainLooper();

        RecyclerView rows = findList(page.get().getWindow().getDecorView());
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            TextView function = row.findViewById(R.id.tv_function_name);
            // Function rows contain tv_function_name. Any other row is taken to be a TextView
            // heading and written in brackets, so headings and functions can be told apart in one
            // list.
            shown.add(function != null ? function.getText().toString() : "[" + ((TextView) row).getText() + "]");
        }
        // Each group's heading comes before its functions, and the functions keep the order the
        // configuration gives them.
        assertEquals(List.of("[Hong Kong]", "New Highs", "Bonds", "[A Shares]", "Themes"), shown);

        // Row 1 is "New Highs", the first function under the Hong Kong heading.
        rows.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(StockPickActivity.class.getName(), opened.getComponent().getClassName());
        // The New Highs link opens the page with page type 3.
        assertEquals(3, opened.getIntExtra(StockPickActivity.ARG_PAGE_TYPE, -1));
    }

    /**
     * Searches the view tree depth-first and returns the first RecyclerView it meets, or null if
     * there is none.
     */
    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
