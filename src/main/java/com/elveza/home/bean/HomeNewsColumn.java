/*
 * Describes one column of the home news module as read from JSON under Gson names: its code, name,
 * home-visibility flag and list of sub-menu items. The class and its nested SecondItem are
 * Parcelable so they can be passed between Android components, and each writes and reads its
 * fields in one fixed order. isInvalidColumn rejects columns that lack a code or a usable first
 * sub-item.
 */
package com.elveza.home.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.StringUtils;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页头条模块栏目配置
 */
public class HomeNewsColumn implements Parcelable {
    public static final String COLUMN_CODE_7X24_ALL = "gjbsy_7*24_all";//7*24栏目
    public static final String COLUMN_CODE_YW_ALL = "gjbsy_hit_all";//要闻栏目
    public static final String COLUMN_CODE_YW = "gjbsy_hit";
    public static final String COLUMN_CODE_7X24 = "gjbsy_7*24";//7*24栏目

    /**
     * 栏目code字段
     */
    @SerializedName("code")
    private String infocode;

    /**
     * 栏目名称字段
     */
    @SerializedName("name")
    private String infoname;

    /**
     * 是否在首页显示
     */
    @SerializedName("isIndexShow")
    private int indexshow;

    /**
     * 首页显示的次级菜单信息
     */
    @SerializedName("childProgramaList")
    private ArrayList<SecondItem> secondItemList;

    public String getColumnCode() {
        return infocode;
    }

    public String getColumnName() {
        return infoname;
    }

    public void setColumnCode(String code) {
        infocode = code;
    }

    public void setColumnName(String name) {
        infoname = name;
    }

    public boolean showInHome() {
        // Only the value 1 counts as shown; when isIndexShow is absent from the JSON, Gson leaves
        // the int at 0, which gives false.
        return 1 == indexshow;
    }

    public List<SecondItem> getSecondItemList() {
        return secondItemList;
    }

    public void setSecondItemList(ArrayList<SecondItem> secondItemList) {
        this.secondItemList = secondItemList;
    }

    public String generateUniqueKey() {
        // The key is just the column code, so two columns with the same code share one key.
        return infocode;
    }

    public boolean isInvalidColumn() {
        // The || checks stop at the first true one, so get(0) is reached only after
        // CollectionUtils.isEmpty reports a non-empty list. Example: a column with a code whose
        // first sub-item has an empty code is invalid even if later items have codes.
        return StringUtils.isEmpty(this.infocode)
                || CollectionUtils.isEmpty(secondItemList)
                || secondItemList.get(0) == null || StringUtils.isEmpty(secondItemList.get(0).getCode());
    }

    public HomeNewsColumn() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in HomeNewsColumn(Parcel): two strings, the int,
        // then the typed list. Changing one side alone shifts every later field.
        dest.writeString(this.infocode);
        dest.writeString(this.infoname);
        dest.writeInt(this.indexshow);
        dest.writeTypedList(this.secondItemList);
    }

    protected HomeNewsColumn(Parcel in) {
        this.infocode = in.readString();
        this.infoname = in.readString();
        this.indexshow = in.readInt();
        // Rebuilds items with SecondItem.CREATOR; a null list written by writeTypedList reads back
        // as null, not as an empty list.
        this.secondItemList = in.createTypedArrayList(HomeNewsColumn.SecondItem.CREATOR);
    }

    public static final Parcelable.Creator<HomeNewsColumn> CREATOR = new Parcelable.Creator<HomeNewsColumn>() {
        @Override
        public HomeNewsColumn createFromParcel(Parcel source) {
            return new HomeNewsColumn(source);
        }

        @Override
        public HomeNewsColumn[] newArray(int size) {
            return new HomeNewsColumn[size];
        }
    };

    public static class SecondItem implements Parcelable {
        private String code;//次级菜单code
        private String name;//次级菜单名称

        public String getCode() {
            return code;
        }

        public void setCode(String mCode) {
            code = mCode;
        }

        public void setName(String mName) {
            name = mName;
        }

        public String getName() {
            return name;
        }

        public SecondItem() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Same pairing as the outer class: code, then name, read back in that order by
            // SecondItem(Parcel).
            dest.writeString(this.code);
            dest.writeString(this.name);
        }

        protected SecondItem(Parcel in) {
            this.code = in.readString();
            this.name = in.readString();
        }

        public static final Parcelable.Creator<SecondItem> CREATOR = new Parcelable.Creator<SecondItem>() {
            @Override
            public SecondItem createFromParcel(Parcel source) {
                return new SecondItem(source);
            }

            @Override
            public SecondItem[] newArray(int size) {
                return new SecondItem[size];
            }
        };
    }
}
