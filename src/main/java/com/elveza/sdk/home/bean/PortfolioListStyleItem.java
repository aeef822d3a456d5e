/*
 * Portfolio list item of type 1700: a title plus PortfolioData rows, each describing one portfolio
 * with its rates, account and description as strings and an infoType number. parseItem
 * deserializes the JSON object into a new instance and keeps it when either the title or the rows
 * are non-empty. lastPosition and offset take no part in equality and are changed through their
 * setters. equals and hashCode cover the base fields, title and rows, and each row compares all
 * seven of its fields.
 */
package com.elveza.sdk.home.bean;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.JsonUtil;
import com.elveza.sdk.home.ItemTypes;

import java.util.List;

import org.json.JSONObject;

@ItemTypes(value = 1700)
public class PortfolioListStyleItem extends BaseFlowItem {

    @Nullable
    String title;

    @Nullable
    List<PortfolioData> rows;

    /**
     * Left out of equals and hashCode, so changing these two values does not alter how two items
     * compare.
     */
    int lastPosition;
    int offset;

    @Nullable
    public String getTitle() {
        return title;
    }

    @Nullable
    public List<PortfolioData> getRows() {
        return rows;
    }

    public int getLastPosition() {
        return lastPosition;
    }

    public void setLastPosition(int lastPosition) {
        this.lastPosition = lastPosition;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * This class has no setters, and infoType has no getter; fields are written by deserialization
     * or same-package code.
     */
    public static class PortfolioData {
        @Nullable
        String rateTitle; //项目名称
        @Nullable
        String ykRate; //回报率
        @Nullable
        String zuheName; //组合名称
        @Nullable
        String zjzh;//资金帐户
        int infoType;//点击跳转的信息类型
        @Nullable
        String rateForApp;// APP回报率(万元版)
        @Nullable
        String zuheDisc; //组合简介

        @Nullable
        public String getRateTitle() {
            return rateTitle;
        }

        @Nullable
        public String getYkRate() {
            return ykRate;
        }

        @Nullable
        public String getZuheName() {
            return zuheName;
        }

        @Nullable
        public String getZjzh() {
            return zjzh;
        }

        @Nullable
        public String getRateForApp() {
            return rateForApp;
        }

        @Nullable
        public String getZuheDisc() {
            return zuheDisc;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            PortfolioData that = (PortfolioData) o;

            // infoType is checked first; each string field then matches when both sides are null
            // or both are equal.
            if (infoType != that.infoType) {
                return false;
            }
            if (rateTitle != null ? !rateTitle.equals(that.rateTitle) : that.rateTitle != null) {
                return false;
            }
            if (ykRate != null ? !ykRate.equals(that.ykRate) : that.ykRate != null) {
                return false;
            }
            if (zuheName != null ? !zuheName.equals(that.zuheName) : that.zuheName != null) {
                return false;
            }
            if (zjzh != null ? !zjzh.equals(that.zjzh) : that.zjzh != null) {
                return false;
            }
            if (rateForApp != null ? !rateForApp.equals(that.rateForApp) : that.rateForApp != null) {
                return false;
            }
            return zuheDisc != null ? zuheDisc.equals(that.zuheDisc) : that.zuheDisc == null;

        }

        @Override
        public int hashCode() {
            int result = rateTitle != null ? rateTitle.hashCode() : 0;
            // infoType is mixed in second while equals checks it first; the mixing order only
            // shapes the hash value and keeps it consistent with equals.
            result = 31 * result + infoType;
            result = 31 * result + (ykRate != null ? ykRate.hashCode() : 0);
            result = 31 * result + (zuheName != null ? zuheName.hashCode() : 0);
            result = 31 * result + (zjzh != null ? zjzh.hashCode() : 0);
            result = 31 * result + (rateForApp != null ? rateForApp.hashCode() : 0);
            result = 31 * result + (zuheDisc != null ? zuheDisc.hashCode() : 0);
            return result;
        }
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        PortfolioListStyleItem that = (PortfolioListStyleItem) o;

        if (title != null ? !title.equals(that.title) : that.title != null) {
            return false;
        }
        // List equality compares rows element by element with PortfolioData.equals, so order
        // matters.
        return rows != null ? rows.equals(that.rows) : that.rows == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (rows != null ? rows.hashCode() : 0);
        return result;
    }

    @Override
    public BaseFlowItem[] parseItem(JSONObject item) {
        PortfolioListStyleItem listStyleItem = JsonUtil.fromJson(item.toString(), PortfolioListStyleItem.class);
        // The item is kept if either part is present: a title with null rows passes, and so do
        // rows with an empty title. Only the case where both are empty, such as title "" with rows
        // [], returns null.
        if (listStyleItem != null && (!TextUtils.isEmpty(listStyleItem.getTitle()) ||
            !CollectionUtils.isEmpty(listStyleItem.getRows()))) {

            return new BaseFlowItem[] {listStyleItem};
        } else {
            return null;

        }
    }
}
