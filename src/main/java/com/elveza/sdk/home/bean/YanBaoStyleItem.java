/*
 * Feed item of type 2300 holding one research-report style entry with security, source, title,
 * rating, comment count and target price. parseItem maps the whole JSON object onto a new instance
 * through JsonUtil. equals and hashCode give it value equality over a subset of those fields.
 */
package com.elveza.sdk.home.bean;

import androidx.annotation.Nullable;

import com.elveza.android.util.JsonUtil;
import com.elveza.sdk.home.ItemTypes;

import org.json.JSONObject;

@ItemTypes(types = 2300)
public class YanBaoStyleItem extends BaseFlowItem {
    int market;
    @Nullable
    String securityCode;
    @Nullable
    String source;
    @Nullable
    String title;
    @Nullable
    String securityName;
    long updateTime;
    int commentCount;
    @Nullable
    String sRatingName;

    public int getCommentCount() { return commentCount; }
    public long getUpdateTime() {
        return updateTime;
    }
    public int getMarket() {
        return market;
    }
    public void setMarket(int market) {
        this.market = market;
    }
    @Nullable
    public String getSecurityCode() {
        return securityCode;
    }
    @Nullable
    public String getSecurityName() {
        return securityName;
    }
    @Nullable
    public String getSource() {
        return source;
    }
    public void setSource(@Nullable String source) {
        this.source = source;
    }
    @Nullable
    public String getTitle() {
        return title;
    }
    public void setTitle(@Nullable String title) {
        this.title = title;
    }

    @Nullable
    String aimPrice;
    @Nullable
    public String getAimPrice() {
        return aimPrice;
    }

    /**
     * Equality covers the superclass state plus market, securityCode, source, title and
     * securityName. updateTime, commentCount, sRatingName and aimPrice are ignored, so two items
     * that differ only in those compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        YanBaoStyleItem that = (YanBaoStyleItem) o;

        if (market != that.market) return false;
        if (securityCode != null ? !securityCode.equals(that.securityCode) : that.securityCode != null)
            return false;
        if (source != null ? !source.equals(that.source) : that.source != null) return false;
        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        return securityName != null ? securityName.equals(that.securityName) : that.securityName == null;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, seeded with super.hashCode, so equal
        // items hash alike; a null field adds 0.
        int result = super.hashCode();
        result = 31 * result + market;
        result = 31 * result + (securityCode != null ? securityCode.hashCode() : 0);
        result = 31 * result + (source != null ? source.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (securityName != null ? securityName.hashCode() : 0);
        return result;
    }

    @Override
    public BaseFlowItem[] parseItem(JSONObject jsonObject) {
        // Always a one-element array, with no emptiness check on what JsonUtil produced.
        return new BaseFlowItem[]{JsonUtil.fromJson(jsonObject.toString(), YanBaoStyleItem.class)};
    }
}
