/*
 * Parses a fund-flow card list, item type 2900, from JSON and models its rows. parseItem turns the
 * whole JSON object into a new FundFlowCardListItem whose rows are Card objects. Each Card holds a
 * title, a more link, a selected string, a subInfoType and a list of CardItem entries with a name,
 * market, security code, amount, ratio and link.
 */
package com.elveza.sdk.home.bean;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.JsonUtil;
import com.elveza.sdk.home.ItemTypes;

import java.util.List;

import org.json.JSONObject;

@ItemTypes(types = 2900)
public class FundFlowCardListItem extends AbsCardItem<FundFlowCardListItem.Card> {
    @Override
    public BaseFlowItem[] parseItem(@NonNull JSONObject json) {
        // Reads from the JSON's string form into a fresh instance; the object parseItem is called
        // on is left unchanged.
        FundFlowCardListItem item = JsonUtil.fromJson(json.toString(), FundFlowCardListItem.class);
        // A failed parse or a card list with no rows yields null, not an empty array, so callers
        // get no feed item for this entry.
        if (item == null || CollectionUtils.isEmpty(item.getRows())) {
            return null;
        }
        return new BaseFlowItem[]{item};
    }

    public static class Card {
        public static final int TYPE_GEGU = 2901;
        public static final int TYPE_HANGYE = 2902;
        public static final int TYPE_GAINIAN = 2903;
        @Nullable
        String title;
        @Nullable
        String moreUrl;
        @Nullable
        List<CardItem> list;
        @Nullable
        String selected;
        @Nullable int subInfoType;

        @Nullable
        public List<CardItem> getList() {
            return list;
        }

        @Nullable
        public String getTitle() {
            return title;
        }

        @Nullable
        public String getMoreUrl() {
            return moreUrl;
        }

        @Nullable
        public int getSubInfoType() {
            return subInfoType;
        }

    }

    /**
     * amountIn and ratio are primitives, so they read as 0 when absent from the JSON, while the
     * string fields stay null.
     */
    public static class CardItem {
        @Nullable
        float amountIn;
        @Nullable
        String market;
        @Nullable
        String name;
        @Nullable
        double ratio;
        @Nullable
        String securityCode;
        @Nullable
        String fundFlowUrl;

        @Nullable
        public String getFundFlowUrl() {
            return fundFlowUrl;
        }

        @Nullable
        public float getAmountIn() {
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
        public double getRatio() {
            return ratio;
        }

        @Nullable
        public String getSecurityCode() {
            return securityCode;
        }

    }
}
