/*
 * Derives a display name for an article post's author. It uses the author's nickname, or the post
 * IP when the nickname is empty, and caps the result at 16 characters.
 */
package com.elveza.android.gubainfo.network.util;

import com.elveza.android.gubainfo.network.bean.ArticleContentPost;
import com.elveza.android.util.StringUtils;

/**
 * 各种输出格式化工具类
 * 
 */
public final class ArticleContentPostUtils {
	/**
	 * 发帖人昵称
	 */
	public static String getPostUserNameFormat(ArticleContentPost post) {
		if (post == null) {
			return null;
		}
		// Only a null post is guarded, so a post whose user is null throws here.
		String postUser = post.getPost_user().getUser_nickname();
		if (StringUtils.isEmpty(postUser)) {
			postUser = post.getPost_ip();
		}
		// A 20-character nickname keeps its first 16 characters, and a null IP fallback is
		// returned as null.
		if (postUser != null && postUser.length() > 16) {
			postUser = postUser.substring(0, 16);
		}
		return postUser;
	}
}
