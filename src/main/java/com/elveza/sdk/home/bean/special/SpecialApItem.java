/*
 * Holds an ap tab: the shared SpecialItem fields plus trading and half-day flags, a tip text and a
 * list of HiddenStockItem securities. SpecialResp.parse builds it from the tab's JSON object.
 * Parceling writes the base fields first and then this class's own fields, and the Parcel
 * constructor reads them back in the same sequence.
 */
package com.elveza.sdk.home.bean.special;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SpecialApItem  extends SpecialItem implements Parcelable {

	/**
	 * 是否交易中
	 */
	@SerializedName("trading")
	private boolean isTrading;

	@SerializedName("tips")
	private String contentTip;

	public String getContentTip() {
		return contentTip;
	}

	public void setContentTip(String contentTip) {
		this.contentTip = contentTip;
	}
	/**
	 * 是否为半日交易
	 */
	private boolean halfDay;

	/**
	 * Read from the tab's "data" key; writeList records each element's class so readList can
	 * rebuild the HiddenStockItem entries.
	 */
	@SerializedName("data")
	private List<SpecialResp.HiddenStockItem> securities;

	public boolean isTrading() {
		return isTrading;
	}

	public void setTrading(boolean trading) {
		isTrading = trading;
	}

	public boolean isHalfDay() {
		return halfDay;
	}

	public void setHalfDay(boolean halfDay) {
		this.halfDay = halfDay;
	}

	public List<SpecialResp.HiddenStockItem> getSecurities() {
		return securities;
	}

	public void setSecurities(List<SpecialResp.HiddenStockItem> securities) {
		this.securities = securities;
	}

	public SpecialApItem() {
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// Each boolean goes out as one byte, 1 or 0, after the base fields; reordering these
		// writes without reordering the reads in the Parcel constructor would shift every later
		// value.
		dest.writeByte(this.isTrading ? (byte) 1 : (byte) 0);
		dest.writeByte(this.halfDay ? (byte) 1 : (byte) 0);
		dest.writeList(this.securities);
		dest.writeString(this.contentTip);
	}

	protected SpecialApItem(Parcel in) {
		super(in);
		this.isTrading = in.readByte() != 0;
		this.halfDay = in.readByte() != 0;
		// readList appends into the list it is given, so a fresh list is needed; a null securities
		// list written by writeToParcel comes back as this empty list, not as null.
		this.securities = new ArrayList<SpecialResp.HiddenStockItem>();
		in.readList(this.securities, SpecialResp.HiddenStockItem.class.getClassLoader());
		this.contentTip = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<SpecialApItem> CREATOR = new Creator<SpecialApItem>() {
		@Override
		public SpecialApItem createFromParcel(Parcel source) {
			return new SpecialApItem(source);
		}

		@Override
		public SpecialApItem[] newArray(int size) {
			return new SpecialApItem[size];
		}
	};
}
