/*
 * Tests that NewsMainFragment builds a HotBlogFragment for the "blog" column, and that this
 * fragment adds a visible MostClickBlogsFragment as a child. The column is hosted in a plain
 * FragmentActivity and added at once, and the main looper is then idled so the child fragment is
 * in place before the lookup.
 */
package com.elveza.android.gubainfo.fragment;

import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.elveza.android.berlin.EMApplication;
import com.elveza.android.news.bean.NewsColumn;
import com.elveza.android.news.fragment.NewsMainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The news page's hot-blog column shows the list of the most-clicked blogs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class HotBlogFragmentTest {

    @Test
    public void blogColumnShowsTheMostClickedBlogs() {
        // Only the column key "blog" is set; the other arguments are empty or null.
        Fragment column = new NewsMainFragment().createColumnFragment(new NewsColumn("blog", "", null));
        assertTrue(column instanceof HotBlogFragment);

        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        // commitNow adds the column synchronously into the activity's content view.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, column).commitNow();
        // Runs the posted work in which the column adds its child list.
        ShadowLooper.idleMainLooper();
        // The child is looked up in the column's own child manager by its tag.
        Fragment list = column.getChildFragmentManager().findFragmentByTag("MostClickBlogsFragment");
        assertTrue(list instanceof MostClickBlogsFragment);
        assertTrue(list.isVisible());
        // Teardown is inline, so it runs only when every assertion above passes.
        host.pause().stop().destroy();
    }
}
