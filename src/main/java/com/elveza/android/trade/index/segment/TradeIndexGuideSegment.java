/*
 * Shows the configured guide entries in a non-scrolling list added to the container. The segment's
 * view is hidden whenever the configuration has no entries. The configuration is read again on
 * every skin change, so the entries follow the new theme.
 */
package com.elveza.android.trade.index.segment;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.mvp.segment.Segment;
import com.elveza.android.trade.index.adapter.TradeIndexGuideAdapter;
import com.elveza.home.bean.TradeIndexNinePalace;
import com.elveza.home.config.TradeIndexConfigManager;

import skin.lib.SkinChangeListener;
import skin.lib.SkinTheme;

/**
 * The guide entries of the trade home (how to open an account, how to trade), from the trade home
 * configuration; hidden when none is configured.
 */
public class TradeIndexGuideSegment extends Segment implements SkinChangeListener {
    private final TradeIndexGuideAdapter adapter = new TradeIndexGuideAdapter();

    public TradeIndexGuideSegment(Fragment fragment, @NonNull View containerView) {
        super(fragment, containerView);
        RecyclerView recycler = new RecyclerView(getContext());
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setNestedScrollingEnabled(false);
        recycler.setAdapter(adapter);
        ((ViewGroup) containerView).addView(recycler, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        updateData();
    }

    /**
     * Reads the guide from the configuration each time instead of keeping a copy. When the data is
     * missing or empty, the adapter keeps its previous list, but the view is hidden so that list
     * is not seen.
     */
    private void updateData() {
        TradeIndexNinePalace guide = TradeIndexConfigManager.getInstance().getTradeIndexGuide();
        boolean hasData = guide != null && guide.getData() != null && !guide.getData().isEmpty();
        if (hasData) {
            adapter.setDataList(guide.getData());
            adapter.notifyDataSetChanged();
        }
        getView().setVisibility(hasData ? View.VISIBLE : View.GONE);
    }

    @Override
    public void reSkin(SkinTheme skinTheme) {
        updateData();
    }
}
