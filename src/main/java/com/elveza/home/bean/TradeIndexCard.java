/*
 * Models a trade index card group: a title and a list of card items. Each item has an id, type,
 * title, subscript and one CardData payload. The payload is a flat set of display strings: title
 * texts, a stock, an index text/value pair, two button/link pairs, three label/link pairs and a
 * value. There are no setters, so every field is only readable from outside.
 */
package com.elveza.home.bean;

import java.util.List;

public class TradeIndexCard {
    /**
     * Card type names, each a plain string; this class itself never compares them against
     * CardItem.getType().
     */
    public static final String CARD_EVERY_DAY_PROFIT = "EveryDayProfit";
    public static final String CARD_AVAILABLE_NEW_SHARES = "AvailableNewShares";
    public static final String CARD_NO_AVAILABLE_NEW_SHARES = "NoAvailableNewShares";
    public static final String CARD_COMMON_TEMPLATE = "CommonTemplate";

    private String title;
    private List<CardItem> list;

    public String getTitle() {
        return title;
    }

    public List<CardItem> getList() {
        return list;
    }

    /**
     * One card in the list. Its type string selects the card kind, and data carries the card's
     * content.
     */
    public static class CardItem {
        private String id;
        private String type;
        private String title;
        private String subscript;
        private CardData data;

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getSubscript() {
            return subscript;
        }

        public CardData getData() {
            return data;
        }
    }

    /**
     * Button and label texts are paired by number with their links, for example button1 with link1
     * and label2 with labelLink2.
     */
    public static class CardData {
        private String eid;
        private String title;
        private String subTitle;

        private String stock;

        private String indexText;
        private String indexData;

        private String button1;
        private String link1;

        private String button2;
        private String link2;

        private String label1;
        private String labelLink1;

        private String label2;
        private String labelLink2;

        private String label3;
        private String labelLink3;

        private String value;

        public String getEid() {
            return eid;
        }

        public String getTitle() {
            return title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public String getStock() {
            return stock;
        }

        public String getIndexText() {
            return indexText;
        }

        public String getIndexData() {
            return indexData;
        }

        public String getButton1() {
            return button1;
        }

        public String getLink1() {
            return link1;
        }

        public String getButton2() {
            return button2;
        }

        public String getLink2() {
            return link2;
        }

        public String getLabel1() {
            return label1;
        }

        public String getLabelLink1() {
            return labelLink1;
        }

        public String getLabel2() {
            return label2;
        }

        public String getLabelLink2() {
            return labelLink2;
        }

        public String getLabel3() {
            return label3;
        }

        public String getLabelLink3() {
            return labelLink3;
        }

        public String getValue() {
            return value;
        }
    }
}
