/*
 * Fills a service section of a trade page from the config held by TradeIndexConfigManager. The
 * section has a grid of service entries, plus a qualification block with a logo, a title, a
 * tappable button text and a row of labels. The constructor binds the views and sets up both
 * RecyclerViews in initViews before the first updateData call, because updateData needs the views
 * and adapters to exist. reSkin runs updateData again, so a theme change re-reads the config and
 * refreshes the text, images and visibility.
 */
package com.elveza.android.trade.index.segment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.mvp.segment.Segment;
import com.elveza.android.trade.R;
import com.elveza.android.trade.index.adapter.TradeIndexJggAdapter;
import com.elveza.android.trade.index.adapter.TradeIndexQualificationAdapter;
import com.elveza.android.util.BrowserUtil;
import com.elveza.android.util.ImageLoader;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.home.bean.TradeIndexNinePalace;
import com.elveza.home.bean.TradeIndexQualification;
import com.elveza.home.config.TradeIndexConfigManager;
import com.google.android.flexbox.FlexboxLayoutManager;

import skin.lib.SkinChangeListener;
import skin.lib.SkinTheme;

public class TradeIndexServiceSegment extends Segment implements SkinChangeListener {

    /**
     * Default column count for the service grid; updateData narrows the grid below this when the
     * config has fewer entries.
     */
    private int columnCount = 3;
    private TextView serviceTitle,qualificationTitle,mobileText;
    private RecyclerView serviceRecycler,qualificationRecycler;
    private TradeIndexJggAdapter jggAdapter;
    private TradeIndexQualificationAdapter qualificationAdapter;
    private ImageView logoImage;

    public TradeIndexServiceSegment(Fragment fragment, @NonNull View containerView) {
        super(fragment, containerView);
        initViews();
        updateData();
    }

    private void initViews() {
        serviceTitle = findViewById(R.id.tv_service_title);
        qualificationTitle = findViewById(R.id.tv_qualification_title);
        mobileText = findViewById(R.id.tv_service_mobile);
        logoImage = findViewById(R.id.iv_service_ic);
        serviceRecycler = findViewById(R.id.rv_service);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(),columnCount);
        serviceRecycler.setLayoutManager(layoutManager);
        jggAdapter = new TradeIndexJggAdapter();
        serviceRecycler.setAdapter(jggAdapter);
        // Over-scroll effects and nested scrolling are turned off for both lists, so they do not
        // scroll on their own inside the page.
        serviceRecycler.setOverScrollMode(View.OVER_SCROLL_NEVER);
        serviceRecycler.setNestedScrollingEnabled(false);

        qualificationRecycler = findViewById(R.id.rv_qualification);
        FlexboxLayoutManager layoutManager2 = new FlexboxLayoutManager(getContext());
        // Flex direction 0 is the flexbox row direction, so the qualification labels are laid out
        // side by side rather than stacked.
        layoutManager2.setFlexDirection(0);
        qualificationRecycler.setLayoutManager(layoutManager2);
        qualificationAdapter = new TradeIndexQualificationAdapter();
        qualificationRecycler.setAdapter(qualificationAdapter);
        qualificationRecycler.setOverScrollMode(View.OVER_SCROLL_NEVER);
        qualificationRecycler.setNestedScrollingEnabled(false);

    }

    private void updateData(){
        TradeIndexNinePalace services = TradeIndexConfigManager.getInstance().getTradeIndexService();
        if (services != null){
            serviceTitle.setText(services.getTitle());
            // With fewer entries than columnCount, the grid gets one column per entry so they fill
            // the width. For example, 2 entries with columnCount 3 gives a 2-column grid. With 0
            // entries or 3 or more, the current layout manager is kept.
            if (services.getData().size() > 0 && services.getData().size() < columnCount){
                GridLayoutManager layoutManager = new GridLayoutManager(getContext(),services.getData().size());
                serviceRecycler.setLayoutManager(layoutManager);
            }
            jggAdapter.setDataList(services.getData());
            jggAdapter.notifyDataSetChanged();
            // An empty service list hides the grid entirely instead of leaving a blank area.
            serviceRecycler.setVisibility(services.getData() != null && services.getData().size() > 0 ? View.VISIBLE : View.GONE);
        }

        // Declared final so the click listener below can read its link when tapped.
        final TradeIndexQualification qualification = TradeIndexConfigManager.getInstance().getTradeIndexQualification();
        if (qualification != null){
            // Locale-specific default drawable that ImageLoader uses for the logo alongside the
            // configured picture URL.
            int defaultRes = LocaleResources.getResourceId(R.drawable.td_ic_service_logo);
            ImageLoader.load(qualification.getPicUrl(),logoImage,defaultRes);
            qualificationTitle.setText(qualification.getTitle());
            mobileText.setText(qualification.getButton());
            // Each updateData call sets a new listener that replaces the old one, so a tap opens
            // the link from the most recent config.
            mobileText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BrowserUtil.openUrl(getContext(), qualification.getLink());
                }
            });
            qualificationAdapter.setDataList(qualification.getLabel());
            // The label list is hidden when it is null or empty.
            qualificationRecycler.setVisibility(qualification.getLabel() != null && qualification.getLabel().size() > 0 ? View.VISIBLE : View.GONE);
        }

    }

    @Override
    public void reSkin(SkinTheme skinTheme) {
        // Re-reading the config on a skin change also re-resolves the locale default logo
        // drawable.
        updateData();
    }
}
