/*
 * Formats a PostReplyPoint for display. The replier's name and the source replier's name fall back
 * from nickname to IP and are capped at 16 characters. The reply text and the source reply text go
 * through SpannableUtil.handText, and each method returns null for a null argument.
 */
package com.elveza.android.gubainfo.network.util;

import com.elveza.android.gubainfo.network.bean.PostReplyPoint;
import com.elveza.android.gubainfo.text.SpannableUtil;
import com.elveza.android.util.StringUtils;

/**
 * 各种输出格式化工具类
 * 
 */
public final class PostReplyPointUtils {

	/**
	 * 回复人昵称
	 */
	public static String getNameFormat(PostReplyPoint postReplyPoint) {
		if (postReplyPoint == null) {
			return null;
		}
		// Only the outer object is checked, so the reply user must be non-null.
		String replyuser = postReplyPoint.getReply_user().getUser_nickname();
		if (StringUtils.isEmpty(replyuser)) {
			replyuser = postReplyPoint.getReply_ip();
		}
		// isNotEmpty also skips the cut when both the nickname and the IP are null.
		if (StringUtils.isNotEmpty(replyuser) && replyuser.length() > 16) {
			replyuser = replyuser.substring(0, 16);
		}
		return replyuser;
	}

	/**
	 * 源回复人昵称
	 */
	public static String getSourceReplyNameFormat(PostReplyPoint postReplyPoint) {
		if (postReplyPoint == null) {
			return null;
		}
		// The source replier's nickname is a flat field, so no nested user object is needed here.
		String sourceReplyUser = postReplyPoint.getSource_reply_user_nickname();
		if (StringUtils.isEmpty(sourceReplyUser)) {
			sourceReplyUser = postReplyPoint.getSource_reply_ip();
		}
		if (StringUtils.isNotEmpty(sourceReplyUser) && sourceReplyUser.length() > 16) {
			sourceReplyUser = sourceReplyUser.substring(0, 16);
		}
		return sourceReplyUser;
	}

	/**
	 * 回复内容
	 */
	public static CharSequence getCompleteReplyText(PostReplyPoint postReplyPoint) {
		if (postReplyPoint == null) {
			return null;
		}
		return SpannableUtil.handText(postReplyPoint.getReply_text());
	}

	/**
	 * 源回复内容
	 */
	public static CharSequence getCompleteSourceReplyText(PostReplyPoint postReplyPoint) {
		if (postReplyPoint == null) {
			return null;
		}
		return SpannableUtil.handText(postReplyPoint.getSource_reply_text());
	}

}
