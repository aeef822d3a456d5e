/*
 * Builds a reply page from a JSON string. It passes the object through ParseJSONUtil.parseString
 * and copies the "manager_comment_count" text. It parses the "point_re" and "re" arrays element by
 * element into PostReplyPoint, then the "post" object via ArticleContentPost.parseData. count
 * stays a string; getCountFormat and incCount read it as an int when needed. Exceptions are
 * printed and swallowed, so a non-null instance always comes back.
 */
package com.elveza.android.gubainfo.network.bean;

import com.elveza.android.gubainfo.network.util.ParseJSONUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 回复列表数据结构类
 * 
 */
public class PostReplyList implements Serializable {

	private static final long serialVersionUID = 1L;

	private String rc;
	private String me;

	private ArrayList<PostReplyPoint> point_re;

	private ArrayList<PostReplyPoint> re; // 列表数据

	private ArticleContentPost postInfo; // 帖子数据

	private String count;

	private String managerCount;

	/**
	 * Steps run in order, so a failure in a later step keeps what earlier steps set; for example,
	 * point_re survives when the "post" step throws. A missing "point_re" or "re" array leaves
	 * that list null rather than empty.
	 */
	public static PostReplyList parseData(String jsonStr) {
		PostReplyList result = new PostReplyList();
		try {
			JSONObject jObj = new JSONObject(jsonStr);
			result = ParseJSONUtil.parseString(jObj, result);
			String s = jObj.optString("manager_comment_count");
			if (s != null) {
				result.setManagerCount(s);
			}
			JSONArray jArr = jObj.optJSONArray("point_re");
			ArrayList<PostReplyPoint> replyList;
			if (jArr != null) {
				replyList = new ArrayList<PostReplyPoint>();
				// A non-object element makes optJSONObject return null, and
				// PostReplyPoint.parseData then returns null. That null is still added, so both
				// lists may hold null entries.
				for (int i = 0, len = jArr.length(); i < len; i++) {
					PostReplyPoint reply = PostReplyPoint.parseData(jArr
							.optJSONObject(i));
					replyList.add(reply);
				}
				result.setPoint_re(replyList);
			}
			jArr = jObj.optJSONArray("re");
			if (jArr != null) {
				replyList = new ArrayList<PostReplyPoint>();
				for (int i = 0, len = jArr.length(); i < len; i++) {
					PostReplyPoint reply = PostReplyPoint.parseData(jArr
							.optJSONObject(i));
					replyList.add(reply);
				}
				result.setRe(replyList);
			}
			result.setPostInfo(ArticleContentPost.parseData(jObj
					.optJSONObject("post")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public String getRc() {
		return rc;
	}

	public void setRc(String rc) {
		this.rc = rc;
	}

	public String getMe() {
		return me;
	}

	public void setMe(String me) {
		this.me = me;
	}

	public ArrayList<PostReplyPoint> getPoint_re() {
		return point_re;
	}

	public void setPoint_re(ArrayList<PostReplyPoint> point_re) {
		this.point_re = point_re;
	}

	public ArrayList<PostReplyPoint> getRe() {
		return re;
	}

	public void setRe(ArrayList<PostReplyPoint> re) {
		this.re = re;
	}

	public ArticleContentPost getPostInfo() {
		return postInfo;
	}

	public void setPostInfo(ArticleContentPost postInfo) {
		this.postInfo = postInfo;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getManagerCount() {
		return managerCount;
	}

	public void setManagerCount(String managerCount) {
		this.managerCount = managerCount;
	}

	/**
	 * An unparsable or null count gives 0, while "15" gives 15.
	 */
	public int getCountFormat() {
		int result = 0;
		try {
			result = Integer.parseInt(this.count);
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Parses count, treating unparsable or null as 0, adds one and stores the result back as text:
	 * "7" becomes "8", and null becomes "1".
	 */
	public String incCount() {
		int count = 0;
		try {
			count = Integer.parseInt(this.count);
		} catch (Exception e) {
		}
		count++;
		this.count = count + "";
		return this.count;
	}
}
