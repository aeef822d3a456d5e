/*
 * Represents a category as an integer id plus a name resource key, and can be passed in a Parcel;
 * getName localizes the key on every call instead of storing text. Equality and hash use the id
 * alone. needIndent is not written to the Parcel, so a copy read back has it false.
 */
package com.elveza.android.stocktable.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.elveza.core.intl.text.LocaleResources;

/**
 * 一个分类，分类ID及其名称
 */
public class StockCategory implements Parcelable {
    public int id;
    private String mNameKey;
    private boolean needIndent;

    /**
     * Reads the int and then the string, the same order writeToParcel writes them; changing one
     * order without the other misreads the fields.
     */
    public static final Creator<StockCategory> CREATOR = new Parcelable.Creator() {
        public StockCategory readStockCategory(Parcel parcel) {
            return new StockCategory(parcel.readInt(), parcel.readString());
        }

        public StockCategory[] newStockCategoryArray(int i) {
            return new StockCategory[i];
        }

        @Override
        public StockCategory createFromParcel(Parcel parcel) {
            return readStockCategory(parcel);
        }

        @Override
        public Object[] newArray(int i) {
            return newStockCategoryArray(i);
        }
    };

    public StockCategory(int id, String nameKey) {
        this.id = id;
        this.mNameKey = nameKey;
    }

    public String getName() {
        return LocaleResources.getString(mNameKey);
    }

    public int getId() {
        return id;
    }

    public boolean isNeedIndent() {
        return needIndent;
    }

    public void setNeedIndent(boolean needIndent) {
        this.needIndent = needIndent;
    }

    /**
     * Two categories with the same id are equal even when their name keys differ.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof StockCategory) {
            StockCategory category = (StockCategory) obj;
            return id == category.id;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public String toString() {
        return "StockCategory{id=" + id + ", name='" + getName() + "'}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeString(mNameKey);
    }
}
