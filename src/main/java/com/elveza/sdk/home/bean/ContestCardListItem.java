/*
 * Models the contest card list, registered as type 3100. AbsCardItem supplies the title, more link
 * and publish time, and its rows are Card objects, each with a sub-type, label, title and a list
 * of CardItem entries for ranked portfolios. All CardItem values, rates and ranking included, are
 * kept as strings. parseItem maps the JSON through JsonUtil and discards a result that has no
 * rows.
 */
package com.elveza.sdk.home.bean;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.JsonUtil;
import com.elveza.sdk.home.ItemTypes;

import java.util.List;

import org.json.JSONObject;

/**
 * 组合大赛
 */
@ItemTypes(types = {3100})
public class ContestCardListItem extends AbsCardItem<ContestCardListItem.Card> {

    @Override
    public BaseFlowItem[] parseItem(@NonNull JSONObject jsonObject) {
        ContestCardListItem cardListItem = JsonUtil.fromJson(jsonObject.toString(),
                ContestCardListItem.class);
        // Returns null when mapping gives no object or the card list is empty, so an empty contest
        // block adds no item to the flow.
        if (cardListItem == null || CollectionUtils.isEmpty(cardListItem.getRows())) {
            return null;
        }
        return new BaseFlowItem[]{cardListItem};
    }

    /**
     * 卡片
     */
    public static class Card {

        /**
         * Sub-type codes compared against subInfoType; only YSZSY and JSZSY count in isZSYCard.
         */
        private static final int YSZSY = 3101;     //月赛(累计)
        private static final int JSZSY = 3104;     //季赛(累计)
        private static final int YSRSY = 3102;     //月赛(日赛)
        private static final int JSRSY = 3105;     //季赛(日赛)

        @Nullable
        String label;
        @Nullable
        int subInfoType; // 3101,3104/3102/3105
        @Nullable
        String title; //卡片标题
        @Nullable
        List<CardItem> list;

        @Nullable
        public String getLabel() {
            return label;
        }

        @Nullable
        public int getSubInfoType() {
            return subInfoType;
        }

        @Nullable
        public String getTitle() {
            return title;
        }

        @Nullable
        public List<CardItem> getList() {
            return list;
        }

        /**
         * True only for the two cumulative sub-types: 3101 or 3104 gives true, while 3102, 3105 or
         * a value missing from the JSON (0, the int default) gives false.
         */
        public boolean isZSYCard() {
            return subInfoType == YSZSY || subInfoType == JSZSY;
        }
    }

    /**
     * 卡片item
     */
    public static class CardItem {
        @Nullable
        String ykRate5Day; //近5日收益率
        @Nullable
        String zjzh; //资金账号
        @Nullable
        String prtitnMoney; //组合净值，元
        @Nullable
        String ranking;// 排名
        @Nullable
        String uidNick; //参赛者信息
        @Nullable
        String userid;
        @Nullable
        String ykRate;
        @Nullable
        String ykRateDay;//昨日收益率
        @Nullable
        String zuheName; //组合名称
        /**
         * Kept as a string rather than a boolean, so its value reaches callers in whatever text
         * form the JSON carries.
         */
        @Nullable
        String concerned; //个人页是否关注

        @Nullable
        public String getConcerned() {
            return concerned;
        }

        @Nullable
        public String getPrtitnMoney() {
            return prtitnMoney;
        }

        @Nullable
        public String getRanking() {
            return ranking;
        }

        @Nullable
        public String getUidNick() {
            return uidNick;
        }

        @Nullable
        public String getUserid() {
            return userid;
        }

        @Nullable
        public String getYkRate() {
            return ykRate;
        }

        @Nullable
        public String getYkRate5Day() {
            return ykRate5Day;
        }

        @Nullable
        public String getYkRateDay() {
            return ykRateDay;
        }

        @Nullable
        public String getZjzh() {
            return zjzh;
        }

        @Nullable
        public String getZuheName() {
            return zuheName;
        }
    }
}
