/*
 * Models announcement feed items in three payload shapes, item types 1401, 1402 and 1403, all
 * wrapped in the one generic GongGaoItem. Each shape's parseItem deserializes the JSON into its
 * own GongGaoData subclass and wraps that in a new GongGaoItem, so the feed item and its payload
 * are separate objects. The shared base keeps market, security name, security code and info code,
 * defines equality over those four, and returns 1 for both the stock and notice counts. The
 * subclasses override the counts they carry and supply the title.
 */
package com.elveza.sdk.home.bean;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.JsonUtil;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.sdk.home.ItemParser;
import com.elveza.sdk.home.ItemTypes;

import java.util.List;

import org.json.JSONObject;

/**
 * Equality and hash add the payload to whatever the base item compares, and require the exact same
 * runtime class on both sides.
 */
public class GongGaoItem<T extends GongGaoItem.GongGaoData> extends BaseFlowItem {
    @Nullable
    T data;

    public GongGaoItem(@Nullable T data) {
        this.data = data;
    }

    @Nullable
    public T getData() {
        return data;
    }

    public void setData(@Nullable T data) {
        this.data = data;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        GongGaoItem<?> that = (GongGaoItem<?>) o;

        // Two wrappers with null payloads count as equal; otherwise the payload's own equals
        // decides.
        return data != null ? data.equals(that.data) : that.data == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (data != null ? data.hashCode() : 0);
        return result;
    }

    public static abstract class GongGaoData implements ItemParser {
        int market;
        @Nullable
        String securityName;
        @Nullable
        String securityCode;
        @Nullable
        String infoCode;

        public int getMarket() {
            return market;
        }

        public void setMarket(int market) {
            this.market = market;
        }

        @Nullable
        public String getSecurityName() {
            return securityName;
        }

        @Nullable
        public String getSecurityCode() {
            return securityCode;
        }

        @Nullable
        public String getInfoCode() {
            return infoCode;
        }

        /**
         * Fixed at 1 here; only ManyToMany overrides it, returning securityCount.
         */
        public int getStockCount() {
            return 1;
        }

        /**
         * Fixed at 1 here; OneToMany and ManyToMany override it with their noticeCount field.
         */
        public int getNoticeCount() {
            return 1;
        }

        public abstract String getTitle();

        @Override
        public boolean equals(@Nullable Object o) {
            if (this == o) return true;
            // Comparing getClass rather than using instanceof keeps a OneToOne from ever equalling
            // a OneToMany that shares the same four base fields.
            if (o == null || getClass() != o.getClass()) return false;

            GongGaoData that = (GongGaoData) o;

            if (market != that.market) return false;
            if (securityName != null ? !securityName.equals(that.securityName) : that.securityName != null)
                return false;
            if (securityCode != null ? !securityCode.equals(that.securityCode) : that.securityCode != null)
                return false;
            return infoCode != null ? infoCode.equals(that.infoCode) : that.infoCode == null;
        }

        @Override
        public int hashCode() {
            int result = market;
            result = 31 * result + (securityName != null ? securityName.hashCode() : 0);
            result = 31 * result + (securityCode != null ? securityCode.hashCode() : 0);
            result = 31 * result + (infoCode != null ? infoCode.hashCode() : 0);
            return result;
        }
    }

    /**
     * Single-title payload: getTitle returns the title field as parsed, which may be null. Its
     * equality comes from GongGaoData alone, so title and commentCount do not affect it.
     */
    @ItemTypes(types = 1401)
    public static class OneToOne extends GongGaoData {
        @Nullable
        String title;
        int commentCount;

        @Override
        @Nullable
        public String getTitle() {
            return title;
        }

        public int getCommentCount() {
            return commentCount;
        }

        @Override
        public BaseFlowItem[] parseItem(JSONObject json) {
            // Parses into a new OneToOne rather than filling this instance; a failed parse returns
            // null instead of an array.
            OneToOne data = JsonUtil.fromJson(json.toString(), OneToOne.class);
            if (data == null) {
                return null;
            }
            GongGaoItem item = new GongGaoItem(data);
            return new BaseFlowItem[]{item};
        }

    }

    @ItemTypes(types = 1402)
    public static class OneToMany extends GongGaoData {
        int noticeCount;

        @Override
        @NonNull
        public String getTitle() {
            // Fills a localized format pattern with securityName and then noticeCount, so the
            // pattern's placeholders must accept those two arguments in that order.
            return String.format(LocaleResources.getString(""),
                    securityName, noticeCount);
        }

        @Override
        public BaseFlowItem[] parseItem(JSONObject json) {
            OneToMany data = JsonUtil.fromJson(json.toString(), OneToMany.class);
            if (data == null) {
                return null;
            }
            GongGaoItem item = new GongGaoItem(data);
            return new BaseFlowItem[]{item};
        }

        @Override
        public int getNoticeCount() {
            return noticeCount;
        }
    }

    @ItemTypes(types = 1403)
    public static class ManyToMany extends GongGaoData {
        int securityCount;
        int noticeCount;
        @Nullable
        String brief;
        @Nullable
        List<OneToMany> securityList;

        @Nullable
        @Override
        public String getTitle() {
            // A non-null brief is returned as is, and the assembled title below is skipped.
            if (brief != null) {
                return brief;
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append(LocaleResources.getString(""));
                if (!CollectionUtils.isEmpty(securityList)) {
                    // Joins the listed security names with the separator literal only between
                    // neighbours. For names A and B the loop appends A, separator, B, with nothing
                    // after B. A null name is appended as the text null by StringBuilder.
                    for (int i = 0; i < securityList.size(); i++) {
                        sb.append(securityList.get(i).getSecurityName());
                        if (i < securityList.size() - 1) {
                            sb.append("");
                        }
                    }
                }
                // Ends with a localized pattern filled with securityCount and then noticeCount,
                // appended whether or not the list was empty.
                sb.append(String.format(LocaleResources.getString(""),
                        securityCount, noticeCount));
                return sb.toString();
            }
        }

        @Override
        public int getStockCount() {
            return securityCount;
        }

        @Override
        public int getNoticeCount() {
            return noticeCount;
        }

        @Override
        public BaseFlowItem[] parseItem(JSONObject json) {
            ManyToMany data = JsonUtil.fromJson(json.toString(), ManyToMany.class);
            if (data == null) {
                return null;
            }
            GongGaoItem item = new GongGaoItem(data);
            return new BaseFlowItem[]{item};
        }

        @Override
        public boolean equals(@Nullable Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            // Base fields are checked first through GongGaoData.equals, which also enforces the
            // exact-class match.
            if (!super.equals(o)) return false;

            ManyToMany that = (ManyToMany) o;

            if (securityCount != that.securityCount) return false;
            if (noticeCount != that.noticeCount) return false;
            if (securityList != null ? !securityList.equals(that.securityList) : that.securityList != null)
                return false;
            return brief != null ? brief.equals(that.brief) : that.brief == null;
        }

        @Override
        public int hashCode() {
            // Covers the base hash plus both counts and the list. brief is compared in equals but
            // left out of the hash, which still keeps equal objects hashing alike.
            int result = super.hashCode();
            result = 31 * result + securityCount;
            result = 31 * result + noticeCount;
            result = 31 * result + (securityList != null ? securityList.hashCode() : 0);
            return result;
        }
    }
}
