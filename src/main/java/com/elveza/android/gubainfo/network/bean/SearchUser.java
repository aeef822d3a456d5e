package com.elveza.android.gubainfo.network.bean;

import com.elveza.android.gubainfo.network.util.ParseJSONUtil;

import java.io.Serializable;

import org.json.JSONObject;

/*
 * 返回数据实体类
 * */
public class SearchUser implements Serializable{
	/**
	 * Public fields filled by ParseJSONUtil.parseString in parseData. user_is_majia is a boolean
	 * here, while User keeps the same flag as a String compared with "true".
	 */
	private static final long serialVersionUID = 1L;
    public String user_age;
    public String user_description;
    public String user_first_en_name;
    public String user_id;
    public String user_influ_leve;
    public boolean user_is_majia;
    public String user_is_black;
    public String user_level;
    public String user_name;
    public String user_nickname;
    public String user_type;
    public String user_v;
    public String user_introduce;
    public String user_common_post_guba;
    public String user_following_count;
    public String user_fans_count;
    public String user_select_stock_coun;
    public String user_post_coun;
    
    /*
     * 取数据
     * */
    public static SearchUser parseData(JSONObject jsonObj) {
    	// Created before the null check and the try, so parseData never returns this default as
    	// null. A null argument or a thrown exception both yield a non-null SearchUser, and on an
    	// exception its fields may be partly filled. ReplyArticle.parseData instead returns null
    	// for null input.
    	SearchUser user = new SearchUser();
        if (jsonObj == null) { // 判断传递进方法的数据是否为空
            return user; 
        }
        try {
            // The object returned by parseString replaces the one passed in. Callers get whatever
            // it returns, not necessarily the same instance.
            user = ParseJSONUtil.parseString(jsonObj, user);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return user;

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

	/**
	 * @return the user_following_count
	 */
	public String getUser_following_count() {
		return user_following_count;
	}

	/**
	 * @param user_following_count the user_following_count to set
	 */
	public void setUser_following_count(String user_following_count) {
		this.user_following_count = user_following_count;
	}

	/**
	 * @return the user_fans_count
	 */
	public String getUser_fans_count() {
		return user_fans_count;
	}

	/**
	 * @param user_fans_count the user_fans_count to set
	 */
	public void setUser_fans_count(String user_fans_count) {
		this.user_fans_count = user_fans_count;
	}

	/**
	 * @return the user_select_stock_coun
	 */
	public String getUser_select_stock_coun() {
		return user_select_stock_coun;
	}

	/**
	 * @param user_select_stock_coun the user_select_stock_coun to set
	 */
	public void setUser_select_stock_coun(String user_select_stock_coun) {
		this.user_select_stock_coun = user_select_stock_coun;
	}

	/**
	 * @return the user_post_coun
	 */
	public String getUser_post_coun() {
		return user_post_coun;
	}

	/**
	 * @param user_post_coun the user_post_coun to set
	 */
	public void setUser_post_coun(String user_post_coun) {
		this.user_post_coun = user_post_coun;
	}

	/**
	 * @return the user_id
	 */
	public String getUser_id() {
		return user_id;
	}

	/**
	 * @param user_id the user_id to set
	 */
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	/**
	 * @return the user_nickname
	 */
	public String getUser_nickname() {
		return user_nickname;
	}

	/**
	 * @param user_nickname the user_nickname to set
	 */
	public void setUser_nickname(String user_nickname) {
		this.user_nickname = user_nickname;
	}

	/**
	 * @return the user_name
	 */
	public String getUser_name() {
		return user_name;
	}

	/**
	 * @param user_name the user_name to set
	 */
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	/**
	 * @return the user_v
	 */
	public String getUser_v() {
		return user_v;
	}

	/**
	 * @param user_v the user_v to set
	 */
	public void setUser_v(String user_v) {
		this.user_v = user_v;
	}

	/**
	 * @return the user_type
	 */
	public String getUser_type() {
		return user_type;
	}

	/**
	 * @param user_type the user_type to set
	 */
	public void setUser_type(String user_type) {
		this.user_type = user_type;
	}

	/**
	 * @return the user_level
	 */
	public String getUser_level() {
		return user_level;
	}

	/**
	 * @param user_level the user_level to set
	 */
	public void setUser_level(String user_level) {
		this.user_level = user_level;
	}

	/**
	 * @return the user_age
	 */
	public String getUser_age() {
		return user_age;
	}

	/**
	 * @param user_age the user_age to set
	 */
	public void setUser_age(String user_age) {
		this.user_age = user_age;
	}

	/**
	 * @return the user_first_en_name
	 */
	public String getUser_first_en_name() {
		return user_first_en_name;
	}

	/**
	 * @param user_first_en_name the user_first_en_name to set
	 */
	public void setUser_first_en_name(String user_first_en_name) {
		this.user_first_en_name = user_first_en_name;
	}
	/**
	 * @return the user_is_majia
	 */
	public boolean isUser_is_majia() {
		// Defaults to false when the JSON gives no value, because it is a primitive.
		return user_is_majia;
	}

	/**
	 * @param user_is_majia the user_is_majia to set
	 */
	public void setUser_is_majia(boolean user_is_majia) {
		this.user_is_majia = user_is_majia;
	}

	public String getUser_description() {
		return user_description;
	}

	public void setUser_description(String user_description) {
		this.user_description = user_description;
	}

	public String getUser_is_black() {
		return user_is_black;
	}

	public void setUser_is_black(String user_is_black) {
		this.user_is_black = user_is_black;
	}

	/**
	 * Spelled user_influ_leve and held as a String. User has user_influ_level and converts it to
	 * float in getUserInfluLevel; nothing here converts it.
	 */
	public String getUser_influ_leve() {
		return user_influ_leve;
	}

	public void setUser_influ_leve(String user_influ_leve) {
		this.user_influ_leve = user_influ_leve;
	}

	public String getUser_common_post_guba() {
		return user_common_post_guba;
	}
	
	public void setUser_common_post_guba(String user_common_post_guba) {
		this.user_common_post_guba = user_common_post_guba;
	}
	
}
