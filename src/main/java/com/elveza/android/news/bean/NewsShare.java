/*
 * Plain holder for a news item's share data: id, link, title, digest, a type string, a count and a
 * comment flag, filled by the full constructor or by setters.
 */
package com.elveza.android.news.bean;

public class NewsShare {
	private String newsId;
	private String shareUrl;
	private String shareTitle;
	private String shareDigest;
	/**
	 * These defaults only survive with the no-argument constructor: type "1", comments allowed,
	 * count 0 and null strings.
	 */
	private String shareGubaType = "1";
	private int shareCount;
	private boolean canComment = true;




	public NewsShare() {
		super();
	}

	/**
	 * Argument order puts shareGubaType before shareDigest, unlike the field order, so swapping
	 * those two strings compiles silently with the values crossed.
	 */
	public NewsShare(String newsId, String shareUrl, String shareTitle,
                     String shareGubaType, String shareDigest, int shareCount,
                     boolean canComment) {
		super();
		this.newsId = newsId;
		this.shareUrl = shareUrl;
		this.shareTitle = shareTitle;
		this.shareGubaType = shareGubaType;
		this.shareDigest = shareDigest;
		this.shareCount = shareCount;
		this.canComment = canComment;
	}

	public String getNewsId() {
		return newsId;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String getShareTitle() {
		return shareTitle;
	}

	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	public String getShareDigest() {
		return shareDigest;
	}

	public void setShareDigest(String shareDigest) {
		this.shareDigest = shareDigest;
	}

	public String getShareGubaType() {
		return shareGubaType;
	}

	public void setShareGubaType(String shareGubaType) {
		this.shareGubaType = shareGubaType;
	}

	public int getShareCount() {
		return shareCount;
	}

	public void setShareCount(int shareCount) {
		this.shareCount = shareCount;
	}

	public boolean isCanComment() {
		return canComment;
	}

	public void setCanComment(boolean canComment) {
		this.canComment = canComment;
	}
}
