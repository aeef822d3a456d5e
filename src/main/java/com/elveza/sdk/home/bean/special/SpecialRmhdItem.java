/*
 * Holds an rmhd tab: the shared SpecialItem fields, a string taken from the "plrd" key, and a list
 * of Data entries from the tab's "data" array. Each Data entry carries a white and a black image
 * address, a jump target and an id. Parceling writes the base fields, then hashValue, then the
 * Data list, whose elements are rebuilt by Data.CREATOR when read back.
 */
package com.elveza.sdk.home.bean.special;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SpecialRmhdItem  extends SpecialItem implements Parcelable {

	/**
	 * Stored exactly as received from "plrd"; nothing in this class computes or checks it.
	 */
	@SerializedName("plrd")
	private String hashValue;

	@SerializedName("data")
	private List<Data> items;

	public List<Data> getItems() {
		return items;
	}

	public String getHashValue() {
		return hashValue;
	}

	public void setHashValue(String hashValue) {
		this.hashValue = hashValue;
	}

	public void setItems(List<Data> items) {
		this.items = items;
	}

	/**
	 * One entry of the tab's list; all four fields are plain strings mapped from JSON keys and
	 * parceled as strings.
	 */
	public static class Data implements Parcelable {
		// 图片（白）
		@SerializedName("whiteImage")
		private String imageUrlWhite;
		// 图片（黑）
		@SerializedName("blackImage")
		private String imageUrlBlack;

		// androidAddress
		@SerializedName("androidAddress")
		private String jumpUrl;

		@SerializedName("id")
		private String infoCode;

		public String getImageUrlWhite() {
			return imageUrlWhite;
		}

		public void setImageUrlWhite(String imageUrlWhite) {
			this.imageUrlWhite = imageUrlWhite;
		}

		public String getImageUrlBlack() {
			return imageUrlBlack;
		}

		public void setImageUrlBlack(String imageUrlBlack) {
			this.imageUrlBlack = imageUrlBlack;
		}

		public String getJumpUrl() {
			return jumpUrl;
		}

		public void setJumpUrl(String jumpUrl) {
			this.jumpUrl = jumpUrl;
		}

		public String getInfoCode() {
			return infoCode;
		}

		public void setInfoCode(String infoCode) {
			this.infoCode = infoCode;
		}

		@Override public int describeContents() {
			return 0;
		}

		/**
		 * Written in the order the Parcel constructor reads: white image, black image, jumpUrl,
		 * then infoCode.
		 */
		@Override public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(this.imageUrlWhite);
			dest.writeString(this.imageUrlBlack);
			dest.writeString(this.jumpUrl);
			dest.writeString(this.infoCode);
		}

		public Data() {
		}

		protected Data(Parcel in) {
			this.imageUrlWhite = in.readString();
			this.imageUrlBlack = in.readString();
			this.jumpUrl = in.readString();
			this.infoCode = in.readString();
		}

		public static final Creator<Data> CREATOR = new Creator<Data>() {
			@Override public Data createFromParcel(Parcel source) {
				return new Data(source);
			}

			@Override public Data[] newArray(int size) {
				return new Data[size];
			}
		};
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The base fields must go first because the Parcel constructor calls super(in) before it
		// reads hashValue and the list.
		super.writeToParcel(dest, flags);
		dest.writeString(this.hashValue);
		dest.writeList(this.items);
	}

	protected SpecialRmhdItem(Parcel in) {
		super(in);
		this.hashValue = in.readString();
		// readList adds into the supplied list, so a null items list written by writeToParcel
		// comes back as an empty list, unlike the null that Result's readArrayList keeps.
		this.items = new ArrayList<Data>();
		in.readList(this.items, Data.class.getClassLoader());
	}

	public SpecialRmhdItem() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<SpecialRmhdItem> CREATOR = new Creator<SpecialRmhdItem>() {
		@Override
		public SpecialRmhdItem createFromParcel(Parcel source) {
			return new SpecialRmhdItem(source);
		}

		@Override
		public SpecialRmhdItem[] newArray(int size) {
			return new SpecialRmhdItem[size];
		}
	};
}
