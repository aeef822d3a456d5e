/*
 * Exercises the more-apps table of HistoryDatabaseHelper. Rows are replaced wholesale and then
 * given an order by tag. queryAppInfos returns only rows that are enabled and ordered, sorted by
 * that order, or null when none qualify. resetAppOrder drops the orders again, which brings the
 * query back to null.
 */
package com.elveza.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elveza.android.network.bean.MoreAppInfo;
import com.elveza.android.util.AppContextHolder;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HistoryDatabaseHelperTest {

    /**
     * Builds a row in part 1 with the given tag and state; the assertions show that state 1 is
     * listed and state 0 is left out.
     */
    private static MoreAppInfo app(String tag, String state) {
        MoreAppInfo info = new MoreAppInfo();
        info.setPart("1");
        info.setState(state);
        info.setAppTag(tag);
        return info;
    }

    @Test
    public void moreAppsListShowsOnlyEnabledOrderedApps() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        HistoryDatabaseHelper db = new HistoryDatabaseHelper(RuntimeEnvironment.getApplication());
        db.replaceAppInfos(Arrays.asList(app("fund", "1"), app("bond", "1"), app("off", "0")));
        // The result is null, not an empty list, when no row has an order.
        assertNull("new rows carry no order yet", db.queryAppInfos());

        // Orders are set out of tag order: bond 1, fund 2, off 3.
        db.setAppOrderByTag(2, "fund");
        db.setAppOrderByTag(1, "bond");
        db.setAppOrderByTag(3, "off");
        List<MoreAppInfo> apps = db.queryAppInfos();
        // off has order 3 but state 0, so only two rows come back, ascending by order.
        assertEquals(2, apps.size());
        assertEquals("bond", apps.get(0).getAppTag());
        assertEquals("fund", apps.get(1).getAppTag());

        db.resetAppOrder();
        assertNull(db.queryAppInfos());
    }
}
