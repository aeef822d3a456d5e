/*
 * Gives each RecyclerView grid cell offsets so that every gap between columns is equal and the
 * columns keep even widths.
 */
package com.elveza.android.account.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        // Assumes items fill rows left to right, one span each; column is the index within the
        // row.
        int column = position % spanCount; // item column

        if (includeEdge) {
            // Example: spanCount 3 and spacing 30 give left/right of 30/10, 20/20 and 10/30, so
            // the inner gaps and both outer edges are 30. Integer division can lose a pixel when
            // spacing is not a multiple of spanCount.
            outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
            outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

            if (position < spanCount) { // top edge
                outRect.top = spacing;
            }
            outRect.bottom = spacing; // item bottom
        } else {
            // The same example gives 0/20, 10/10 and 20/0: outer edges are flush and the inner
            // gaps stay 30.
            outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
            outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
            // Only rows after the first get a top gap.
            if (position >= spanCount) {
                outRect.top = spacing; // item top
            }
        }
    }
}
