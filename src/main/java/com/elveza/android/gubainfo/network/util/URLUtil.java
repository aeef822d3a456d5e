/*
 * Defines relative server endpoint paths as fixed instances of a class whose toString adds a
 * leading slash. The paths cover post, reply, like, collection, search, discovery and blog lists.
 * Because the constructor is private, the only instances are the constants declared here.
 */
package com.elveza.android.gubainfo.network.util;

public final class URLUtil {
	/**
	 * Holds the path without a leading slash, for example "read/Article/Post/ArticleList.aspx",
	 * and it is fixed once set.
	 */
	private final String mEndUrl;

	private URLUtil(String endUrl) {
		this.mEndUrl = endUrl;
	}

	@Override
	public String toString() {
		// GUBA_POST_LIST_URL therefore renders as "/read/Article/Post/ArticleList.aspx"; no host
		// is included.
		return "/" + mEndUrl;
	}

	/**
	 * 用户关注的吧帖列表
	 */
	public static final URLUtil USER_FOLLOW_GUBA_URL = new URLUtil("read/Article/Post/FollowGubaPostList.aspx");
	/**
	 * 吧中搜索帖子
	 */
	public static final URLUtil GUBA_SEARCH_BY_CONTENT_URL = new URLUtil("read/Article/Search/SearchByContent.aspx");
	/**
	 * 用户关注的人列表
	 */
	public static final URLUtil USER_FOLLOW_PERSON_URL = new URLUtil("read/Article/Post/FollowUserPostList.aspx");
	/**
	 * 吧子帖子列表
	 */
	public static final URLUtil GUBA_POST_LIST_URL = new URLUtil("read/Article/Post/ArticleList.aspx");
	/**
	 * 提到我的吧帖列表
	 */
	public static final URLUtil AT_USER_POST_LIST_URL = new URLUtil("read/Article/Post/AtUserPostList.aspx");
	/**
	 * 提到我的回复列表
	 */
	public static final URLUtil AT_USER_REPLY_LIST_URL = new URLUtil("read/Article/Reply/AtUserReplyList.aspx");
	/**
	 * 接收到的回复列表
	 */
	public static final URLUtil REPLY_USER_LIST_URL = new URLUtil("read/Article/Reply/RecivedReplyList.aspx");
	/**
	 * 赞了我的帖子列表
	 */
	public static final URLUtil LIKE_USER_POST_LIST_URL = new URLUtil("read/Article/Like/LikedPostList.aspx");
	/**
	 * 赞了我的回复列表
	 */
	public static final URLUtil LIKE_USER_REPLY_LIST_URL = new URLUtil("read/Article/Like/LikedReplyList.aspx");
	/**
	 * 用户发帖列表
	 */
	public static final URLUtil USER_POST_LIST_URL = new URLUtil("read/Article/Post/UserPostList.aspx");
	/**
	 * 用户回复列表
	 */
	public static final URLUtil USER_REPLY_LIST_URL = new URLUtil("read/Article/Reply/UserReplyList.aspx");
	/**
	 * 收藏的帖子列表
	 */
	public static final URLUtil USER_COLLECT_LIST_URL = new URLUtil("read/Article/Collect/CollectArticle.aspx");
	/**
	 * 热门帖子列表
	 */
	public static final URLUtil GUBA_POST_HOST_LIST_URL = new URLUtil("read/Article/Post/HotArticleList.aspx");
	/**
	 * 股吧发现接口
	 */
	public static final URLUtil GUBA_EXPLORE_ADEPT_URL = new URLUtil("read/Discover/MasterViews.aspx");
	/**
	 * 最热博文接口
	 */
	public static final URLUtil HOT_BLOG_ARTICLE_LIST_URL = new URLUtil("read/Article/Blogs/SpecialBlogArticleList.aspx");
	
	/**
	 * 最热博主，按阅读量排序
	 */
	public static final URLUtil MOST_CLICK_BLOGS_URL = new URLUtil("read/Article/Blogs/MostClickBlogs.aspx");
	
	
}
