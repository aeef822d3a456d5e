/*
 * Wraps market ad response items as AdItem objects for the ad views. createAd wraps one item, and
 * createAds wraps a list, giving the same position object to every entry. MarketAdItem maps each
 * AdItem getter onto a field of the response item. Closability and closed state come from the
 * position when one is given.
 */
package com.elveza.android.ad;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elveza.android.util.CollectionUtils;
import com.elveza.sdk.home.bean.old.MarketAdResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 生成广告的工厂
 */
public class AdFactory {

    /**
     * Returns null only for a null item; a null position is allowed and leaves close handling to
     * the fallbacks in MarketAdItem.
     */
    @Nullable
    public static AdItem createAd(@Nullable MarketAdResponse.AdPosition position, @Nullable MarketAdResponse.AdItem adItem) {
        if (adItem == null) {
            return null;
        }
        return new MarketAdItem(position, adItem);
    }

    public static List<AdItem> createAds(@Nullable MarketAdResponse.AdPosition position, @NonNull List<MarketAdResponse.AdItem> adItems) {
        List<AdItem> ads = new ArrayList<>();
        // An empty input gives a new empty list rather than null.
        if (CollectionUtils.isEmpty(adItems)) {
            return ads;
        }
        // Iteration holds the input list's monitor, so writers that also synchronize on that list
        // cannot change its size between the size check and get.
        synchronized (adItems) {
            for (int i = 0; i < adItems.size(); i++) {
                MarketAdResponse.AdItem adItem = adItems.get(i);
                ads.add(new AdFactory.MarketAdItem(position, adItem));
            }
            return ads;
        }
    }

    public static class MarketAdItem extends BaseAdItem {
        private final MarketAdResponse.AdPosition position;
        private final MarketAdResponse.AdItem item;

        public MarketAdItem(@Nullable MarketAdResponse.AdPosition position, @NonNull MarketAdResponse.AdItem adItem) {
            this.position = position;
            this.item = adItem;
        }

        @Override
        public String group() {
            return item.getGroup();
        }

        @Override
        public int weight() {
            // The weight arrives as a string: "12" gives 12, while null or non-numeric text such
            // as "abc" throws, is printed and gives 0.
            try {
                return Integer.parseInt(item.getWeight());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }

        @Override
        public String getImageUrl() {
            return item.getImageurl();
        }

        @Override
        public String getWhiteImageUrl() {
            return item.getImageurl2();
        }

        @Override
        public String getBlackImageUrl() {
            return item.getImageurl3();
        }

        @Override
        public String getJumpUrl() {
            return item.getJumpurl();
        }

        @Override
        public String getLogEventTag() {
            return item.getLabel();
        }

        /**
         * Closability, closed state and close() all go through the position object, which
         * createAds shares among every item it builds. Without a position, an item never reports
         * closed and close() does nothing.
         */
        @Override
        public boolean isEnabled() {
            if (position != null) {
                return position.canClose();
            }
            return super.isEnabled();
        }

        @Override
        public boolean isClosed() {
            if (position != null) {
                return position.isClose();
            }
            return false;
        }

        @Override
        public void close() {
            if (position != null) {
                position.close();
            }
        }

        @Override
        public String getExtraInfo() {
            return item.getEid();
        }

        public String getSubtitle() {
            return item.getSubtitle();
        }
    }
}
