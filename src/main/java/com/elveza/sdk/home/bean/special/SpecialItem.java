/*
 * Base model for one tab of the response, holding the fields every tab type shares: its code,
 * names, description, highlight flag, priority, and a tip with its jump target. SpecialResp.parse
 * reads each tab's "code" value and picks a subclass by comparing it with the TEMPLATE_TYPE
 * constants. Subclasses extend the Parcel layout by calling super.writeToParcel and super(in)
 * before handling their own fields.
 */
package com.elveza.sdk.home.bean.special;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SpecialItem implements Parcelable {

	/**
	 * These are the values of the JSON "code" key that SpecialResp.parse switches on; a code that
	 * matches none of them yields no item.
	 */
	public static final String TEMPLATE_TYPE_DXG = "dxg";
	public static final String TEMPLATE_TYPE_SCZP = "sczp";
	public static final String TEMPLATE_TYPE_GMYX = "gmyx";
	public static final String TEMPLATE_TYPE_SSSR = "sssr";
	public static final String TEMPLATE_TYPE_AP = "ap";
	public static final String TEMPLATE_TYPE_RMHD = "rmhd";

	/**
	 * 词条类型
	 */
	@SerializedName("code")
	protected String templateType;

	protected String shortName;

	/**
	 * 词条名称
	 */
	@SerializedName("name")
	protected String title;

	/**
	 * 词条描述
	 */
	@SerializedName("description")
	protected String subTitle;
	/**
	 * 词条是否highlight展现
	 */
	@SerializedName("highlight")
	protected boolean isHighlight;

	protected String priority;

	/**
	 * 权益包套话
	 */
	@SerializedName("openAccountWithoutGolden")
	protected String tip;

	/**
	 * 点击权益包tip跳转路由
	 */
	@SerializedName("openAccountWithoutGoldenAndroidRedirect")
	protected String tipJumpUrl;

	public SpecialItem() {
	}

	public String getTemplateType() {
		return templateType;
	}

	public void setTemplateType(String templateType) {
		this.templateType = templateType;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public boolean isHighlight() {
		return isHighlight;
	}

	public void setHighlight(boolean highlight) {
		isHighlight = highlight;
	}

	public String getPriority() {
		return priority;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public String getTipJumpUrl() {
		return tipJumpUrl;
	}

	public void setTipJumpUrl(String tipJumpUrl) {
		this.tipJumpUrl = tipJumpUrl;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This field order is the layout every subclass builds on; the Parcel constructor must
		// read the same eight values in the same order, and subclasses append their fields after
		// them.
		dest.writeString(this.templateType);
		dest.writeString(this.shortName);
		dest.writeString(this.title);
		dest.writeString(this.subTitle);
		// The highlight flag travels as a single byte, 1 for true, and any non-zero byte is read
		// back as true.
		dest.writeByte(this.isHighlight ? (byte) 1 : (byte) 0);
		dest.writeString(this.priority);
		dest.writeString(this.tip);
		dest.writeString(this.tipJumpUrl);
	}

	protected SpecialItem(Parcel in) {
		this.templateType = in.readString();
		this.shortName = in.readString();
		this.title = in.readString();
		this.subTitle = in.readString();
		this.isHighlight = in.readByte() != 0;
		this.priority = in.readString();
		this.tip = in.readString();
		this.tipJumpUrl = in.readString();
	}

	/**
	 * Always builds a plain SpecialItem; a subclass that declares its own CREATOR is recreated as
	 * that subclass instead.
	 */
	public static final Creator<SpecialItem> CREATOR = new Creator<SpecialItem>() {
		@Override
		public SpecialItem createFromParcel(Parcel source) {
			return new SpecialItem(source);
		}

		@Override
		public SpecialItem[] newArray(int size) {
			return new SpecialItem[size];
		}
	};
}
