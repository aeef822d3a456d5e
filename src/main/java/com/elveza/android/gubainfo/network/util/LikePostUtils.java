/*
 * Formats a like-on-post record for display. It builds an avatar URL from the liking user's id,
 * passes localized text through SpannableUtil.handText, and turns the like source into a label
 * with GubaUtils.formatFrom.
 */
package com.elveza.android.gubainfo.network.util;

import com.elveza.android.gubainfo.network.bean.LikePost;
import com.elveza.android.gubainfo.text.SpannableUtil;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.util.AvatarLoader;
import com.elveza.core.intl.text.LocaleResources;

/**
 * 各种输出格式化工具类
 * 
 */
public final class LikePostUtils {

	/**
	 * 赞帖者用户头像url
	 */
	public static String getUserPicUrl(LikePost likePost) {
		// There is no null check, so likePost must be non-null here and in getPostLikeFromFormat.
		return AvatarLoader.getAvatarUrl(likePost.getPost_like_user_id());
	}

	/**
	 * 评论内容格式化
	 */
	public static CharSequence getReplyTextFormat(LikePost likePost) {
		return SpannableUtil.handText(LocaleResources.getString(""));
	}

	/**
	 * 源评论内容格式化源帖子内容
	 */
	public static CharSequence getSourceTextFormat(LikePost likePost) {
		// Returns null when the liked post is absent, before its content would be appended to the
		// localized prefix.
		if (likePost.getLike_post() == null) {
			return null;
		}
		return SpannableUtil
				.handText(LocaleResources.getString("") + likePost.getLike_post().getPost_content());
	}

	/**
	 * 来源格式化
	 */
	public static String getPostLikeFromFormat(LikePost likePost) {
		return GubaUtils.formatFrom(likePost.getPost_like_from());
	}
}
