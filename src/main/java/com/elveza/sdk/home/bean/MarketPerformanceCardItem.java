/*
 * Models a type-3000 card whose entries are Card objects, each with a sub-type number, a title and
 * a list of CardItem entries that hold security fields as strings. parseItem deserializes the
 * whole JSON object into a new instance through JsonUtil. It keeps that instance only when the
 * inherited getRows() list is non-empty, and returns null otherwise. The nested classes are plain
 * holders filled by that deserialization.
 */
package com.elveza.sdk.home.bean;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.JsonUtil;
import com.elveza.sdk.home.ItemTypes;

import java.util.List;

import org.json.JSONObject;

@ItemTypes(value = 3000)
public class MarketPerformanceCardItem extends AbsCardItem<MarketPerformanceCardItem.Card> {

    @Override
    public BaseFlowItem[] parseItem(@NonNull JSONObject item) {
        MarketPerformanceCardItem card = JsonUtil.fromJson(item.toString(), MarketPerformanceCardItem.class);
        if (card != null && !CollectionUtils.isEmpty(card.getRows())) {
            return new BaseFlowItem[] {card};
        }
        return null;
    }

    /**
     * One row of the card; subInfoType has no setter, so its value comes only from deserialization
     * or same-package code.
     */
    public static class Card {
        int subInfoType;
        @Nullable
        String title;
        @Nullable
        List<CardItem> list;

        /**
         * Sub-type values a Card may carry in subInfoType; they are not compared anywhere in this
         * class.
         */
        public static final int TYPE_DFZY = 3001;
        public static final int TYPE_KFZY = 3002;

        public void setTitle(@Nullable String title) {
            this.title = title;
        }

        public int getSubInfoType() {
            return subInfoType;
        }

        public void setList(@Nullable List<CardItem> list) {
            this.list = list;
        }

        public List<CardItem> getList() {
            return list;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * Entry of a Card's list; every value, including amountIn and ratio, is kept as the raw string
     * and is not parsed to a number here.
     */
    public static class CardItem {

        @Nullable
        String amountIn;

        @Nullable
        String market;

        @Nullable
        String name;

        @Nullable
        String ratio;

        @Nullable
        String securityCode;

        @Nullable
        public String getAmountIn() {
            return amountIn;
        }

        @Nullable
        public String getMarket() {
            return market;
        }

        @Nullable
        public String getName() {
            return name;
        }

        @Nullable
        public String getRatio() {
            return ratio;
        }

        @Nullable
        public String getSecurityCode() {
            return securityCode;
        }
    }
}
