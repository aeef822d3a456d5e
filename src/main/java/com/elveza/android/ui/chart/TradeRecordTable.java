/*
 * Holds TradeRecord, one row of trade data that keeps the raw integers and preformatted display
 * text and colours. Every constructor pads the integer time to HH:MM:SS and formats the price
 * through PriceFormatter. Each also picks a price colour from the change type against one
 * reference price and an arrow from comparing the price with another. The last constructor swaps
 * which reference price drives the colour and which drives the arrow. Getters and a few setters
 * expose the computed values.
 */
package com.elveza.android.ui.chart;

import com.elveza.android.data.PriceFormatter;
import com.elveza.android.stock.R;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.SkinColorPairs;

public class TradeRecordTable {

    public static int defaultMode = 1;

    public static class TradeRecord {
        int iTime;
        int iPrice;
        int tradeNo;
        /**
         * These defaults survive in constructors that don't take a date or position: the first
         * sets neither and the last sets only the position.
         */
        int iDate = 0;
        int iPosition = -1;

        String time;
        String price;
        String volume;
        String order;
        String tradeNoText;
        String extraText;
        String note;
        int arrowImage;
        boolean isNoChange;

        /**
         * All four start as the neutral colour via resolveColor(0). Constructors overwrite only
         * priceColor; volume and change colours change only through their setters, and orderColor
         * keeps the neutral value.
         */
        int priceColor = resolveColor(0);
        int volumeColor = resolveColor(0);
        int orderColor = resolveColor(0);
        int changeColor = resolveColor(0);

        /**
         * Price text uses only nDec. Colour is judged against preClosePx, and the arrow and
         * isNoChange against nowPrice.
         */
        public TradeRecord(int time, int tradeNo, int price, int volume, int order,
                int preClosePx, byte nDec, int nowPrice) {
            this.iTime = time;
            this.iPrice = price;
            this.tradeNo = tradeNo;

            this.time = "" + time;
            // Left-pads to six digits before splitting: 93005 becomes "093005" and then
            // "09:30:05". Longer values aren't trimmed, so the last group keeps the extra digits,
            // e.g. 1234567 gives "12:34:567".
            for (int i = this.time.length(); i < 6; ++i) {
                this.time = "0" + this.time;
            }
            this.time = this.time.substring(0, 2) + ":" + this.time.substring(2, 4) + ":"
                    + this.time.substring(4);
            this.tradeNoText = String.valueOf(tradeNo);
            this.price = PriceFormatter.formatPrice(price, nDec);
            this.volume = String.valueOf(volume);
            this.order = String.valueOf(order);

            this.priceColor = resolveColor(PriceFormatter.getChangeType(price, preClosePx));
            // Above nowPrice gives the up arrow, equal gives noarrow, and below gives the down
            // arrow; isNoChange is true only in the equal case.
            this.arrowImage = (price > nowPrice) ? SkinColorPairs.priceArrows.getUp()
                    : (price == nowPrice) ? R.drawable.noarrow : SkinColorPairs.downArrows.getDown();

            if (price == nowPrice)
                this.isNoChange = true;
        }

        /**
         * Same as the first constructor, but also stores date and position and passes iDotDiv to
         * formatPrice along with nDec.
         */
        public TradeRecord(int time, int tradeNo, int price, int volume, int order, int date,
                int position, int preClosePx, byte nDec, int iDotDiv, int nowPrice) {
            this.iTime = time;
            this.iPrice = price;
            this.tradeNo = tradeNo;
            this.iDate = date;
            this.iPosition = position;

            this.time = "" + time;
            for (int i = this.time.length(); i < 6; ++i) {
                this.time = "0" + this.time;
            }
            this.time = this.time.substring(0, 2) + ":" + this.time.substring(2, 4) + ":"
                    + this.time.substring(4);
            this.tradeNoText = String.valueOf(tradeNo);
            this.price = PriceFormatter.formatPrice(price, iDotDiv, nDec);
            this.volume = String.valueOf(volume);
            this.order = String.valueOf(order);

            this.priceColor = resolveColor(PriceFormatter.getChangeType(price, preClosePx));
            this.arrowImage = (price > nowPrice) ? SkinColorPairs.priceArrows.getUp()
                    : (price == nowPrice) ? R.drawable.noarrow : SkinColorPairs.downArrows.getDown();

            if (price == nowPrice)
                this.isNoChange = true;
        }

        /**
         * Same as the second constructor, but also keeps extraNum as text and the note.
         */
        public TradeRecord(int time, int tradeNo, int price, int volume, int order, int date,
                int position, int extraNum, String note, int preClosePx, int iDotDiv, byte nDec,
                int nowPrice) {
            this.iTime = time;
            this.iPrice = price;
            this.tradeNo = tradeNo;
            this.iDate = date;
            this.iPosition = position;

            this.time = "" + time;
            for (int i = this.time.length(); i < 6; ++i) {
                this.time = "0" + this.time;
            }
            this.time = this.time.substring(0, 2) + ":" + this.time.substring(2, 4) + ":"
                    + this.time.substring(4);
            this.tradeNoText = String.valueOf(tradeNo);
            this.price = PriceFormatter.formatPrice(price, iDotDiv, nDec);
            this.volume = String.valueOf(volume);
            this.order = String.valueOf(order);

            this.priceColor = resolveColor(PriceFormatter.getChangeType(price, preClosePx));
            this.arrowImage = (price > nowPrice) ? SkinColorPairs.priceArrows.getUp()
                    : (price == nowPrice) ? R.drawable.noarrow : SkinColorPairs.downArrows.getDown();

            if (price == nowPrice)
                this.isNoChange = true;

            this.extraText = String.valueOf(extraNum);
            this.note = note;
        }

        /**
         * Unlike the other constructors, the price colour compares against nowPrice, while the
         * arrow and isNoChange compare against preClosePx.
         */
        public TradeRecord(int time, int tradeNo, int price, int volume, int position, int extraNum,
                String note, byte nDec, int nowPrice, int preClosePx) {
            this.iTime = time;
            this.iPrice = price;
            this.tradeNo = tradeNo;
            this.iPosition = position;

            this.time = "" + time;
            for (int i = this.time.length(); i < 6; ++i) {
                this.time = "0" + this.time;
            }
            this.time = this.time.substring(0, 2) + ":" + this.time.substring(2, 4) + ":"
                    + this.time.substring(4);
            this.tradeNoText = String.valueOf(tradeNo);
            this.price = PriceFormatter.formatPrice(price, nDec);
            this.volume = String.valueOf(volume);
            this.order = String.valueOf(order);

            this.priceColor = resolveColor(PriceFormatter.getChangeType(price, nowPrice));
            this.arrowImage = (price > preClosePx) ? SkinColorPairs.priceArrows.getUp()
                    : (price == preClosePx) ? R.drawable.noarrow : SkinColorPairs.downArrows.getDown();

            if (price == preClosePx)
                this.isNoChange = true;

            this.extraText = String.valueOf(extraNum);
            this.note = note;
        }

        @Override
        public String toString() {
            // Leaves out colours, extra text and note.
            return "iTime=" + iTime + ", iDate=" + iDate + ", iPosition=" + iPosition + ", time='"
                    + time + ", tradeNo='" + tradeNoText + ", price='" + price + ", volume='"
                    + volume + ", order='" + order + ", arrowImage=" + arrowImage;
        }

        public int getTime() {
            return iTime;
        }

        public int getPrice() {
            return iPrice;
        }

        public int getTradeNo() {
            return tradeNo;
        }

        public int getDate() {
            return iDate;
        }

        public int getPosition() {
            return iPosition;
        }

        public String getTimeText() {
            return time;
        }

        public String getPriceText() {
            return price;
        }

        public String getVolumeText() {
            return volume;
        }

        public String getOrderText() {
            return order;
        }

        public int getPriceColor() {
            return priceColor;
        }

        public int getArrowImage() {
            return arrowImage;
        }

        public boolean isNoChange() {
            return isNoChange;
        }

        public int getVolumeColor() {
            return volumeColor;
        }

        public void setVolumeColor(int volumeColor) {
            this.volumeColor = volumeColor;
        }

        public String getExtraText() {
            return extraText;
        }

        public int getOrderColor() {
            return orderColor;
        }

        public String getNote() {
            return note;
        }

        public int getChangeColor() {
            return changeColor;
        }

        public void setChangeColor(int changeColor) {
            this.changeColor = changeColor;
        }

        /**
         * Maps a change type to a colour value: 1 gives the skin's up title colour, 2 the down
         * title colour, and anything else, including 0, em_skin_color_12. The resource id is
         * resolved to a colour through ResourceUtil.
         */
        private int resolveColor(int flag) {
            switch (flag) {
                case 1:
                    return ResourceUtil.getColor(SkinColorPairs.titleColors.getUp());
                case 2:
                    return ResourceUtil.getColor(SkinColorPairs.titleColors.getDown());
                default:
                    return ResourceUtil.getColor(R.color.em_skin_color_12);
            }
        }

    }
}
