/*
 * Describes one image advertisement parsed from an ad response. It holds an id, links, an image, a
 * label and source, tips text and colour, an image list, display window strings and the
 * buriedpoint field. Identity rests on eid and buriedpoint only. getPermission turns the raw
 * permission list into a cached map for the PermissionItem interface.
 */
package com.elveza.sdk.home.bean;

import androidx.annotation.Nullable;

import com.elveza.permission.PermissionItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageAdData implements PermissionItem {

    @Nullable
    String eid;
    @Nullable
    String jumpurl;
    @Nullable
    String imageurl;
    @Nullable
    String label;
    @Nullable
    String source;
    @Nullable
    String title;
    @Nullable
    String tipstext;
    @Nullable
    String tipscolornumber;

    @Nullable
    List<String> imgUrlList;

    @Nullable
    List<Map<String, String>> permissiondic;
    /**
     * Cache filled by getPermission on the first successful build and never rebuilt, so later
     * changes to permissiondic are not reflected.
     */
    Map<String, String> realPermissionDic;

    @Nullable
    String buriedpoint; //数据埋点

    /**
     * The four window strings start out empty rather than null, unlike every other string field
     * here.
     */
    @Nullable
    String ad_date_start = "";
    @Nullable
    String ad_date_end = "";
    @Nullable
    String ad_time_start = "";
    @Nullable
    String ad_time_end = "";


    @Nullable
    public String getEid() {
        return eid;
    }

    @Nullable
    public String getJumpurl() {
        return jumpurl;
    }

    @Nullable
    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(@Nullable String imageurl) {
        this.imageurl = imageurl;
    }

    @Nullable
    public String getLabel() {
        return label;
    }

    public void setLabel(@Nullable String label) {
        this.label = label;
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
    public List<String> getImgUrlList() {
        return imgUrlList;
    }

    @Nullable
    public String getAd_date_start() {
        return ad_date_start;
    }

    @Nullable
    public String getAd_date_end() {
        return ad_date_end;
    }

    @Nullable
    public String getAd_time_start() {
        return ad_time_start;
    }

    @Nullable
    public String getAd_time_end() {
        return ad_time_end;
    }

    @Nullable
    public String getTipstext() {
        return tipstext;
    }

    @Nullable
    public String getTipscolornumber() {
        return tipscolornumber;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ImageAdData that = (ImageAdData) o;

        // Two ads with the same eid and buriedpoint are equal even when their images, links or
        // titles differ; hashCode uses the same two fields.
        if (eid != null ? !eid.equals(that.eid) : that.eid != null) return false;
        return buriedpoint != null ? buriedpoint.equals(that.buriedpoint) : that.buriedpoint == null;
    }

    @Override
    public int hashCode() {
        int result = eid != null ? eid.hashCode() : 0;
        result = 31 * result + (buriedpoint != null ? buriedpoint.hashCode() : 0);
        return result;
    }

    @Nullable
    @Override
    public Map<String, String> getPermission() {
        // Only the first map in permissiondic is read. A null or empty list, or a null first map,
        // leaves the cache unset and returns null, while an empty first map yields an empty map.
        if (realPermissionDic == null && permissiondic != null && permissiondic.size() > 0) {
            Map<String, String> permissionMap = permissiondic.get(0);
            if (permissionMap != null) {
                realPermissionDic = new HashMap<>();
                for (Map.Entry<String, String> entry : permissionMap.entrySet()) {
                    // A value of exactly 1 maps to an empty permit value, and anything else, null
                    // included, maps to off. For example, CMS_ACCOUNT set to 0 becomes hsTrade
                    // off.
                    boolean on = "1".equals(entry.getValue());
                    String permitVal = on ? "" : "off";
                    // Only two source keys are recognised: CMS_ACCOUNT for hsTrade, and the key in
                    // the next branch for gmTrade. Every other entry is dropped.
                    if ("CMS_ACCOUNT".equals(entry.getKey())) {
                        realPermissionDic.put("hsTrade", permitVal);
                    } else if ("".equals(entry.getKey())) {
                        realPermissionDic.put("gmTrade", permitVal);
                    }
                }
            }
        }
        return realPermissionDic;
    }
}
