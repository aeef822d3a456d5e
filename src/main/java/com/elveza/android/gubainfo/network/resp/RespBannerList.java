/*
 * Converts a banner list response string into a BaseDTO. The rc, me and count values fill the DTO
 * header. Each object in the "re" array becomes a BannerList holding its picture URL, title and
 * post id.
 */
package com.elveza.android.gubainfo.network.resp;

import android.text.TextUtils;

import com.elveza.android.gubainfo.network.bean.BannerList;
import com.elveza.android.gubainfo.network.bean.BaseDTO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns a banner list response into a BaseDTO holding BannerList entries.
 */
public class RespBannerList {

    /**
     * Returns null for empty input and for any parse error.
     */
    public static BaseDTO getRespData(String originalData) {
        if (TextUtils.isEmpty(originalData)) {
            return null;
        }
        BaseDTO dto = new BaseDTO();
        List<BannerList> list = new ArrayList<BannerList>();
        try {
            JSONObject jsonObject = new JSONObject(originalData);
            dto.code = jsonObject.optString("rc");
            dto.resultHint = jsonObject.optString("me");
            dto.count = jsonObject.optInt("count");
            JSONArray dataArray = jsonObject.optJSONArray("re");
            // A missing or non-array "re" still yields a DTO, and its bannerList is empty rather
            // than null.
            if (dataArray != null) {
                for (int i = 0; i < dataArray.length(); i++) {
                    // getJSONObject throws for an entry that is not an object, which makes the
                    // whole response null, not just that entry.
                    JSONObject item = dataArray.getJSONObject(i);
                    BannerList data = new BannerList();
                    data.bannerPicUrl = item.optString("banner_pic_url");
                    data.bannerTitile = item.optString("banner_title");
                    data.bannerPostId = item.optString("banner_post_id");
                    list.add(data);
                }
            }
            dto.bannerList = list;
            return dto;
        } catch (Exception exception) {
            return null;
        }
    }
}
