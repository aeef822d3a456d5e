/*
 * Shows the latest adjustments of a portfolio on its detail page and wires the link to all of
 * them. Both setters go through bind, which rebuilds the rows and hides the segment when there are
 * none. They differ only in the link target: setAdjustData picks the contest or the real
 * adjustment page, and setData opens the virtual portfolio adjustment list with id, name and
 * owner.
 */
package com.elveza.android.porfolio.app.segment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.elveza.android.display.segment.ModelSegment;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.adapter.AdjustListAdapter;
import com.elveza.android.porfolio.helper.PfNavigator;
import com.elveza.service.portfolio.bean.PfAdjustItem;

import java.util.Arrays;
import java.util.List;

/**
 * The latest adjustments of a portfolio on its detail page, with a link to all of them.
 */
public class PfDetailAdjustSegment extends ModelSegment {
    private final LinearLayout listLayout;
    private final View moreView;

    public PfDetailAdjustSegment(Fragment fragment, @NonNull View view) {
        super(fragment, view);
        listLayout = findView(R.id.ll_detail_adjust_list);
        moreView = findView(R.id.tv_detail_adjust_more);
    }

    /** The adjustments of a contest (contest set) or real portfolio. */
    public void setAdjustData(PfAdjustItem[] items, final String uid, final String pfId, final boolean contest) {
        // A null array becomes a null list, so bind hides the segment.
        bind(items == null ? null : Arrays.asList(items), pfId, uid);
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The branch is fixed when the data is set; the contest page gets only the owner,
                // while the real page also gets the portfolio id.
                if (contest) {
                    PfNavigator.openCPfAdjustDetail(v.getContext(), uid);
                } else {
                    PfNavigator.openRPfAdjustDetail(v.getContext(), uid, pfId);
                }
            }
        });
    }

    /** The adjustments of a virtual portfolio. */
    public void setData(List<PfAdjustItem> items, final String pfId, final String pfName, final String uid) {
        bind(items, pfId, uid);
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PfNavigator.openVPfAdjustList(v.getContext(), pfId, pfName, uid);
            }
        });
    }

    private void bind(List<PfAdjustItem> items, String pfId, String uid) {
        // Old rows are removed first, so a second call replaces the list instead of appending to
        // it, and an empty update leaves no stale rows.
        listLayout.removeAllViews();
        if (items == null || items.isEmpty()) {
            hide();
            return;
        }
        show();
        // The adapter is used only to render rows: each view is built with no recycled view and
        // added as a child, so every item gets its own row in the layout.
        AdjustListAdapter adapter = new AdjustListAdapter(getViewContext(), pfId, uid, false, false);
        adapter.setItems(items);
        for (int i = 0; i < adapter.getCount(); i++) {
            listLayout.addView(adapter.getView(i, null, listLayout));
        }
    }
}
