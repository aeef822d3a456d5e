/*
 * Formats a ReplyArticle comment for display, and LikeReplyUtils reuses its author-name method.
 * Names fall back from nickname to IP and are cut to 16 characters. Reply text is shown plain, or,
 * when a source reply exists, wrapped by GubaInfoUtil.getReply2Reply as a reply to that source.
 * The source post title is built for the signed-in user and then has one localized string swapped
 * for another. Each method returns null for a null argument.
 */
package com.elveza.android.gubainfo.network.util;

import com.elveza.account.AccountManager;
import com.elveza.android.gubainfo.network.bean.ReplyArticle;
import com.elveza.android.gubainfo.text.SpannableUtil;
import com.elveza.android.gubainfo.util.GubaInfoUtil;
import com.elveza.android.util.AvatarLoader;
import com.elveza.android.util.StringUtils;
import com.elveza.core.intl.text.LocaleResources;

/**
 * 各种输出格式化工具类
 * 
 */
public final class ReplyArticleUtils {

	/**
	 * 评论者用户头像url
	 */
	public static String getUserPicUrl(ReplyArticle replyArticle) {
		if (replyArticle == null) {
			return null;
		}
		// As in getUserNameFormat, the reply user must be non-null.
		return AvatarLoader.getAvatarUrl(replyArticle.getReply_user().getUser_id());
	}

	/**
	 * 评论用户名格式化，如果用户名长度大于16，则截取前16位
	 */
	public static String getUserNameFormat(ReplyArticle replyArticle) {
		if (replyArticle == null) {
			return null;
		}
		String user = replyArticle.getReply_user().getUser_nickname();
		if (StringUtils.isEmpty(user)) {
			user = replyArticle.getReply_ip();
		}
		if (user != null && user.length() > 16) {
			user = user.substring(0, 16);
		}
		return user;
	}

	/**
	 * 源评论者用户名格式化，如果用户名长度大于16，则截取前16位
	 */
	public static String getSourceNameFormat(ReplyArticle replyArticle) {
		if (replyArticle == null) {
			return null;
		}
		String sourceUser = replyArticle.getSource_reply_user_nickname();
		if (StringUtils.isEmpty(sourceUser)) {
			sourceUser = replyArticle.getSource_reply_ip();
		}
		if (sourceUser != null && sourceUser.length() > 16) {
			sourceUser = sourceUser.substring(0, 16);
		}
		return sourceUser;
	}

	/**
	 * 评论内容格式化：有源评论时格式化为对源评论的回复，否则为评论内容
	 */
	public static CharSequence getReplyTextFormat(ReplyArticle replyArticle) {
		if (replyArticle == null) {
			return null;
		}
		// A null or empty source reply id marks a top-level comment, so only its own text is
		// parsed.
		if (!StringUtils.isNotEmpty(replyArticle.getSource_reply_id())
				|| replyArticle.getSource_reply_id().equals("")) {
			return SpannableUtil.handText(replyArticle.getReply_text());
		}
		// Passes the reply text, source nickname, source user id, source text and source IP, in
		// that order.
		return SpannableUtil.handText(GubaInfoUtil.getReply2Reply(replyArticle.getReply_text(),
				replyArticle.getSource_reply_user_nickname(), replyArticle.getSource_reply_user_id(),
				replyArticle.getSource_reply_text(), replyArticle.getSource_reply_ip()));
	}

	/**
	 * 源评论内容格式化
	 */
	public static CharSequence getSourceReplyTextFormat(ReplyArticle replyArticle) {
		if (replyArticle == null) {
			return null;
		}

		// The current user's UID is passed along with the source post's author data, so
		// AccountManager.currentUser must be set.
		String title = GubaInfoUtil.getMainPostTitle(replyArticle.getSource_post_user_nickname(),
				replyArticle.getSource_post_user_id(), replyArticle.getSource_post_title(),
				AccountManager.currentUser.getUID(), replyArticle.getSource_post_ip());
		String mainPostUser = LocaleResources.getString("");
		// Every occurrence of the first localized string in the title is replaced by the second
		// before parsing.
		title = title.replace(mainPostUser, LocaleResources.getString(""));
		return SpannableUtil.handText(title);
	}
}
