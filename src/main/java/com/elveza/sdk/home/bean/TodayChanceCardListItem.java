/*
 * Parses one home-feed card of item type 2700 from JSON into rows, each row a Card whose entries
 * are typed by the row's subInfoType. parseItem copies the header strings into a new instance. It
 * then turns each row into a Card through JsonUtil, with a TypeToken chosen per row, so one list
 * can mix MarketLeaderItem and CommonCardItem entries. Card maps its subInfoType to a layout kind
 * and a jump URI, and the AbsCardItem subclasses give each entry as first, second and third column
 * values.
 */
package com.elveza.sdk.home.bean;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.CollectionUtils;
import com.elveza.sdk.home.ItemTypes;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@ItemTypes(types = 2700)
public class TodayChanceCardListItem extends com.elveza.sdk.home.bean.AbsCardItem<TodayChanceCardListItem.Card> {

    @Override
    public BaseFlowItem[] parseItem(@NonNull JSONObject jsonObject) {
        // Results go into a fresh instance; this object only serves as the parser.
        TodayChanceCardListItem todayChanceCardListItem = new TodayChanceCardListItem();
        todayChanceCardListItem.setCardTitle(jsonObject.optString("cardTitle"));
        todayChanceCardListItem.setIconUrl(jsonObject.optString("iconUrl"));
        todayChanceCardListItem.setMoreText(jsonObject.optString("moreText"));
        todayChanceCardListItem.setMoreUrl(jsonObject.optString("moreUrl"));
        todayChanceCardListItem.setPublishTime(jsonObject.optString("publishTime"));

        JSONArray rows = jsonObject.optJSONArray("rows");
        if (rows != null) {
            List<Card> cards = new ArrayList<>();
            for (int i = 0; i < rows.length(); i++) {
                JSONObject jsonArrayJSONObject = rows.optJSONObject(i);
                // Entries that are not JSON objects are skipped, and so are rows that JsonUtil
                // returns as null.
                if (jsonArrayJSONObject != null) {
                    Card card;
                    // The generic type has to be chosen before deserializing, since nothing in the
                    // JSON names the entry class. Only subInfoType 2707 (SCLT) rows use
                    // MarketLeaderItem fields; every other value falls back to CommonCardItem.
                    if (Card.SCLT == jsonArrayJSONObject.optInt("subInfoType")) {
                        card = JsonUtil.fromJson(jsonArrayJSONObject.toString(),
                                new TypeToken<Card<MarketLeaderItem>>() {
                                });
                    } else {
                        card = JsonUtil.fromJson(jsonArrayJSONObject.toString(),
                                new TypeToken<Card<CommonCardItem>>() {
                                });
                    }
                    if (card != null) {
                        cards.add(card);
                    }
                }
            }
            todayChanceCardListItem.setRows(cards);
        }

        // Returns null, not an empty array, when no row was kept, e.g. a rows array holding only
        // non-objects.
        if (!CollectionUtils.isEmpty(todayChanceCardListItem.getRows())) {
            return new BaseFlowItem[]{todayChanceCardListItem};
        }
        return null;
    }

    /**
     * One row of the card: title and subInfoType come from JSON, and list holds its entries as T.
     * subInfoType codes 2701 to 2712 choose the layout and the jump target.
     */
    public static class Card<T extends AbsCardItem> {

        private static final int CARD_TYPE_NORMAL = 1;
        private static final int CARD_TYPE_WITH_TIME = 2;
        private static final int CARD_TYPE_WITH_GENES = 3;
        public static final int JDXG = 2701;
        public static final int LSXG = 2702;
        public static final int PTTP = 2703;
        public static final int DQJXJC = 2704;
        public static final int CD = 2705;
        public static final int DFSZ = 2706;
        public static final int SCLT = 2707;
        public static final int DDJC = 2708;
        public static final int SSQS = 2709;
        public static final int YZJY = 2710;
        public static final int ZTCC = 2711;
        public static final int ZTCK = 2712;

        @Nullable
        String title;

        int subInfoType;

        @Nullable
        List<T> list;

        @Nullable
        public String getTitle() {
            return title;
        }

        @Nullable
        public int getSubInfoType() {
            return subInfoType;
        }

        @Nullable
        public List<T> getList() {
            return list;
        }

        /**
         * Ranges are inclusive: 2708 and 2709 give CARD_TYPE_WITH_TIME, 2710 to 2712 give
         * CARD_TYPE_WITH_GENES, and any other value, including SCLT 2707 or an unknown code, gives
         * CARD_TYPE_NORMAL.
         */
        public int getCardType() {
            if (subInfoType >= DDJC && subInfoType <= SSQS) {
                return CARD_TYPE_WITH_TIME;
            } else if (subInfoType >= YZJY && subInfoType <= ZTCK) {
                return CARD_TYPE_WITH_GENES;
            } else {
                return CARD_TYPE_NORMAL;
            }
        }

        public String getColumnThird(T dateInfo) {
            return dateInfo.getThirdData();
        }

        /**
         * True exactly when subInfoType lies in 2708 to 2712.
         */
        public boolean hasThirdColumn() {
            return getCardType() != CARD_TYPE_NORMAL;
        }

        /**
         * Offsets turn codes into page parameters: 2703 gives pagetype=2 and 2711 gives anchor=1.
         * DDJC and SSQS get an empty URI, SCLT a fixed smart-stare anchor, and anything outside
         * 2701 to 2712 the bare stockpick URI.
         */
        public String getCardJumpUrl() {
            String jumpUrl;
            if (subInfoType >= JDXG && subInfoType <= DFSZ) {
                jumpUrl = "dfcft://stockpick/formtrend?pagetype=" + (subInfoType - JDXG);
            } else if (subInfoType == SSQS || subInfoType == DDJC) {
                jumpUrl = "";
            } else if (subInfoType == SCLT) {
                jumpUrl = "dfcft://stockpick/smartstare?anchor=1";
            } else if (subInfoType >= YZJY && subInfoType <= ZTCK) {
                jumpUrl = "dfcft://stockpick/limitupsubject?anchor=" + (subInfoType - YZJY);
            } else {
                jumpUrl = "dfcft://stockpick";
            }

            return jumpUrl;
        }
    }

    /**
     * Column accessors shared by both entry kinds, so Card can read rows without knowing the
     * concrete type.
     */
    public static abstract class AbsCardItem {
        public abstract String getFirstData();

        public abstract float getSecondData();

        public abstract String getThirdData();
    }

    /**
     * Entry for every non-SCLT row; the JSON key name maps to securityName, and zdf is numeric and
     * is returned unchanged.
     */
    public static class CommonCardItem extends AbsCardItem {
        @SerializedName("name")
        @Nullable
        String securityName;
        @Nullable
        String DNA;
        //涨跌幅
        float zdf;

        @Override
        public String getFirstData() {
            return securityName;
        }

        @Override
        public float getSecondData() {
            return zdf;
        }

        @Override
        public String getThirdData() {
            return DNA;
        }
    }

    /**
     * Entry for SCLT rows; the change value arrives as text, and there is no third column.
     */
    public static class MarketLeaderItem extends AbsCardItem {
        String secuCode;
        String secuName;
        String pchg;

        @Override
        public String getThirdData() {
            return null;
        }

        @Override
        public String getFirstData() {
            return secuName;
        }

        /**
         * Parses pchg on each call: "1.25" gives 1.25f, while null or non-numeric text such as
         * "--" gives 0f, and the parse failure is only printed.
         */
        @Override
        public float getSecondData() {
            if (pchg != null) {
                try {
                    return Float.parseFloat(pchg);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return 0f;
                }
            }
            return 0f;
        }
    }
}
