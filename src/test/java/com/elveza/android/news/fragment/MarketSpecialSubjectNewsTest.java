/*
 * Hosts MarketSpecialSubjectNewsFragment in a bare FragmentActivity, because no screen here
 * contains it. The fragment is given two news columns and a key code. The test checks that the
 * fragment's news pager holds one child view per column. It then replaces the fragment and checks
 * that the host's fragment manager keeps nothing of it, so no column page outlives the subject
 * page.
 */
package com.elveza.android.news.fragment;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.elveza.android.berlin.EMApplication;
import com.elveza.android.news.R;
import com.elveza.home.bean.HomeSpecialSubject;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * A market special subject shows one news page a column. No screen of this slice holds the subject
 * page, so the test hosts it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class MarketSpecialSubjectNewsTest {

    @Test
    public void theColumnPagesGoWithTheSubjectPage() {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        HomeSpecialSubject.NewsItem banks = new HomeSpecialSubject.NewsItem();
        banks.setInfoname("Banks");
        banks.setInfocode("C1");
        HomeSpecialSubject.NewsItem energy = new HomeSpecialSubject.NewsItem();
        energy.setInfoname("Energy");
        energy.setInfocode("C2");
        Bundle args = new Bundle();
        // The fragment reads its columns from "newsItems" and its key from "keycode". Two items,
        // C1 and C2, should give two column pages.
        args.putParcelableArray("newsItems", new HomeSpecialSubject.NewsItem[]{banks, energy});
        args.putString("keycode", "K1");
        Fragment subject = new MarketSpecialSubjectNewsFragment();
        subject.setArguments(args);
        // commitNow runs the transaction at once, and android.R.id.content is the activity's own
        // content frame.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, subject).commitNow();
        // Runs work posted to the main thread, such as the pager creating its pages, before the
        // children are counted.
        ShadowLooper.idleMainLooper();
        // Two columns give two child views in the pager.
        assertEquals(2, ((ViewGroup) subject.getView().findViewById(R.id.viewPager_news)).getChildCount());

        Fragment next = new Fragment();
        host.get().getSupportFragmentManager().beginTransaction().replace(android.R.id.content, next).commitNow();
        // After replace, the host's manager must list exactly the new fragment. A column page left
        // in the host's manager would make this list longer.
        assertEquals(Collections.singletonList(next), host.get().getSupportFragmentManager().getFragments());
        host.pause().stop().destroy();
    }
}
