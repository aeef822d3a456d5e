/*
 * Parses a hot-topic card list, item type 2800, into a HotTopicCardListItem whose rows are Card
 * objects. parseItem drops the entry when parsing fails or the rows are empty. Each Card holds a
 * category, its parent category, a reason, two code and name pairs and a change percent, all as
 * raw strings.
 */
package com.elveza.sdk.home.bean;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.JsonUtil;
import com.elveza.sdk.home.ItemTypes;

import org.json.JSONObject;

@ItemTypes(types = 2800)
public class HotTopicCardListItem extends AbsCardItem<HotTopicCardListItem.Card> {
    @Override
    public BaseFlowItem[] parseItem(@NonNull JSONObject json) {
        // Deserializes from the JSON text into a new instance instead of filling this one.
        HotTopicCardListItem item = JsonUtil.fromJson(json.toString(), HotTopicCardListItem.class);
        // Returns null rather than an empty array, so an empty card list produces no feed item.
        if (item == null || CollectionUtils.isEmpty(item.getRows())) {
            return null;
        }
        return new BaseFlowItem[]{item};
    }

    public static class Card {
        @Nullable
        String categoryCode;
        @Nullable
        String categoryName;
        @Nullable
        String isFocused;
        @Nullable
        String isImportant;
        @Nullable
        String market;
        @Nullable
        String parentCode;
        @Nullable
        String parentName;
        @Nullable
        String reason;
        @Nullable
        String secuCode1;
        @Nullable
        String secuCode2;
        @Nullable
        String secuName1;
        @Nullable
        String secuName2;
        /**
         * The percent arrives as text; any numeric parsing or sign handling is left to callers.
         */
        @Nullable
        String changePercent;

        @Nullable
        public String getCategoryCode() {
            return categoryCode;
        }

        @Nullable
        public String getCategoryName() {
            return categoryName;
        }

        @Nullable
        public String getIsFocused() {
            return isFocused;
        }

        @Nullable
        public String getIsImportant() {
            return isImportant;
        }

        @Nullable
        public String getMarket() {
            return market;
        }

        @Nullable
        public String getParentCode() {
            return parentCode;
        }

        @Nullable
        public String getParentName() {
            return parentName;
        }

        @Nullable
        public String getReason() {
            return reason;
        }

        @Nullable
        public String getSecuCode1() {
            return secuCode1;
        }

        @Nullable
        public String getSecuName1() {
            return secuName1;
        }

        @Nullable
        public String getSecuCode2() {
            return secuCode2;
        }

        @Nullable
        public String getSecuName2() {
            return secuName2;
        }

        @Nullable
        public String getChangePercent() {
            return changePercent;
        }

        /**
         * True only for the exact string 1; null, 0 or any other text gives false. isFocused has
         * no such helper and is returned raw.
         */
        public boolean isTopTheme() {
            return "1".equals(isImportant);
        }


    }

}
