package com.elveza.android.home;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The home screen fragment that hosts {@link HomeSubFragment} pages. A page finds it by walking
 * up its parent fragments, registers itself, shares the parent's scroll listener and reports its
 * loading state, so that the parent can coordinate the pull-to-refresh of the whole screen.
 */
public interface IHomeParentFragment {

    /** Loading state reported by a sub page. */
    enum Status {
        /** The page started its own pull-to-refresh. */
        SUB_REFRESHING,
        /** The page's data arrived. */
        LOADED,
        /** The page's request failed. */
        FAILED
    }

    void onChildStatusChanged(HomeSubFragment child, Status status);

    /** Makes the page the current one, the target of refreshes and nested scrolling. */
    void setChildFragment(HomeSubFragment child);

    void onChildRemoved(HomeSubFragment child);

    RecyclerView.OnScrollListener getScrollListener();




}
