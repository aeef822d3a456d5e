/*
 * Builds a serializable user profile from a JSON object and exposes it through getters and
 * setters. The static parse reads each known key into a field, skipping keys that are missing or
 * null. It URL-decodes the nickname and the introduction, and it builds the influence-range list
 * through UserInfluRange.parseData. Two accessors add logic on top of the stored values:
 * getIntroduce collapses runs of newlines, and canLookSelectStock combines the stock-list
 * visibility setting with the followed flag. All other state comes either from parse or from
 * callers through the setters.
 */
package com.elveza.android.gubainfo.network.bean;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Read by parse with optInt, which does not throw, so it is 0 when the "rc" key is missing.
     */
    private int rc;
    /**
     * Read from "me" with optString, so parse leaves an empty string rather than null when the key
     * is absent.
     */
    private String me;
    private boolean islocked;
    private String gender;
    private boolean is_following;
    private boolean is_following_each;
    private int following_count;
    private int fans_count;
    private int combination_count;
    private int select_stock_count;
    /**
     * Only 1 and 2 change the result of canLookSelectStock; any other value, including the default
     * 0, counts as visible.
     */
    private int user_select_stock_authority;//0:公开   1:关注可见   2:完全保密
    private int post_count;
    private String introduce;
    /**
     * Null unless "user_common_select_stock" was present and every element was read.
     */
    private String[] common_select_stock_list;
    private String user_id;
    private String nickname;
    private String name;
    private int v;
    private int level;
    private String user_city;
    private String user_province;
    private String user_age;
    private String user_reg_time;
    private String user_description;
    private float user_influ_level;
    /**
     * Null unless "user_influ_range" was present; each parse builds a fresh list.
     */
    private ArrayList<UserInfluRange> userInfluRangeData;
    private boolean user_is_majia;
    private String user_black_type;
    private boolean user_is_my_black;
    private boolean user_is_followed;//我关注的人里面是否包含当前用户
    private String user_rank_description;
    private String user_vtitle;

    public boolean isUser_is_my_black() {
        return user_is_my_black;
    }

    public void setUser_is_my_black(boolean user_is_my_black) {
        this.user_is_my_black = user_is_my_black;
    }

    public String getUser_black_type() {
        return user_black_type;
    }

    public void setUser_black_type(String user_black_type) {
        this.user_black_type = user_black_type;
    }

    public boolean isUser_is_majia() {
        return user_is_majia;
    }

    public void setUser_is_majia(boolean user_is_majia) {
        this.user_is_majia = user_is_majia;
    }

    public float getUser_influ_level() {
        return user_influ_level;
    }

    public void setUser_influ_level(float user_influ_level) {
        this.user_influ_level = user_influ_level;
    }

    public ArrayList<UserInfluRange> getUserInfluRangeData() {
        return userInfluRangeData;
    }

    public void setUserInfluRangeData(ArrayList<UserInfluRange> userInfluRangeData) {
        this.userInfluRangeData = userInfluRangeData;
    }

    public String getUser_age() {
        return user_age;
    }

    public void setUser_age(String user_age) {
        this.user_age = user_age;
    }

    public String getUser_reg_time() {
        return user_reg_time;
    }

    public void setUser_reg_time(String user_reg_time) {
        this.user_reg_time = user_reg_time;
    }

    public String getUser_province() {
        return user_province;
    }

    public void setUser_province(String user_province) {
        this.user_province = user_province;
    }

    public String getUser_city() {
        return user_city;
    }

    public void setUser_city(String user_city) {
        this.user_city = user_city;
    }

    public String getUser_description() {
        return user_description;
    }

    public void setUser_description(String user_description) {
        this.user_description = user_description;
    }

    public int getUser_select_stock_authority() {
        return user_select_stock_authority;
    }

    public void setUser_select_stock_authority(int user_select_stock_authority) {
        this.user_select_stock_authority = user_select_stock_authority;
    }


    public boolean isUser_is_followed() {
        return user_is_followed;
    }

    public void setUser_is_followed(boolean user_is_followed) {
        this.user_is_followed = user_is_followed;
    }

    public String getUser_rank_description() {
        return user_rank_description;
    }

    public void setUser_rank_description(String user_rank_description) {
        this.user_rank_description = user_rank_description;
    }

    /**
     * Always returns a new UserInfo, and each field stays at its Java default unless its key is
     * present and non-null. A JSONException from any typed getter jumps to the single catch below,
     * so every key after the failing one is skipped. For example, if "user_fans_count" holds
     * "abc", getInt throws: fields read before it are kept, while user_id, nickname and all later
     * fields stay null, false or 0. Reordering these checks therefore changes which fields survive
     * a bad value.
     */
    public static UserInfo parse(JSONObject obj) {
        UserInfo user = new UserInfo();

        try {
            user.rc = obj.optInt("rc");
            user.me = obj.optString("me");
            // isNull is true both for a missing key and for an explicit JSON null, so either case
            // leaves the field at its default instead of throwing.
            if (!obj.isNull("user_islocked"))
                user.setIslocked(obj.getBoolean("user_islocked"));
            if (!obj.isNull("user_gender"))
                user.setGender(obj.getString("user_gender"));
            if (!obj.isNull("user_is_following"))
                user.setIs_following(obj.getBoolean("user_is_following"));
            if (!obj.isNull("user_is_following_each"))
                user.setIs_following_each(obj.getBoolean("user_is_following_each"));
            if (!obj.isNull("user_common_select_stock")) {
                JSONArray array = obj.getJSONArray("user_common_select_stock");
                // The array is sized from the JSON array, so an empty JSON array yields a
                // zero-length array, not null. It is stored only after the loop finishes, so an
                // element that getString rejects throws to the outer catch and no partial array is
                // kept.
                String[] series = new String[array.length()];
                for (int i = 0; i < series.length; i++) {
                    series[i] = array.getString(i);
                }
                user.setCommon_select_stock_list(series);
            }
            if (!obj.isNull("user_introduce")) {
                String introduce = obj.getString("user_introduce");
                // Percent escapes and plus signs become characters, e.g. "a%20b+c" becomes "a b
                // c". A malformed escape such as a trailing "100%" throws, and the empty catch
                // keeps the raw string.
                try {
                    introduce = URLDecoder.decode(introduce, "UTF-8");
                } catch (Exception e) {
                }
                user.setIntroduce(introduce);
            }
            // The counters keep their default 0 when absent, so a count of 0 cannot be told apart
            // from a missing key.
            if (!obj.isNull("user_following_count"))
                user.setFollowing_count(obj.getInt("user_following_count"));
            if (!obj.isNull("user_fans_count"))
                user.setFans_count(obj.getInt("user_fans_count"));
            if (!obj.isNull("user_combination_count"))
                user.setCombination_count(obj.getInt("user_combination_count"));
            if (!obj.isNull("user_select_stock_count"))
                user.setSelect_stock_count(obj.getInt("user_select_stock_count"));
            if (!obj.isNull("user_post_count"))
                user.setPost_count(obj.getInt("user_post_count"));
            if (!obj.isNull("user_id"))
                user.setUser_id(obj.getString("user_id"));
            if (!obj.isNull("user_nickname")) {
                String nickname = obj.getString("user_nickname");
                try {
                    // Decoded the same way as the introduction, with the undecoded text kept on
                    // failure; user_name below is stored as received, without decoding.
                    nickname = URLDecoder.decode(nickname, "UTF-8");
                } catch (Exception e) {
                }
                user.setNickname(nickname);
            }
            if (!obj.isNull("user_name"))
                user.setName(obj.getString("user_name"));
            if (!obj.isNull("user_v"))
                user.setV(obj.getInt("user_v"));
            if (!obj.isNull("user_level"))
                user.setLevel(obj.getInt("user_level"));
            if (!obj.isNull("user_reg_time"))
                user.setUser_reg_time(obj.getString("user_reg_time"));
            if (!obj.isNull("user_province"))
                user.setUser_province(obj.getString("user_province"));
            if (!obj.isNull("user_city"))
                user.setUser_city(obj.getString("user_city"));
            if (!obj.isNull("user_description"))
                user.setUser_description(obj.getString("user_description"));
            if (!obj.isNull("user_influ_range")) {
                JSONArray jsonArray = obj.getJSONArray("user_influ_range");
                ArrayList<UserInfluRange> userInfluRangeData = new ArrayList<UserInfluRange>();
                for(int i = 0;i < jsonArray.length();i++){
                    // optJSONObject yields null for an element that is not an object, and that
                    // null is passed to parseData as it is.
                    userInfluRangeData.add(UserInfluRange.parseData(jsonArray.optJSONObject(i)));
                }
                user.setUserInfluRangeData(userInfluRangeData);
            }
            if (!obj.isNull("user_age"))
                user.setUser_age(obj.getString("user_age"));
            if (!obj.isNull("user_influ_level"))
                try {
                    // The value is read as a string and parsed, so "3.5" gives 3.5f. A non-numeric
                    // value is caught here and logged, which leaves the level at 0 and lets the
                    // rest of parse continue.
                    user.setUser_influ_level(Float.parseFloat(obj.getString("user_influ_level")));
                }catch (Exception e){
                    e.printStackTrace();
                }
            if (!obj.isNull("user_is_majia"))
                user.setUser_is_majia(obj.getBoolean("user_is_majia"));
            if (!obj.isNull("user_black_type"))
                user.setUser_black_type(obj.getString("user_black_type"));
            if (!obj.isNull("user_is_my_black"))
                user.setUser_is_my_black(obj.getBoolean("user_is_my_black"));
            if (!obj.isNull("user_select_stock_authority"))
                user.setUser_select_stock_authority(obj.getInt("user_select_stock_authority"));
            if (!obj.isNull("user_is_followed"))
                user.setUser_is_followed(obj.getBoolean("user_is_followed"));
            if (!obj.isNull("user_rank_description"))
                user.setUser_rank_description(obj.getString("user_rank_description"));
            // This key is read last, so a type error in any earlier key leaves it null.
            if (!obj.isNull("user_vtitle"))
                user.setUser_vtitle(obj.getString("user_vtitle"));
        } catch (JSONException e) {
            // The error is only printed, so the caller receives the partly filled object and
            // cannot tell it from a complete one.
            e.printStackTrace();
        }

        return user;
    }

    public boolean isIslocked() {
        return islocked;
    }

    public void setIslocked(boolean islocked) {
        this.islocked = islocked;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public boolean isIs_following() {
        return is_following;
    }

    public void setIs_following(boolean is_following) {
        this.is_following = is_following;
    }

    public boolean isIs_following_each() {
        return is_following_each;
    }

    public void setIs_following_each(boolean is_following_each) {
        this.is_following_each = is_following_each;
    }

    public String getIntroduce() {
        // Each run of line feeds becomes one, e.g. "a\n\n\nb" returns "a\nb". The stored field
        // keeps the original, null passes through, and only '\n' is matched, so carriage returns
        // are left in place.
        String introduce = this.introduce;
        if (introduce != null) {
            return introduce.replaceAll("\\n+", "\n");
        }
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public int getFollowing_count() {
        return following_count;
    }

    public void setFollowing_count(int following_count) {
        this.following_count = following_count;
    }

    public int getFans_count() {
        return fans_count;
    }

    public void setFans_count(int fans_count) {
        this.fans_count = fans_count;
    }

    public int getCombination_count() {
        return combination_count;
    }

    public void setCombination_count(int combination_count) {
        this.combination_count = combination_count;
    }

    public int getSelect_stock_count() {
        return select_stock_count;
    }

    public void setSelect_stock_count(int select_stock_count) {
        this.select_stock_count = select_stock_count;
    }

    public int getPost_count() {
        return post_count;
    }

    public void setPost_count(int post_count) {
        this.post_count = post_count;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getV() {
        return v;
    }

    public void setV(int v) {
        this.v = v;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String[] getCommon_select_stock_list() {
        return common_select_stock_list;
    }

    /**
     * Stores the array reference as given, so later changes to the caller's array show through the
     * getter.
     */
    public void setCommon_select_stock_list(String[] series) {
        this.common_select_stock_list = series;
    }

    public int getRc() {
        return rc;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }

    public String getMe() {
        return me;
    }

    public void setMe(String me) {
        this.me = me;
    }

    /**
     * A setting of 2 always hides the stock list, 1 shows it only when user_is_followed is true,
     * and every other value shows it. For example, authority 1 with user_is_followed false returns
     * false, and authority 5 returns true.
     */
    public boolean canLookSelectStock() {
        if (getUser_select_stock_authority() == 2)  {
            return false;
        } else if (getUser_select_stock_authority() == 1) {
            return isUser_is_followed();
        }
        return true;
    }

    public String getUser_vtitle() {
        return user_vtitle;
    }

    public void setUser_vtitle(String user_vtitle) {
        this.user_vtitle = user_vtitle;
    }
}
