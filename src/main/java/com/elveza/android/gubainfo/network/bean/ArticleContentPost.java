/*
 * Holds one forum post parsed from a JSON object, including an optional source post that it
 * forwards, and exposes display helpers over it. parseData fills the plain string fields through
 * ParseJSONUtil, then sets the nested poster, the post's bar, the source bar and the two picture
 * lists. The count fields stay as strings, and the format helpers and incPostComment parse or
 * format them on demand. Helpers that read through post_user, post_guba or source_post_guba fall
 * back to fixed values when those are null. The bar helpers choose between the post's own bar and
 * the source post's bar.
 */
package com.elveza.android.gubainfo.network.bean;

import com.elveza.android.gubainfo.network.util.ParseJSONUtil;
import com.elveza.core.format.NumberFormatter;
import com.elveza.core.intl.text.LocaleResources;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArticleContentPost implements Serializable {
	private static final long serialVersionUID = 1L;
	private String post_id;// 帖子ID
	private User post_user;// 帖子用户
	private Guba post_guba;// 贴吧
	private String post_title;// 帖子标题
	private String post_content;// 帖子内容
	private String post_publish_time;// 发布时间
	private String post_last_time;// 最后时间
	private String post_ip;// 发布者的IP
	private String post_ip_address;// 发布者的IP地址
	private String post_click_count;// 浏览数
	private String post_forward_count;// 转发数
	private String post_comment_count;// 评论数
	private String post_like_count;// 喜欢数
	private String post_is_like;// 是否已喜欢此帖
	private String post_type;// 帖子类型 0-普通贴
	private String post_top_status;// 置顶状态
	private String post_status;// 帖子状态
	private String post_from;// 发帖来源
	private String post_pdf_url;// PDF文件路径
	private String post_has_pic;// 是否有图片
	private ArrayList<String> post_pic_url;// 图片路径集合
	private String source_post_id;// 原帖ID
	private String source_post_state;// 原帖状态
	private String source_post_user_id;// 原帖用户ID
	private String source_post_user_nickname;// 原帖用户昵称
	private ArrayList<String> source_post_pic_url;// 原帖图片路径
	private String source_post_title;// 原帖标题
	private String source_post_content;// 原帖内容
	private String post_is_collected;// 是否收藏
	private String source_post_user_type;// 原帖用户类型
	private Guba source_post_guba;// 原帖贴吧
	private String source_post_type;// 原帖类型
	private String post_comment_authority; // 评论发布权限

	/**
	 * Returns null only for a null argument. Otherwise it always returns an instance, which may be
	 * only partly filled if a step throws, because the exception is printed and swallowed.
	 */
	public static ArticleContentPost parseData(JSONObject json) {
		if (json == null) {
			return null;
		}
		ArticleContentPost articleContent = new ArticleContentPost();
		try {
			// The instance returned by ParseJSONUtil replaces the fresh one, and the nested
			// objects and lists below are then set explicitly on it.
			articleContent = ParseJSONUtil.parseString(json, articleContent);
			articleContent.setPost_user(User.parseData(json.optJSONObject("post_user")));
			// Guba.parseData returns an empty Guba rather than null for a missing key, so a post
			// without these keys still gets bar objects here.
			articleContent.setPost_guba(Guba.parseData(json.optJSONObject("post_guba")));
			articleContent.setSource_post_guba(Guba.parseData(json.optJSONObject("source_post_guba")));
			JSONArray post_pic_url_json = json.optJSONArray("post_pic_url");
			// An absent or non-array key leaves post_pic_url null rather than empty. Otherwise the
			// list keeps the array's order and length.
			if (post_pic_url_json != null) {
				ArrayList<String> post_pic_urls = new ArrayList<String>();
				int length = post_pic_url_json.length();
				for (int i = 0; i < length; i++) {
					String post_pic_url = post_pic_url_json.optString(i);
					post_pic_urls.add(post_pic_url);
				}
				articleContent.setPost_pic_url(post_pic_urls);
			}

			// Same conversion for the source post's pictures, which are also left null when the
			// key is absent.
			JSONArray source_post_pic_urls = json.optJSONArray("source_post_pic_url");
			if (source_post_pic_urls != null) {
				ArrayList<String> source_post_pic_url = new ArrayList<String>();
				int length = source_post_pic_urls.length();
				for (int i = 0; i < length; i++) {
					String source_post_pic = source_post_pic_urls.optString(i);
					source_post_pic_url.add(source_post_pic);
				}
				articleContent.setSource_post_pic_url(source_post_pic_url);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return articleContent;
	}

	public String getPost_last_time() {
		return post_last_time;
	}

	public void setPost_last_time(String post_last_time) {
		this.post_last_time = post_last_time;
	}

	public String getPost_ip_address() {
		return post_ip_address;
	}

	public void setPost_ip_address(String post_ip_address) {
		this.post_ip_address = post_ip_address;
	}

	public String getSource_post_ip() {
		return source_post_ip;
	}

	public void setSource_post_ip(String source_post_ip) {
		this.source_post_ip = source_post_ip;
	}

	public String getSource_post_ip_address() {
		return source_post_ip_address;
	}

	public void setSource_post_ip_address(String source_post_ip_address) {
		this.source_post_ip_address = source_post_ip_address;
	}

	private String source_post_ip;// 原帖发布者的IP
	private String source_post_ip_address;// 原帖发布者的IP地址

	public String getPost_id() {
		return post_id;
	}

	public void setPost_id(String post_id) {
		this.post_id = post_id;
	}

	public User getPost_user() {
		return post_user;
	}

	public void setPost_user(User post_user) {
		this.post_user = post_user;
	}

	public Guba getPost_guba() {
		return post_guba;
	}

	public void setPost_guba(Guba post_guba) {
		this.post_guba = post_guba;
	}

	public String getPost_title() {
		return post_title;
	}

	public void setPost_title(String post_title) {
		this.post_title = post_title;
	}

	public String getPost_content() {
		return post_content;
	}

	public void setPost_content(String post_content) {
		this.post_content = post_content;
	}

	public String getPost_publish_time() {
		return post_publish_time;
	}

	public void setPost_publish_time(String post_publish_time) {
		this.post_publish_time = post_publish_time;
	}

	public String getPost_ip() {
		return post_ip;
	}

	public void setPost_ip(String post_ip) {
		this.post_ip = post_ip;
	}

	public String getPost_click_count() {
		return post_click_count;
	}

	public void setPost_click_count(String post_click_count) {
		this.post_click_count = post_click_count;
	}

	public String getPost_forward_count() {
		return post_forward_count;
	}

	public void setPost_forward_count(String post_forward_count) {
		this.post_forward_count = post_forward_count;
	}

	public String getPost_comment_count() {
		return post_comment_count;
	}

	public void setPost_comment_count(String post_comment_count) {
		this.post_comment_count = post_comment_count;
	}

	public String getPost_like_count() {
		return post_like_count;
	}

	public void setPost_like_count(String post_like_count) {
		this.post_like_count = post_like_count;
	}

	public String getPost_is_like() {
		return post_is_like;
	}

	public void setPost_is_like(String post_is_like) {
		this.post_is_like = post_is_like;
	}

	public String getPost_type() {
		return post_type;
	}

	public void setPost_type(String post_type) {
		this.post_type = post_type;
	}

	public String getPost_top_status() {
		return post_top_status;
	}

	public void setPost_top_status(String post_top_status) {
		this.post_top_status = post_top_status;
	}

	public String getPost_status() {
		return post_status;
	}

	public void setPost_status(String post_status) {
		this.post_status = post_status;
	}

	public String getPost_from() {
		return post_from;
	}

	public void setPost_from(String post_from) {
		this.post_from = post_from;
	}

	public String getPost_pdf_url() {
		return post_pdf_url;
	}

	public void setPost_pdf_url(String post_pdf_url) {
		this.post_pdf_url = post_pdf_url;
	}

	public String getPost_has_pic() {
		return post_has_pic;
	}

	public void setPost_has_pic(String post_has_pic) {
		this.post_has_pic = post_has_pic;
	}

	public ArrayList<String> getPost_pic_url() {
		return post_pic_url;
	}

	public void setPost_pic_url(ArrayList<String> post_pic_url) {
		this.post_pic_url = post_pic_url;
	}

	public String getSource_post_id() {
		return source_post_id;
	}

	public void setSource_post_id(String source_post_id) {
		this.source_post_id = source_post_id;
	}

	public String getSource_post_state() {
		return source_post_state;
	}

	public void setSource_post_state(String source_post_state) {
		this.source_post_state = source_post_state;
	}

	public String getSource_post_user_id() {
		return source_post_user_id;
	}

	public void setSource_post_user_id(String source_post_user_id) {
		this.source_post_user_id = source_post_user_id;
	}

	public String getSource_post_user_nickname() {
		return source_post_user_nickname;
	}

	public void setSource_post_user_nickname(String source_post_user_nickname) {
		this.source_post_user_nickname = source_post_user_nickname;
	}

	public ArrayList<String> getSource_post_pic_url() {
		return source_post_pic_url;
	}

	public void setSource_post_pic_url(ArrayList<String> source_post_pic_url) {
		this.source_post_pic_url = source_post_pic_url;
	}

	public String getSource_post_title() {
		return source_post_title;
	}

	public void setSource_post_title(String source_post_title) {
		this.source_post_title = source_post_title;
	}

	public String getSource_post_content() {
		return source_post_content;
	}

	public void setSource_post_content(String source_post_content) {
		this.source_post_content = source_post_content;
	}

	public String getPost_is_collected() {
		return post_is_collected;
	}

	public void setPost_is_collected(String post_is_collected) {
		this.post_is_collected = post_is_collected;
	}

	public String getSource_post_user_type() {
		return source_post_user_type;
	}

	public void setSource_post_user_type(String source_post_user_type) {
		this.source_post_user_type = source_post_user_type;
	}

	/**
	 * Builds a prefix from LocaleResources, a space, then the raw comment count string as
	 * formatted by NumberFormatter.formatCountString. The forward and click variants below follow
	 * the same pattern with their own counts.
	 */
	public String getPostCommentFormat() {
		return LocaleResources.getString("", "") + " " + NumberFormatter.formatCountString(post_comment_count);
	}

	public String getPostForwardFormat() {
		return LocaleResources.getString("", "") + " " + NumberFormatter.formatCountString(post_forward_count);
	}

	public String getPostClickFormat() {
		return LocaleResources.getString("", "") + " " + NumberFormatter.formatCountString(post_click_count);
	}

	/**
	 * Same as getPostCommentFormat but with no space between the prefix and the count.
	 */
	public String getPostCommentCountFormat() {
		return LocaleResources.getString("", "") + NumberFormatter.formatCountString(post_comment_count);
	}

	/**
	 * Updates the count locally. A null or non-numeric count is treated as 0, so "12" becomes "13"
	 * and null becomes "1".
	 */
	public void incPostComment() {
		int n;
		try {
			n = Integer.parseInt(post_comment_count);
		} catch (Exception e) {
			n = 0;
		}

		n++;
		post_comment_count = "" + n;

	}

	/**
	 * Only the exact string "0" counts as normal; null or any other type does not.
	 */
	public boolean isNormalType() {
		// 0-普通贴
		if ("0".equals(this.post_type)) {
			return true;
		}
		return false;
	}

	public String getSource_post_type() {
		return source_post_type;
	}

	public void setSource_post_type(String source_post_type) {
		this.source_post_type = source_post_type;
	}

	/**
	 * These poster helpers return "", 0 or false when no poster was parsed, so callers need no
	 * null check of their own.
	 */
	public String getUserAge() {
		if (post_user == null) {
			return "";
		}
		return post_user.getUser_age();
	}

	/**
	 * 影响力
	 */
	public float getUserInfluLevel() {
		if (post_user == null) {
			return 0;
		}
		return post_user.getUserInfluLevel();
	}

	public String getUserId() {
		if (post_user == null) {
			return "";
		}
		return post_user.getUser_id();
	}

	/**
	 * 当前用户（楼主）是否被马甲
	 */
	public boolean getUserIsMaJia() {
		if (post_user == null) {
			return false;
		}
		return post_user.getUserIsMajia();
	}

	/**
	 * 返回楼主的黑名单状态
	 */
	public String getUserBlackType() {
		if (post_user == null) {
			return "";
		}
		return post_user.getUser_black_type();
	}

	public Guba getSource_post_guba() {
		return source_post_guba;
	}

	public void setSource_post_guba(Guba source_post_guba) {
		this.source_post_guba = source_post_guba;
	}

	/**
	 * Returns false only when the bar that supplies the code actually has one. That is post_guba
	 * itself, or, for a forwarded post whose own bar has no code, source_post_guba. A null
	 * post_guba, a non-forwarded bar without a code, or a missing source bar all give true.
	 */
	public boolean getStockNameGray() {
		if (post_guba == null) {
			return true;
		}

		if (!post_guba.isGray()) {
			return false;
		}

		if (!post_guba.isRefer()) {
			return true;
		}

		if (source_post_guba == null) {
			return true;
		}

		if (!source_post_guba.isGray()) {
			return false;
		}

		return true;
	}

	/**
	 * Takes the name from source_post_guba for forwarded posts when that bar exists, and otherwise
	 * from post_guba. It can still return null, because Guba.getStockBarNameFormat returns null
	 * for a null name.
	 */
	public String getStockBarNameFormat() {
		if (post_guba == null) {
			return "";
		}

		if (!post_guba.isRefer()) {
			return post_guba.getStockBarNameFormat();
		}

		if (source_post_guba == null) {
			return post_guba.getStockBarNameFormat();
		}

		return source_post_guba.getStockBarNameFormat();
	}

	/**
	 * 摘要
	 */
	public String getPost_abstract() {
		return post_abstract;
	}

	public void setPost_abstract(String post_abstract) {
		this.post_abstract = post_abstract;
	}

	private String post_abstract;

	public String getPost_comment_authority() {
		return post_comment_authority;
	}

	public void setPost_comment_authority(String post_comment_authority) {
		this.post_comment_authority = post_comment_authority;
	}

	/**
	 * 评论发布权限为 3 时不可回复
	 */
	public boolean cannotReply() {
		// Compares as a string, so a null authority allows replies.
		return "3".equals(post_comment_authority);
	}
}
