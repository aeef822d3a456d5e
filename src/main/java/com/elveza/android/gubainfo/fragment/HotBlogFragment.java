/*
 * Hosts the most-clicked blogs list in a frame. onCreateView gives the frame its resource id, and
 * onViewCreated adds the list fragment into that frame under a fixed tag.
 */
package com.elveza.android.gubainfo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.elveza.android.gubalib.R;

/**
 * The hot-blog news column that the news page loads by name: the most-clicked blogs
 * ({@link MostClickBlogsFragment}) in the column's page.
 */
public class HotBlogFragment extends Fragment {

    private static final String TAG_LIST = "MostClickBlogsFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setId(R.id.hot_blog_content);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After a restore the child manager already holds the tagged list, so the tag check keeps
        // a second one from being added.
        if (getChildFragmentManager().findFragmentByTag(TAG_LIST) == null) {
            // commitNow attaches the list before this method returns.
            getChildFragmentManager().beginTransaction()
                    .add(R.id.hot_blog_content, new MostClickBlogsFragment(), TAG_LIST)
                    .commitNow();
        }
    }
}
