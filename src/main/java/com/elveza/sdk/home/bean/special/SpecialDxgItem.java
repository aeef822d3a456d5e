/*
 * Holds a dxg tab: the shared SpecialItem fields plus a tip text and a list of NewStockItem
 * securities taken from the tab's "data" array. Parceling appends the list and then the tip after
 * the base fields, and the Parcel constructor reads them in that same order.
 */
package com.elveza.sdk.home.bean.special;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SpecialDxgItem extends SpecialItem implements Parcelable {

	@SerializedName("tips")
	private String contentTip;

	public String getContentTip() {
		return contentTip;
	}

	public void setContentTip(String contentTip) {
		this.contentTip = contentTip;
	}

	@SerializedName("data")
	private List<SpecialResp.NewStockItem> securities;

	public List<SpecialResp.NewStockItem> getSecurities() {
		return securities;
	}

	public void setSecurities(List<SpecialResp.NewStockItem> securities) {
		this.securities = securities;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeList(this.securities);
		dest.writeString(this.contentTip);
	}

	protected SpecialDxgItem(Parcel in) {
		super(in);
		// A fresh list is needed because readList adds to the one passed in; a null securities
		// list is restored as an empty one.
		this.securities = new ArrayList<SpecialResp.NewStockItem>();
		in.readList(this.securities, SpecialResp.NewStockItem.class.getClassLoader());
		this.contentTip = in.readString();
	}

	public SpecialDxgItem() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<SpecialDxgItem> CREATOR = new Creator<SpecialDxgItem>() {
		@Override
		public SpecialDxgItem createFromParcel(Parcel source) {
			return new SpecialDxgItem(source);
		}

		@Override
		public SpecialDxgItem[] newArray(int size) {
			return new SpecialDxgItem[size];
		}
	};
}
