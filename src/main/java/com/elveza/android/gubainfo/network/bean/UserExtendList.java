/*
 * Holds a user's accreditation data, where user_accreditinfos is a JSON array kept as a string and
 * decoded into UserExtendInfo items. parseData fills the text fields and decodes once.
 * getExtendInfoList decodes lazily when no list is cached yet, and after that it returns the
 * cached list.
 */
package com.elveza.android.gubainfo.network.bean;

import android.text.TextUtils;

import com.elveza.android.gubainfo.network.util.ParseJSONUtil;
import com.elveza.android.util.JsonUtil;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class UserExtendList implements Serializable {

    @SerializedName("user_accreditinfos")
    private String user_accreditinfos;
    @SerializedName("deactive")
    private String deactive;

    private List<UserExtendInfo> extendInfoList;

    public static UserExtendList parseData(JSONObject jsonObj) {
        UserExtendList infoList = new UserExtendList();
        if (jsonObj == null) {
            return infoList;
        }

        try {
			/**解析基础字段**/
            infoList = ParseJSONUtil.parseString(jsonObj, infoList);

            /**解析扩展字段**/
            infoList.setDeactive(jsonObj.optString("deactive"));

            // This decodes the string field just filled by parseString. A null or bad string
            // either gives null, which leaves the list unset, or throws, and the exception is
            // caught below.
            UserExtendInfo[] infos = JsonUtil.fromJson(infoList.getUser_accreditinfos(), UserExtendInfo[].class);
            if (infos != null) {
                // Arrays.asList gives a fixed-size list backed by the array, so add or remove on
                // it throws UnsupportedOperationException.
                infoList.extendInfoList = Arrays.asList(infos);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return infoList;
    }

    public String getUser_accreditinfos() {
        return user_accreditinfos;
    }

    public void setUser_accreditinfos(String user_accreditinfos) {
        this.user_accreditinfos = user_accreditinfos;
    }

    public String getDeactive() {
        return deactive;
    }

    public void setDeactive(String deactive) {
        this.deactive = deactive;
    }

    public List<UserExtendInfo> getExtendInfoList() {
        // It decodes only when nothing is cached and the source text is non-empty. Once cached,
        // later changes to user_accreditinfos are not reflected until setExtendInfoList(null)
        // clears the cache.
        if(extendInfoList == null && !TextUtils.isEmpty(user_accreditinfos)) {
            UserExtendInfo[] infos = JsonUtil.fromJson(user_accreditinfos, UserExtendInfo[].class);
            if (infos != null) {
                extendInfoList = Arrays.asList(infos);
            }
        }
        return extendInfoList;
    }

    public void setExtendInfoList(List<UserExtendInfo> extendInfoList) {
        this.extendInfoList = extendInfoList;
    }
}
