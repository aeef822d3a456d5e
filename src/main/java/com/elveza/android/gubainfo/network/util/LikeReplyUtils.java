/*
 * Formats a like-on-reply record for display, and each method returns null for a null record. The
 * "2" variants compare the signed-in user's UID with the liked reply's author id. They then show
 * either a localized string or the author name from ReplyArticleUtils.getUserNameFormat, so they
 * depend on AccountManager.currentUser being set. All text results go through
 * SpannableUtil.handText.
 */
package com.elveza.android.gubainfo.network.util;

import com.elveza.account.AccountManager;
import com.elveza.android.gubainfo.network.bean.LikeReply;
import com.elveza.android.gubainfo.text.SpannableUtil;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.util.AvatarLoader;
import com.elveza.core.intl.text.LocaleResources;

/**
 * 各种输出格式化工具类
 * 
 */
public final class LikeReplyUtils {

	/**
	 * 赞评论者用户头像url
	 */
	public static String getUserPicUrl(LikeReply likeReply) {
		if (likeReply == null) {
			return null;
		}
		return AvatarLoader.getAvatarUrl(likeReply.getReply_like_user_id());
	}

	/**
	 * 评论内容格式化
	 */
	public static CharSequence getReplyTextFormat(LikeReply likeReply) {
		if (likeReply == null) {
			return null;
		}
		return SpannableUtil.handText(LocaleResources.getString(""));
	}

	/**
	 * 评论内容格式化，自己的评论与他人的评论显示不同名称
	 */
	public static CharSequence getReplyTextFormat2(LikeReply likeReply) {
		if (likeReply == null) {
			return null;
		}
		// The current user, its UID, the liked reply and its reply user must all be non-null.
		// Because equals is called on the UID, a null author id just selects the author-name
		// branch.
		String name = AccountManager.currentUser.getUID().equals(likeReply.getLike_reply().getReply_user().getUser_id()) ? LocaleResources
				.getString("") : ReplyArticleUtils.getUserNameFormat(likeReply.getLike_reply());
				return SpannableUtil.handText(LocaleResources.getString("") + name + LocaleResources.getString(""));
	}

	/**
	 * 源评论内容格式化源评论内容
	 */
	public static CharSequence getSourceTextFormat(LikeReply likeReply) {
		if (likeReply == null) {
			return null;
		}
		// Only the outer record is checked, so the liked reply itself must be non-null.
		return SpannableUtil.handText(LocaleResources.getString("") + likeReply.getLike_reply().getReply_text());
	}

	/**
	 * 源评论内容格式化：名称加原评论内容
	 */
	public static CharSequence getSourceTextFormat2(LikeReply likeReply) {
		if (likeReply == null) {
			return null;
		}
		String name = AccountManager.currentUser.getUID().equals(likeReply.getLike_reply().getReply_user().getUser_id()) ? LocaleResources
				.getString("") : ReplyArticleUtils.getUserNameFormat(likeReply.getLike_reply());
				StringBuilder builder = new StringBuilder();
				// The order is the chosen name, then a localized separator, then the liked reply's
				// own text.
				builder.append(name).append(LocaleResources.getString(""))
				.append(likeReply.getLike_reply().getReply_text());
				return SpannableUtil.handText(builder.toString());
	}

	/**
	 * 来源格式化
	 */
	public static String getLikeReplyFromFormat(LikeReply likeReply) {
		if (likeReply == null) {
			return null;
		}
		return GubaUtils.formatFrom(likeReply.getReply_like_from());
	}
}
