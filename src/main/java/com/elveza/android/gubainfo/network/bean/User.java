/*
 * Holds one user's profile as text fields filled from a JSON object by ParseJSONUtil. A few
 * getters turn the text into display or typed values: a level label, a majia flag and a float
 * influence level. parseData never returns null for null input, which lets ReplyArticle store its
 * result directly.
 */
package com.elveza.android.gubainfo.network.bean;

import com.elveza.android.gubainfo.network.util.ParseJSONUtil;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * @Description personal info
 */
public class User implements Serializable {
   
	private static final long serialVersionUID = 1L;
	private String user_id; //用户id
    private String user_nickname; //用户昵称
    private String user_name; //用户名
    private String user_level; //用户等级
    private String user_v; //用户V标
    private String user_type; //用户类型

    /**
     * This is text, not a boolean, and getUserIsMajia compares it with "true".
     */
    private String user_is_majia;
    private String user_first_en_name;  //用户名首字母

    private String user_description;
    private String user_introduce;
    /**
     * Kept as text and parsed on each call to getUserInfluLevel.
     */
    private String user_influ_level;
	private String user_age;
	private String user_black_type;

	public String getUser_description() {
		return user_description;
	}

	public void setUser_description(String user_description) {
		this.user_description = user_description;
	}

	/**
	 * Null input gives an empty User rather than null. A parse exception is printed, and the
	 * object is returned as it stands.
	 */
	public static User parseData(JSONObject jsonObj) {
		User src = new User();
		if (jsonObj == null) {
			return src;
		}
		
		try {
			/**解析基础字段**/
			src = ParseJSONUtil.parseString(jsonObj, src);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return src;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_nickname() {
		return user_nickname;
	}

	public void setUser_nickname(String user_nickname) {
		this.user_nickname = user_nickname;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getUser_level() {
		return user_level;
	}

	public void setUser_level(String user_level) {
		this.user_level = user_level;
	}
	
	/**
	 * @description 用户V标，0为非v
	 * @return
	 */
	public String getUser_v() {
		return user_v;
	}

	public void setUser_v(String user_v) {
		this.user_v = user_v;
	}
	public String getUser_type() {
		return user_type;
	}

	public void setUser_type(String user_type) {
		this.user_type = user_type;
	}
	public String getUser_is_majia() {
		return user_is_majia;
	}

	public void setUser_is_majia(String user_is_majia) {
		this.user_is_majia = user_is_majia;
	}
	public String getUser_first_en_name() {
		return user_first_en_name;
	}

	public void setUser_first_en_name(String user_first_en_name) {
		this.user_first_en_name = user_first_en_name;
	}
	/**
	 * "0" gives an empty label, and any other value is prefixed. For example, "5" gives "Lv 5".
	 */
	public String getUserLevelFormat() {
		if ("0".equals(user_level)) {
			return "";
		}
		return "Lv " + user_level;
	}
	
	/**
	 * This is an exact, case-sensitive match, so null or "TRUE" gives false.
	 */
	public boolean getUserIsMajia() {
		if ("true".equals(user_is_majia)) {
			return true;
		}
		return false;
	}

	
	/**
	 * @return the user_introduce
	 */
	public String getUser_introduce() {
		return user_introduce;
	}

	/**
	 * @param user_introduce the user_introduce to set
	 */
	public void setUser_introduce(String user_introduce) {
		this.user_introduce = user_introduce;
	}

	public String getUser_influ_level() {
		return user_influ_level;
	}

	public void setUser_influ_level(String user_influ_level) {
		this.user_influ_level = user_influ_level;
	}

	/**
	 * "3.5" gives 3.5f. Null throws NullPointerException and "abc" throws NumberFormatException,
	 * and both are caught, so they return 0.
	 */
	public float getUserInfluLevel() {
		float influ_level = 0;
		try {
			influ_level = Float.parseFloat(user_influ_level);
		} catch (Exception e) {

			e.printStackTrace();
		}
		return influ_level;
	}
	
	public String getUser_age() {
		return user_age;
	}

	public void setUser_age(String user_age) {
		this.user_age = user_age;
	}

	public String getUser_black_type() {
		return user_black_type;
	}

	public void setUser_black_type(String user_black_type) {
		this.user_black_type = user_black_type;
	}

	/**
	 * This and the two getters below return the same fields as getUser_id, getUser_nickname and
	 * getUser_v.
	 */
	public String getUserId() {
		return user_id;
	}

	public String getUserNickname() {
		return user_nickname;
	}

	public String getUserV() {
		return user_v;
	}
	
}
