/*
 * Turns a JSON reply string into a PostList. The string is first passed through
 * ParseJSONUtil.parseString. The "re" array becomes PostArticle items, one per element, and the
 * "ret" value is decoded by Gson into PostRet items. "cachetag" is copied last. Any exception is
 * printed and swallowed, so callers always get a non-null PostList, possibly only partly filled.
 */
package com.elveza.android.gubainfo.network.bean;

import android.text.TextUtils;

import com.elveza.android.gubainfo.network.util.ParseJSONUtil;
import com.elveza.android.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 帖子列表数据结构类
 */
public class PostList implements Serializable {

	private static final long serialVersionUID = 1L;

	private String rc;
	private String me;
	private String count;
	@SerializedName("cachetag")
	private String cacheTag;

	private ArrayList<PostArticle> re; // 列表数据

	/**
	 * Input that StringUtils.isEmpty accepts returns a fresh instance with nothing set. Steps run
	 * in order and a failure keeps what came before it: if Gson rejects "ret", the article list is
	 * kept but cacheTag stays null.
	 */
	public static PostList parseData(String jsonStr) {
		PostList result = new PostList();
		if (StringUtils.isEmpty(jsonStr)) {
			return result;
		}
		try {
			JSONObject jObj = new JSONObject(jsonStr);
			result = ParseJSONUtil.parseString(jObj, result);
			JSONArray jArr = jObj.optJSONArray("re");
			ArrayList<PostArticle> articleList;
			// A missing or non-array "re" leaves the list null rather than empty.
			if (jArr != null) {
				articleList = new ArrayList<PostArticle>();
				for (int i = 0, len = jArr.length(); i < len; i++) {
					PostArticle article = PostArticle
							.parseData(jArr.optJSONObject(i));
					articleList.add(article);
				}
				result.setRe(articleList);
			}

			// optString gives an empty string for a missing key, so the Gson step runs only when
			// "ret" is present. Its text must then decode as a JSON array of PostRet objects.
			String ret = jObj.optString("ret");
			if (!TextUtils.isEmpty(ret)) {
				Gson gs = new Gson();
				ArrayList<PostRet> list = gs.fromJson(ret,
						new TypeToken<ArrayList<PostRet>>() {
						}.getType());
				result.setRet(list);
			}
			result.cacheTag = jObj.optString("cachetag");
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

	public ArrayList<PostArticle> getRe() {
		return re;
	}

	public void setRe(ArrayList<PostArticle> re) {
		this.re = re;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public void setRet(ArrayList<PostRet> ret) {
		this.ret = ret;
	}

	public ArrayList<PostRet> getRet() {
		return ret;
	}

	private ArrayList<PostRet> ret;

	public String getCacheTag() {
		return cacheTag;
	}

	@Override
	public String toString() {
		return "PostList [rc=" + rc + ", me=" + me + ", re.size="
				+ (re == null ? "null" : re.size()) + ", count=" + count + "]";
	}
}
