/*
 * Two independent checks of the Shanghai/Shenzhen quote page. The first opens the home shell,
 * clicks tab 3, selects the quote fragment's tab 3, and polls the page's private industryBlocks
 * array until the first block has a name. The second builds the followed-index editor directly. It
 * drags the last row and drops it where it started, then compares the adapter's followed indexes
 * before and after. The quote server seeded from DATA runs around both tests.
 */
package com.elveza.android.stocktable.ui.fragment.quote.quote.tabs;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.Screen;
import com.elveza.android.berlin.EMApplication;
import com.elveza.android.berlin.R;
import com.elveza.android.berlin.activity.HomeActivity;
import com.elveza.android.stocktable.activity.EditConcernedIndexActivity;
import com.elveza.android.stocktable.adapter.EditConcernedHSIndexAdapter;
import com.elveza.android.stocktable.bean.IndexCategory;
import com.elveza.android.stocktable.ui.fragment.quote.quote.QuoteFragment;
import com.elveza.android.stocktable.ui.view.BKBlockView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import quote.MarketData;
import quote.QuoteServer;

/**
 * The quote tab's Shanghai/Shenzhen page, as its tab opens it: its industry blocks show the quote server's industry
 * boards by change rate, highest first, each with its leading stock (protocol 5068).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class QuoteHSFragmentTest {

    /**
     * Three boards in category 14, two of type 1 and one of type 2. Liquor 1030/1000 gives +3.00%
     * and Banks 1012/1000 gives +1.20%. New Energy's 990/900 would give +10.00% and lead, yet the
     * expected blocks start with Liquor, so the type 2 board is not among them.
     * leadstockchangerate 550 shows as +5.50%.
     */
    private static final String DATA = "{'stocks':["
            + "{'code':'BK0475','name':'Banks','type':1,'categories':[14],'decimal':2,'prevClose':1000.0,'price':1012.0,"
            + "'columns':{'leadstockname':'River Bank','leadstockchangerate':320}},"
            + "{'code':'BK0477','name':'Liquor','type':1,'categories':[14],'decimal':2,'prevClose':1000.0,'price':1030.0,"
            + "'columns':{'leadstockname':'Gold Spirit','leadstockchangerate':550}},"
            + "{'code':'BK0493','name':'New Energy','type':2,'categories':[14],'decimal':2,'prevClose':900.0,'price':990.0}]}";

    private QuoteServer server;
    private ActivityController<HomeActivity> home;

    @Before
    public void startServer() throws Exception {
        server = QuoteServer.start(MarketData.parse(DATA));
        server.pointAppHere();
    }

    @After
    public void stopServer() {
        if (home != null) {
            home.pause().stop().destroy();
        }
        server.stop();
    }

    @Test
    public void industryBlocksShowTheServersBoards() throws Exception {
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        ShadowLooper.idleMainLooper();
        home.get().clickTab(3);
        ShadowLooper.idleMainLooper();
        // the tab of the Shanghai/Shenzhen page
        QuoteFragment tabs = find(home.get().getSupportFragmentManager(), QuoteFragment.class);
        tabs.selectTab(3);
        // Up to 10000 ms. The page, the array and the first block's data can each still be missing
        // while loading, so all are checked before getName.
        Screen.idleUntil(() -> {
            QuoteHSFragment page = find(home.get().getSupportFragmentManager(), QuoteHSFragment.class);
            BKBlockView[] blocks = page == null ? null : ReflectionHelpers.getField(page, "industryBlocks");
            return blocks != null && blocks[0] != null && blocks[0].getBKData() != null && blocks[0].getBKData().getName() != null;
        }, 10000);
        // Looked up again after the poll, since the lambda's page is not kept.
        BKBlockView[] blocks = ReflectionHelpers.getField(find(home.get().getSupportFragmentManager(), QuoteHSFragment.class), "industryBlocks");
        BKBlockView.BlockData first = blocks[0].getBKData();
        assertEquals("Liquor", first.getName());
        assertEquals("+3.00%", first.getChangePercent());
        // getExtra carries the leading stock's name and getChangeAmount its change rate.
        assertEquals("Gold Spirit", first.getExtra());
        assertEquals("+5.50%", first.getChangeAmount());
        assertEquals("Banks", blocks[1].getBKData().getName());
        assertEquals("+1.20%", blocks[1].getBKData().getChangePercent());
    }

    @Test
    public void anIndexPickedUpAndPutBackInPlaceChangesNoFollowedIndex() throws Exception {
        // Needs nothing from the quote server: the editor is built on its own.
        ActivityController<EditConcernedIndexActivity> edit = Robolectric.buildActivity(EditConcernedIndexActivity.class).setup();
        RecyclerView list = edit.get().findViewById(R.id.recycler_view);
        EditConcernedHSIndexAdapter adapter = (EditConcernedHSIndexAdapter) list.getAdapter();
        // Copied before the drag, so a change to the list the adapter returns cannot also change
        // the expected value.
        List<IndexCategory> followed = new ArrayList<>(adapter.getConcernedIndexes());
        // the last row: an index that is not followed
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(adapter.getItemCount() - 1);
        ((ItemTouchHelper) list.getItemDecorationAt(0)).startDrag(row);
        // The up event lands at the row's own position, so the drag ends with no movement.
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, row.itemView.getX(), row.itemView.getY(), 0));
        // Lets one second of main looper time pass, so work posted after the drop runs before the
        // check.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Compared element by element with IndexCategory.equals: the same indexes in the same
        // order.
        assertEquals(followed, adapter.getConcernedIndexes());
        edit.pause().stop().destroy();
    }

    /**
     * Breadth-first over a copied, growing list of fragments, adding the children only of added
     * fragments. Returns the first instance found, or null.
     */
    private static <T> T find(FragmentManager manager, Class<T> type) {
        List<Fragment> all = new ArrayList<>(manager.getFragments());
        for (int i = 0; i < all.size(); i++) {
            if (type.isInstance(all.get(i))) {
                return type.cast(all.get(i));
            }
            if (all.get(i).isAdded()) {
                all.addAll(all.get(i).getChildFragmentManager().getFragments());
            }
        }
        return null;
    }
}
