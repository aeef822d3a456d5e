/*
 * Parses a user-list response JSON string into a BaseDTO holding the "rc" code, the "me" hint, the
 * count and a list of GubaUserDataList entries built from the "re" array. Fields are read with
 * optString or optInt, so missing keys become "" or 0. The avatar URL is derived from the user id
 * through AvatarLoader. The three boolean flags come only from the exact text "true", and the
 * description is normalized before it is copied into the summary text. Empty input or any
 * exception returns null.
 */
package com.elveza.android.gubainfo.network.resp;

import android.text.TextUtils;

import com.elveza.android.gubainfo.network.bean.BaseDTO;
import com.elveza.android.gubainfo.network.bean.GubaUserDataList;
import com.elveza.android.util.AvatarLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RespUserDataList {

    public static BaseDTO getRespData(String originalData) {
        if (TextUtils.isEmpty(originalData)) {
            return null;
        }
        BaseDTO dto = new BaseDTO();
        List<GubaUserDataList> gubaUserDataList = new ArrayList<GubaUserDataList>();
        try {
            JSONObject jsonObject = new JSONObject(originalData);
            String rc = jsonObject.optString("rc");
            String me = jsonObject.optString("me");
            int count = jsonObject.optInt("count");
            dto.code = rc;
            dto.resultHint = me;
            dto.count = count;
            JSONArray dataArray = jsonObject.optJSONArray("re");
            // A missing or empty "re" array still yields a DTO with an empty list, not null.
            if (dataArray != null && dataArray.length() > 0) {
                JSONObject innerObject = null;
                for (int i = 0; i < dataArray.length(); i++) {
                    GubaUserDataList userData = new GubaUserDataList();
                    // A non-object element throws and sends control to the catch, so the whole
                    // result becomes null.
                    innerObject = dataArray.getJSONObject(i);
                    userData.uFollowCount = innerObject.optString("user_following_count");
                    userData.uFansCount = innerObject.optString("user_fans_count");
                    userData.uSelectStockCount = innerObject.optString("user_select_stock_count");
                    userData.uPostCount = innerObject.optString("user_post_count");
                    userData.uId = innerObject.optString("user_id");
                    userData.uIntroduce = innerObject.optString("user_introduce");
                    userData.uNickName = innerObject.optString("user_nickname");
                    userData.uName = innerObject.optString("user_name");
                    userData.uFirstEnName = innerObject.optString("user_first_en_name");
                    userData.uV = innerObject.optString("user_v");
                    userData.uType = innerObject.optString("user_type");
                    userData.uLevel = innerObject.optString("user_level");
                    userData.uBarAge = innerObject.optString("user_stockbar_age");
                    // optInt gives 0 when the key is absent or not numeric.
                    userData.userBlackType = innerObject.optInt("user_black_type");
                    userData.userCommonPostGuba = innerObject.optString("user_common_post_guba");
                    // The avatar URL is computed locally from the user id rather than read from
                    // the response, so it must run after uId is set.
                    userData.picUrl = AvatarLoader.getAvatarUrl(userData.uId);
                    String isFollow = innerObject.optString("user_is_following");
                    // optString returns "" for a missing key, so calling equals on its result
                    // cannot throw a NullPointerException, and a missing flag reads as false.
                    if (isFollow.equals("true")) {
                        userData.isFollow = true;
                    } else {
                        userData.isFollow = false;
                    }
                    String isEach = innerObject.optString("user_is_following_each");
                    if (isEach.equals("true")) {
                        userData.isFollowEach = true;
                    } else {
                        userData.isFollowEach = false;
                    }
                    String majia = innerObject.optString("user_is_majia");
                    if (majia.equals("true")) {
                        userData.isUserMaJia = true;
                    } else {
                        userData.isUserMaJia = false;
                    }

                    // optString renders a JSON null as the text "null"; that case is turned into
                    // an empty description so the word never reaches the display, while a missing
                    // key already gives "".
                    if (innerObject.optString("user_description").equals("null")) {
                        userData.userDescription = "";
                    } else {
                        userData.userDescription = innerObject.optString("user_description");
                    }
                    // For users, the summary text is just the normalized description, whereas bar
                    // entries get a summary built from their counts.
                    userData.soDescription = userData.userDescription;
                    gubaUserDataList.add(userData);
                }
            }
            dto.gubaUserDataList = gubaUserDataList;
            return dto;
        } catch (Exception exception) {
            return null;
        }
    }
}
