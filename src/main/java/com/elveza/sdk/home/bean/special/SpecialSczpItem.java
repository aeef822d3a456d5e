/*
 * Holds a special-section entry whose payload is a list of DataItem rows, each filled by Gson from
 * JSON keys and carried between Android components as a Parcelable. Writing sends the SpecialItem
 * fields first through super.writeToParcel and then the typed list. The Parcel constructor reads
 * them back in that same order, so the two sides must change together.
 */
package com.elveza.sdk.home.bean.special;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SpecialSczpItem extends SpecialItem implements Parcelable {

  private List<DataItem> data;

  public List<DataItem> getData() {
    return data;
  }

  public void setData(List<DataItem> data) {
    this.data = data;
  }

  public static class DataItem implements Parcelable {
    @SerializedName("title")
    private String newsTitle;
    /**
     * No SerializedName here, so Gson matches the JSON key by the field name itself under its
     * default naming.
     */
    private String description;
    @SerializedName("typeLogo")
    private String imgUrl;
    @SerializedName("address")
    private String newsJumpUrl;
    @SerializedName("typeName")
    private String type;
    /**
     * Gson fills infoCode from either the field or the id key and writes it back as field; if a
     * payload has both keys, the one read last wins.
     */
    @SerializedName(value = "field", alternate = "id")
    private String infoCode;

    public String getNewsTitle() {
      return newsTitle;
    }

    public void setNewsTitle(String newsTitle) {
      this.newsTitle = newsTitle;
    }

    public String getImgUrl() {
      return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
      this.imgUrl = imgUrl;
    }

    public String getDescription() {
      return description;
    }

    public void setDescription(String description) {
      this.description = description;
    }

    public String getNewsJumpUrl() {
      return newsJumpUrl;
    }

    public void setNewsJumpUrl(String newsJumpUrl) {
      this.newsJumpUrl = newsJumpUrl;
    }

    public String getType() {
      return type;
    }

    public void setType(String type) {
      this.type = type;
    }

    public String getInfoCode() {
      return infoCode;
    }

    public void setInfoCode(String infoCode) {
      this.infoCode = infoCode;
    }

    public DataItem() {
    }

    public static final Creator<DataItem> CREATOR = new Creator<DataItem>() {
      @Override
      public DataItem createFromParcel(Parcel source) {
        return new DataItem(source);
      }

      @Override
      public DataItem[] newArray(int size) {
        return new DataItem[size];
      }
    };

    @Override
    public int describeContents() {
      return 0;
    }

    /**
     * The six strings are written in a fixed order that the Parcel constructor below reads back
     * one for one, so a new field must sit at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(this.newsTitle);
      dest.writeString(this.description);
      dest.writeString(this.imgUrl);
      dest.writeString(this.newsJumpUrl);
      dest.writeString(this.type);
      dest.writeString(this.infoCode);
    }

    protected DataItem(Parcel in) {
      this.newsTitle = in.readString();
      this.description = in.readString();
      this.imgUrl = in.readString();
      this.newsJumpUrl = in.readString();
      this.type = in.readString();
      this.infoCode = in.readString();
    }
  }

  public SpecialSczpItem() {
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    // A null list is written as a -1 length, which createTypedArrayList turns back into null
    // rather than an empty list.
    dest.writeTypedList(this.data);
  }

  protected SpecialSczpItem(Parcel in) {
    super(in);
    this.data = in.createTypedArrayList(DataItem.CREATOR);
  }

  public static final Creator<SpecialSczpItem> CREATOR = new Creator<SpecialSczpItem>() {
    @Override
    public SpecialSczpItem createFromParcel(Parcel source) {
      return new SpecialSczpItem(source);
    }

    @Override
    public SpecialSczpItem[] newArray(int size) {
      return new SpecialSczpItem[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }
}
