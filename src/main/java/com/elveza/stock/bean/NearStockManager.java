/*
 * Keeps an ordered list of stocks and a cursor so a caller can step to the previous or next stock,
 * with wraparound at both ends. Entries are stored as the nested StockInfo, which also carries
 * optional preformatted quote strings and implements Parcelable. Lookups return new Stock objects
 * built from just the code and name. setCurrentPosition and the two navigation methods all move
 * the shared position. Adding, removing or clearing entries never adjusts position, so the
 * navigation methods bring it back into range themselves.
 */
package com.elveza.stock.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 保存需要依次显示的股票列表，并支持前后切换
 */
public class NearStockManager implements Serializable {
    public static final String KEY_NEAR_STOCK_MANAGER   = "KEY_NEAR_STOCK_MANAGER";


    /**
     * Final and created here, so the list object is never replaced; clean and copy only change its
     * contents.
     */
    private final List<StockInfo> stockList = new ArrayList<StockInfo>();
    /**
     * Starts at 0 and may point past the end after removals until the next navigation call.
     */
    private int position;

    public static NearStockManager newInstance() {
        return new NearStockManager();
    }

    public void add(String code, String name) {
        stockList.add(new StockInfo(code, name));
    }

    public void addToFirst(String code, String name) {
        stockList.add(0, new StockInfo(code, name));
    }

    /**
     * Loops over name.length and pairs entries by index. A code array shorter than name throws
     * ArrayIndexOutOfBoundsException, and extra code elements are ignored.
     */
    public void add(String[] code, String[] name) {
        for (int i=0; i < name.length; i++) {
            stockList.add(new StockInfo(code[i], name[i]));
        }
    }

    /**
     * Price color defaults to 0.
     */
    public void add(String code, String name
            , String mCurrentPrice, String mDeltaPrice, String mDeltaRate) {
        stockList.add(new StockInfo(code, name
                , mCurrentPrice, mDeltaPrice, mDeltaRate, 0));
    }

    public void add(String code, String name
            , String mCurrentPrice, String mDeltaPrice, String mDeltaRate
            , int mPriceColor) {
        stockList.add(new StockInfo(code, name
                , mCurrentPrice, mDeltaPrice, mDeltaRate, mPriceColor));
    }

    public void add(String code, String name
            , String mCurrentPrice, String mDeltaPrice, String mDeltaRate
            , String highPrice, String lowPrice, String change, String amount
            , int highPriceColor, int lowPriceColor
            , int mPriceColor) {
        stockList.add(new StockInfo(code, name
                , mCurrentPrice, mDeltaPrice, mDeltaRate, highPrice, lowPrice
                , change, amount, highPriceColor, lowPriceColor, mPriceColor));
    }

    public void add(String code, String name
            , String mCurrentPrice, String mDeltaPrice, String mDeltaRate
            , String highPrice, String lowPrice, String change, String amount, String PE
            , String mTotalShiZhi, String mLiuTongShiZhi
            , int highPriceColor, int lowPriceColor
            , int mPriceColor) {
        stockList.add(new StockInfo(code, name
                , mCurrentPrice, mDeltaPrice, mDeltaRate, highPrice, lowPrice
                , change, amount, PE, mTotalShiZhi, mLiuTongShiZhi
                , highPriceColor, lowPriceColor, mPriceColor));
    }

    /**
     * Does nothing on an empty list; position is not adjusted.
     */
    public void removeLast() {
        if (stockList != null && stockList.size() > 0) {
            stockList.remove(stockList.size() - 1);
        }
    }

    public void removeFirst() {
        if (stockList != null && stockList.size() > 0) {
            stockList.remove(0);
        }
    }

    public void setCurrentPosition(int position) {
        this.position = position;
    }

    public int getCurrentPosition() {
        return this.position;
    }


    /**
     * Steps back and wraps, and also pulls a stale position back inside the list. Example with 3
     * entries: position 0 becomes -1 and wraps to 2; position 5 becomes 4 and is clamped to 2.
     */
    public Stock getPreviousStock() {
        if (stockList == null || stockList.size() == 0) {
            return null;
        }

        position -= 1;
        position = position > -1 ? position : stockList.size()-1;
        if (position >= stockList.size()) {
            position = stockList.size()-1;
        }
        StockInfo code = stockList.get(position);
        return new Stock(code.code, code.name);
    }

    /**
     * Returns null for an out-of-range index and leaves position unchanged.
     */
    public Stock getStockAt(int index) {
        if (stockList == null || stockList.size() == 0) {
            return null;
        }

        if (index < 0 || index > stockList.size()-1) {
            return null;
        }

        StockInfo code = stockList.get(index);
        return new Stock(code.code, code.name);
    }

    /**
     * An invalid index makes remove throw IndexOutOfBoundsException. The replacement keeps only
     * the code and name, so the old entry's quote strings are lost.
     */
    public void replaceStockAt(int index, String code, String name) {
        stockList.remove(index);
        stockList.add(index, new StockInfo(code, name));
    }

    public int getCount() {
        return stockList.size();
    }

    /**
     * Steps forward and wraps to 0 whenever the result reaches the size. Example with 3 entries:
     * position 2 becomes 3 and wraps to 0; position -1 becomes 0.
     */
    public Stock getNextStock() {
        if (stockList == null || stockList.size() == 0) {
            return null;
        }

        position += 1;
        position = position < stockList.size() ? position : 0;
        StockInfo code = stockList.get(position);
        return new Stock(code.code, code.name);
    }

    public boolean isEmpty() {
        // A negative position counts as empty even when the list has entries.
        return position < 0 || stockList == null || stockList.isEmpty();
    }

    /**
     * Clears the entries but leaves position unchanged.
     */
    public void clean() {
        stockList.clear();
    }

    /**
     * Scans every entry without stopping early, so with duplicate codes it returns the highest
     * matching index. An entry whose code is null throws NullPointerException.
     */
    public int getPosition(String code) {
        if (stockList == null || stockList.size() == 0) {
            return -1;
        }

        int find = -1;
        for (int i=0; i < stockList.size(); i++) {
            if (stockList.get(i).code.equals(code)) {
                find = i;
            }
        }
        return find;

    }

    /**
     * Only the code and name reach each Stock; the quote strings are left out.
     */
    public List<Stock> getCopyList() {
        List<Stock> list = new ArrayList<Stock>();
        if (stockList != null) {
            for (StockInfo it : stockList) {
                list.add(new Stock(it.code, it.name));
            }
        }
        return list;
    }

    /**
     * 获取列表的拷贝，且包含原列表所有信息
     */
    public ArrayList<StockInfo> getCopyArrayList() {
    	// The list is new, but it holds the same StockInfo objects, so changes to an entry show
    	// through both lists.
    	ArrayList<StockInfo> list = new ArrayList<>();
    	list.addAll(stockList);
    	return list;
    }
    
    public boolean isNull() {
        return stockList == null || stockList.size() == 0;
    }

    /**
     * Clears first and then casts each element. An element that is not a StockInfo throws
     * ClassCastException and leaves the list partly filled.
     */
    public void copy(ArrayList<? extends Parcelable> stocks) {
        stockList.clear();
        for (Parcelable stock : stocks) {
            stockList.add((StockInfo)stock);
        }
    }

    /**
     * The fields are package-private and read directly by the outer class.
     */
    public static class StockInfo implements Parcelable, Serializable {
        String code;
        String name;
        String mCurrentPrice = "";
        String mDeltaPrice = "";
        String mDeltaRate = "";
        String highPrice = "";
        String lowPrice = "";
        String amount = "";
        String change = "";
        String PE = "";
        String mTotalShiZhi = "";
        String mLiuTongShiZhi = "";
        int mPriceColor = 0;
        int highPriceColor = 0;
        int lowPriceColor = 0;

        /**
         * Quote strings default to empty strings rather than null.
         */
        public StockInfo(String code, String name) {
            this.code = code;
            this.name = name;
            this.mCurrentPrice = "";
            this.mDeltaPrice = "";
            this.mDeltaRate = "";
        }

        public StockInfo(String code, String name
                , String mCurrentPrice, String mDeltaPrice, String mDeltaRate
                , int mPriceColor) {
            this(code, name);
            this.mCurrentPrice = mCurrentPrice;
            this.mDeltaPrice = mDeltaPrice;
            this.mDeltaRate = mDeltaRate;
            this.mPriceColor = mPriceColor;
        }

        public StockInfo(String code, String name
                , String mCurrentPrice, String mDeltaPrice, String mDeltaRate
                , String highPrice, String lowPrice, String change, String amount
                , int highPriceColor, int lowPriceColor, int mPriceColor) {
            this(code, name, mCurrentPrice, mDeltaPrice, mDeltaRate, mPriceColor);
            this.lowPrice = lowPrice;
            this.highPrice = highPrice;
            this.highPriceColor = highPriceColor;
            this.lowPriceColor = lowPriceColor;
            this.change = change;
            this.amount = amount;
        }

        public StockInfo(String code, String name
                , String mCurrentPrice, String mDeltaPrice, String mDeltaRate
                , String highPrice, String lowPrice, String change, String amount, String PE
                , String mTotalShiZhi, String mLiuTongShiZhi
                , int highPriceColor, int lowPriceColor, int mPriceColor) {
            this(code, name, mCurrentPrice, mDeltaPrice, mDeltaRate, highPrice, lowPrice
                    , change, amount, highPriceColor, lowPriceColor, mPriceColor);
            this.PE = PE;
            this.mTotalShiZhi = mTotalShiZhi;
            this.mLiuTongShiZhi = mLiuTongShiZhi;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes twelve strings followed by three ints. createFromParcel must read in this
            // same order because Parcel values have no names.
            dest.writeString(code);
            dest.writeString(name);
            dest.writeString(mCurrentPrice);
            dest.writeString(mDeltaPrice);
            dest.writeString(mDeltaRate);
            dest.writeString(highPrice);
            dest.writeString(lowPrice);
            dest.writeString(change);
            dest.writeString(amount);
            dest.writeString(PE);
            dest.writeString(mTotalShiZhi);
            dest.writeString(mLiuTongShiZhi);
            dest.writeInt(mPriceColor);
            dest.writeInt(highPriceColor);
            dest.writeInt(lowPriceColor);
        }

        public static final Parcelable.Creator<StockInfo> CREATOR = new Parcelable.Creator<StockInfo>() {
            public StockInfo createFromParcel(Parcel in) {
                // Java evaluates arguments left to right, so the reads happen in parcel order. The
                // twelve strings line up with the fifteen-argument constructor's string
                // parameters.
                return new StockInfo(in.readString(), in.readString()
                        , in.readString(), in.readString(), in.readString()
                        , in.readString(), in.readString(), in.readString(), in.readString()
                        , in.readString(), in.readString(), in.readString()
                        , in.readInt(), in.readInt(), in.readInt());
            }

            public StockInfo[] newArray(int size) {
                return new StockInfo[size];
            }
        };
    }

    /**
     * A static field shared by all instances and not touched anywhere in this class.
     */
    public static Stock mStock;
}
