/*
 * Turns a PostArticle into display values for post lists. These cover author name and avatar,
 * counts, linked content, the forwarded source's title and content, an origin label and
 * simulated-portfolio data. Methods taking a PostArticle return null for a null article, except
 * getCommentCount, which returns 0. Count labels come from LocaleResources and are combined either
 * by GubaUtils or by HTML font markup colored from the current skin. Post text goes through
 * SpannableUtil.handText.
 */
package com.elveza.android.gubainfo.network.util;

import android.text.Html;

import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.text.SpannableUtil;
import com.elveza.android.gubainfo.util.EMNumberUtils;
import com.elveza.android.gubainfo.util.GubaInfoUtil;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubalib.R;
import com.elveza.android.util.AvatarLoader;
import com.elveza.android.util.StringUtils;
import com.elveza.core.format.NumberFormatter;
import com.elveza.core.intl.text.LocaleResources;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public final class PostArticleUtils {

	/**
	 * 发帖人格式化
	 */
	public static String getNameFormat(PostArticle postArticle) {
		if (postArticle == null) {
			return null;
		}
		// A missing post user yields null here, whereas getPostUserNameFormat falls back to the
		// post IP in that case.
		if (postArticle.getPost_user() == null) {
			return null;
		}
		String name = postArticle.getPost_user().getUser_nickname();
		if (StringUtils.isEmpty(name)) {
			name = postArticle.getPost_ip();
		}
		// Names longer than 16 UTF-16 units are cut, so a 20-character nickname keeps its first
		// 16.
		if (name != null && name.length() > 16) {
			name = name.substring(0, 16);
		}
		return name;
	}

	/**
	 * 发帖人头像URL
	 */
	public static String getUserPicUrl(PostArticle postArticle) {
		if (postArticle == null) {
			return null;
		}
		if (postArticle.getPost_user() == null) {
			return null;
		}
		return AvatarLoader.getAvatarUrl(postArticle.getPost_user().getUser_id());
	}

	/**
	 * 评论数格式化
	 */
	public static CharSequence getCommentCountFormat(PostArticle postArticle) {
		if (postArticle == null) {
			return null;
		}
		// The localized label and the raw comment count are handed to GubaUtils.formatCount, which
		// builds the final text.
		return GubaUtils.formatCount(LocaleResources.getString(""), postArticle.getPost_comment_count());
	}

	/**
	 * 赞数格式化
	 */
	public static CharSequence getLikeCountFormat(PostArticle postArticle) {
		if (postArticle == null) {
			return null;
		}
		return GubaUtils.formatCount(LocaleResources.getString(""), postArticle.getPost_like_count());
	}

	/**
	 * 阅读数格式化
	 */
	public static CharSequence getReadCountFormat(PostArticle postArticle) {
		if (postArticle == null) {
			return null;
		}
		// Masking with 0xFFFFFF drops the alpha byte so the HTML color is RGB only. For example,
		// 0xFF333333 becomes 0x333333, which is written as the hex "333333".
		int int32Color = SkinManager.getInstance().getColor(R.color.em_skin_color_21) & 0XFFFFFF;

		// Html.fromHtml parses the label followed by a font tag around
		// NumberFormatter.formatCountString of the click count, giving styled text.
		return Html.fromHtml(LocaleResources.getString("") + " <font color=\"#" +Integer.toHexString(int32Color)+"\">"  + NumberFormatter.formatCountString(postArticle.getPost_click_count()) + "</font>");

	}

	/**
	 * 阅读数格式化
	 */
	public static CharSequence getReadCountFormatBlack(PostArticle postArticle) {
		if (postArticle == null) {
			return null;
		}
		// The color is derived as in getReadCountFormat and is read from SkinManager on each call,
		// not cached.
		int int32Color = SkinManager.getInstance().getColor(R.color.em_skin_color_21) & 0XFFFFFF;
		String color =  "#" +Integer.toHexString(int32Color);		
		if(SkinManager.getInstance() == SkinTheme.WHITE){
			return Html.fromHtml(LocaleResources.getString("") + " <font color='"+color + "'>"
					+ NumberFormatter.formatCountString(postArticle.getPost_click_count()) + "</font>");
		}else{
			String readCount = NumberFormatter.formatCountString(postArticle.getPost_click_count());
			String content = LocaleResources.getString("");
			return Html.fromHtml(content + " <font color='"+color + "'>"
					+ readCount + "</font>");
		}
	}

	/**
	 * 评论数格式化
	 */
	public static CharSequence getCommentCountFormatBlack(PostArticle postArticle) {
		if (postArticle == null) {
			return null;
		}

		// Takes the same label and count as getCommentCountFormat but formats them with
		// GubaUtils.formatCountBlack.
		return GubaUtils.formatCountBlack(LocaleResources.getString(""), postArticle.getPost_comment_count());
	}

	/**
	 * 赞数格式化
	 */
	public static CharSequence getLikeCountFormatBlack(PostArticle postArticle) {
		if (postArticle == null) {
			return null;
		}
		return GubaUtils.formatCountBlack(LocaleResources.getString(""), postArticle.getPost_like_count());
	}

	/**
	 * 文本解析，设置Link
	 */
	public static CharSequence getPostContentFormat(PostArticle postArticle) {
		if (postArticle == null) {
			return null;
		}
		return SpannableUtil.handText(postArticle.getPost_content());
	}

	/**
	 * 转发标题格式化
	 */
	public static CharSequence getSourceTitleFormat(PostArticle postArticle) {
		if (postArticle == null) {
			return null;
		}
		String sourceTitle = "";
		// Without a source title, no title is built and handText receives an empty string.
		if (StringUtils.isNotEmpty(postArticle.getSource_post_title())) {
			String guba="";
			// For a majia source user with a known guba, the second argument joins the stockbar
			// market and name with separator markers. Market "1" and name "X" give
			// "_start_separate1_mid_separateX". Otherwise the argument is the source user id.
			if(postArticle.getSourcePostUserIsMajia()&&postArticle.getSource_post_guba()!=null){
				guba="_start_separate"+postArticle.getSource_post_guba().getStockbar_market()+"_mid_separate"+postArticle.getSource_post_guba().getStockbar_name();
			}else{
				guba=postArticle.getSource_post_user_id();
			}
			// GubaInfoUtil.getReferTitle receives the source nickname, that guba-or-id value, the
			// title and the source IP, in that order.
			sourceTitle = GubaInfoUtil.getReferTitle(postArticle.getSource_post_user_nickname(), 
					guba, 
					postArticle.getSource_post_title(),
					postArticle.getSource_post_ip());
		}
		return SpannableUtil.handText(sourceTitle);
	}

	/**
	 * 转发内容格式化
	 */
	public static CharSequence getSourceContentFormat(PostArticle postArticle) {
		if (postArticle == null) {
			return null;
		}
		return SpannableUtil.handText(postArticle.getSource_post_content());
	}

	/**
	 * 来源格式化
	 */
	public static String getPostFromFormat(PostArticle postArticle) {
		if (postArticle == null) {
			return null;
		}
		return GubaUtils.formatFrom(postArticle.getPost_from());
	}

	/**
	 * 发帖人昵称
	 */
	public static String getPostUserNameFormat(PostArticle postArticle) {
		if (postArticle == null) {
			return null;
		}
		// Starts empty so that a missing post user falls through to the IP fallback instead of
		// returning null.
		String postUser = "";
		if (postArticle.getPost_user() != null) {
			postUser = postArticle.getPost_user().getUser_nickname();
		}

		if (StringUtils.isEmpty(postUser)) {
			postUser = postArticle.getPost_ip();
		}
		// The null check covers the case where the IP fallback is also null.
		if (postUser != null && postUser.length() > 16) {
			postUser = postUser.substring(0, 16);
		}
		return postUser;
	}

	/**
	 * 模拟组合收益率显示
	 */
	public static CharSequence getPortfolioRate(PostArticle postArticle) {
		if (postArticle == null) {
			return null;
		}
		// Without relay data this returns null, whereas getPortfolioUserImageUrl returns an empty
		// string in the same case.
		if(postArticle.getSource_relay_data()!=null){
			return GubaInfoUtil.getZSYSpanned(postArticle.getSource_relay_data().getPortfolioRate());
		}else{
			return null;
		}
	}

	/**
	 * 模拟组合发帖人头像URL
	 */
	public static String getPortfolioUserImageUrl(PostArticle postArticle) {
		if (postArticle == null) {
			return null;
		}
		if(postArticle.getSource_relay_data()!=null){
			// The avatar is built from the portfolio user id in the relay data, not from the post
			// author.
			return AvatarLoader.getAvatarUrl(postArticle.getSource_relay_data().getPortfolioUserId());
		}else{
			return "";
		}
	}
	
	/**
	 * 文本解析
	 */
	public static CharSequence getAskDMContent(String content) {
		// Only null is rejected, so an empty string still goes through handText.
		if (content == null) {
			return null;
		}
		return SpannableUtil.handText(content);
	}
	
	/**
	 * 评论数格式转换
	 */
	public static int getCommentCount(PostArticle postArticle) {
		if (postArticle == null) {
			return 0;
		}
		// The stored comment count is converted by EMNumberUtils.parseInteger, so how bad text is
		// handled is up to that helper.
		return EMNumberUtils.parseInteger(postArticle.getPost_comment_count());
	}
}
