/*
 * Shows a header, a carousel of image slides and a bottom tip for one special item passed in the
 * fragment arguments. newInstance stores the item, and onCreateView inflates the layout and sets
 * up the carousel with an empty list. onActivityCreated then reads the item back and binds the
 * header, the bottom and the slides. Each slide is an AdItem adapter whose log tag is the slide's
 * info code, and the click listener logs that tag after opening the slide's jump URL.
 */
package com.elveza.android.berlin.fragment.special.rmhd;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elveza.android.ad.AdItem;
import com.elveza.android.ad.CarouseAdView;
import com.elveza.android.berlin.R;
import com.elveza.android.berlin.fragment.special.HomeSpecialBaseFragment;
import com.elveza.android.berlin.fragment.special.HomeSpecialBottomLayout;
import com.elveza.android.berlin.fragment.special.HomeSpecialHeaderLayout;
import com.elveza.android.berlin.fragment.special.binder.SpecialBinder;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.logevent.bean.EmAppLogEventInfo;
import com.elveza.android.util.BrowserUtil;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.StringUtils;
import com.elveza.sdk.home.bean.special.SpecialItem;
import com.elveza.sdk.home.bean.special.SpecialRmhdItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 热门互动
 *
 */
public class SpecialRmhdFragment extends HomeSpecialBaseFragment {

    protected HomeSpecialBottomLayout bottomLayout;
    private HomeSpecialHeaderLayout headerLayout;
    private CarouseAdView adView;

    /**
     * Set in loadData from the arguments and read by the binder calls that follow.
     */
    private SpecialRmhdItem item;

    public static SpecialRmhdFragment newInstance(SpecialRmhdItem item, boolean rjMode, int headWidth) {
        SpecialRmhdFragment fragment = new SpecialRmhdFragment();
        // Fragment arguments survive recreation of the fragment, so the item travels there rather
        // than in a constructor or a field.
        Bundle arguments = createArgs((SpecialItem) item, rjMode, headWidth);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_home_special_rmhd, container, false);
        bindViews(v);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so the views that bindViews looked up exist before loadData
        // binds into them.
        loadData();
    }

    public void bindViews(View view) {
        headerLayout = view.findViewById(R.id.home_special_rmhd_header);
        adView = view.findViewById(R.id.ad_view);
        bottomLayout = view.findViewById(R.id.bottom_layput);

        // 广告部分，adView
        adView.setInterceptors(null);
        adView.setFlipInterval(10000L);
        adView.setPointResNormal(R.drawable.point_normal_ad);
        adView.setPointResSelected(R.drawable.point_selected_ad);
        adView.setDefaultResId(R.color.em_skin_color_122);
        adView.setOnAdClickListener(new CarouseAdView.OnAdClickListener() {
            @Override
            public void onAdClick(View v, int position, AdItem adItem) {
                // Opens the slide's jump URL, then logs under the page tag only when the slide has
                // a log tag; for slides built in this fragment, that tag is the info code.
                BrowserUtil.openUrl(getContext(), adItem.getJumpUrl());

                if (StringUtils.isNotEmpty(adItem.getLogEventTag())) {
                    EMLogEvent.w("page.shouye", adItem.getLogEventTag());
                }
            }
        });
        // Starts with no slides; loadData replaces them once the item is read.
        adView.setData(new ArrayList<>());
    }

    public void loadData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            restoreState(bundle);

            item = bundle.getParcelable("KEY_DATA");
            // With no item there is nothing to bind, so the header, bottom and carousel keep their
            // initial state.
            if (item == null) {
                return;
            }
        }

        // The header takes the title and subtitle with headWidth, and the bottom takes the tip and
        // its jump URL with rjMode.
        SpecialBinder.getInstance()
                .bindHeader(headerLayout, headWidth, item.getTitle(), item.getSubTitle())
                .bindBottom(bottomLayout, rjMode, item.getTip(), item.getTipJumpUrl());

        adView.setData(buildAdItems(item));
    }

    /**
     * Returns null when the item is null or has no entries; otherwise it returns one slide per
     * non-null entry, so two entries with one null give a list of size 1.
     */
    private List<AdItem> buildAdItems(SpecialRmhdItem item) {
        List<SpecialRmhdItem.Data> data = null;
        if (item != null && !CollectionUtils.isEmpty(item.getItems())) {
            data = item.getItems();
        }

        if (data == null) {
            return null;
        }

        // Capacity is the entry count; skipped null entries leave the list shorter.
        List<AdItem> items = new ArrayList<>(data.size());
        int size = data.size();
        for (int i = 0; i < size; i++) {
            SpecialRmhdItem.Data d = data.get(i);
            if (d != null) {
                RmhdAdItem rmhdAdItem = new RmhdAdItem();
                rmhdAdItem.setBlackImageUrl(d.getImageUrlBlack());
                rmhdAdItem.setWhiteImageUrl(d.getImageUrlWhite());
                rmhdAdItem.setJumpUrl(d.getJumpUrl());
                rmhdAdItem.setInfoCode(d.getInfoCode());
                items.add(rmhdAdItem);
            }
        }

        return items;
    }

    /**
     * Adapts one entry to the carousel's AdItem: only the two image URLs, the jump URL and the log
     * tag carry data, and the remaining members return null, false or 0, or do nothing.
     */
    private static class RmhdAdItem implements AdItem {

        private String whiteImageUrl;
        private String blackImageUrl;
        private String jumpUrl;
        private String infoCode;

        public void setWhiteImageUrl(String whiteImageUrl) {
            this.whiteImageUrl = whiteImageUrl;
        }

        public void setBlackImageUrl(String blackImageUrl) {
            this.blackImageUrl = blackImageUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }

        @Override
        public String getWhiteImageUrl() {
            return whiteImageUrl;
        }

        @Override
        public String getBlackImageUrl() {
            return blackImageUrl;
        }

        @Override
        public String getImageUrl() {
            return null;
        }

        @Override
        public String getJumpUrl() {
            return jumpUrl;
        }

        @Override
        public String getLogEventTag() {
            return infoCode;
        }

        @Override
        public void close() {

        }

        @Override
        public boolean isEnabled() {
            return false;
        }

        @Override
        public boolean isClosed() {
            return false;
        }

        @Override
        public void resetClosed() {

        }

        @Override
        public String getEndTime() {
            return null;
        }

        @Override
        public String group() {
            return null;
        }

        @Override
        public Map<String, String> getPermission() {
            return null;
        }

        @Override
        public EmAppLogEventInfo getExposureLogEvent() {
            return null;
        }

        @Override
        public EmAppLogEventInfo getClickLogEvent() {
            return null;
        }

        @Override
        public int weight() {
            return 0;
        }

        @Override
        public String getExtraInfo() {
            return null;
        }

        @Override
        public String getStartTime() {
            return null;
        }

        public void setInfoCode(String infoCode) {
            this.infoCode = infoCode;
        }
    }
}
