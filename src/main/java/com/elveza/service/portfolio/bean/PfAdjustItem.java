/*
 * Carries one portfolio holding adjustment as eight strings and flattens them into a Parcel so the
 * item can travel in Android intents or bundles. writeToParcel and CREATOR.createFromParcel must
 * handle the fields in the same order, stkName through tzsj, because a Parcel stores values by
 * position, not by name.
 */
package com.elveza.service.portfolio.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One holding adjustment of a portfolio, passed between screens as a Parcelable: stock, buy/sell mark, deal price, holding ratio before and after, date and time.
 */
public class PfAdjustItem implements Parcelable {
    private String stkName;
    private String stkMktCode;
    private String mmbz;
    private String cjjg;
    private String hold1;
    private String hold2;
    private String tzrq;
    private String tzsj;

    public String getStkName() {
        return stkName;
    }

    public String getStkMktCode() {
        return stkMktCode;
    }

    public String getMmbz() {
        return mmbz;
    }

    public String getCjjg() {
        return cjjg;
    }

    public String getHold1() {
        return hold1;
    }

    public String getHold2() {
        return hold2;
    }

    public String getTzrq() {
        return tzrq;
    }

    public String getTzsj() {
        return tzsj;
    }

    /**
     * Rebuilds an item through the implicit no-argument constructor and reads the strings back in
     * write order. Swapping two reads would silently put, for example, the deal price into the
     * buy/sell mark.
     */
    public static final Creator<PfAdjustItem> CREATOR = new Creator<PfAdjustItem>() {
        @Override
        public PfAdjustItem createFromParcel(Parcel in) {
            PfAdjustItem item = new PfAdjustItem();
            item.stkName = in.readString();
            item.stkMktCode = in.readString();
            item.mmbz = in.readString();
            item.cjjg = in.readString();
            item.hold1 = in.readString();
            item.hold2 = in.readString();
            item.tzrq = in.readString();
            item.tzsj = in.readString();
            return item;
        }

        @Override
        public PfAdjustItem[] newArray(int size) {
            // Parcel calls this when reading arrays of items; the slots start as null.
            return new PfAdjustItem[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null fields are written as null strings and read back as null, so unset values survive
        // the round trip.
        dest.writeString(stkName);
        dest.writeString(stkMktCode);
        dest.writeString(mmbz);
        dest.writeString(cjjg);
        dest.writeString(hold1);
        dest.writeString(hold2);
        dest.writeString(tzrq);
        dest.writeString(tzsj);
    }
}
