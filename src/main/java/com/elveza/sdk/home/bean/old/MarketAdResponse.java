/*
 * Holds an ad response and answers three questions about it: whether the call succeeded (code 0),
 * whether the cached copy is still fresh (now before Data.cacheUntil), and which AdPosition
 * matches a given position code. Each AdPosition carries its AdItem list and a close rule. close()
 * stores the end time of a closure in preferences under the position code, and isClose() reads
 * that same key back, so a closure outlives any one response object. AdItem is a value object
 * whose equality covers only some of its fields.
 */
package com.elveza.sdk.home.bean.old;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.PreferenceUtil;
import com.elveza.android.util.TimeUtil;

import java.util.List;

/**
 * 广告
 */
public class MarketAdResponse {

	/**
	 * Position code strings. getAdPosition matches its argument against each position's
	 * adpositioncode with exact equals, so a code here only selects a position when the response
	 * carries the same text.
	 */
	public static final String AD_DYNAMIC_TOP_SINGLE = "gjb_dtsy_top_single";
	public static final String AD_DYNAMIC_TOP_MULTIPLE = "gjb_dtsy_top_multiple";
	public static final String AD_NEWS_DETAIL = "sn_activity_ad";
	public static final String AD_QA_TOP = "qa_top_ad";
	public static final String AD_RECOMMEND_BANNER = "nhp_mid_ad";
	public static final String AD_HOME_NOTICE = "nhp_text_ad";
	public static final String AD_HOME_TEXT = "hp_text_ad";
	public static final String AD_HOME_GIF="hp_activity_ad";
	public static final String AD_HOME_BOTTOM="hp_bottom_ad";
	public static final String AD_HOME_TEXT_AD = "nhp_wzl_ad";
	public static final String AD_HOME_BANNER = "gjb_hp_top_ad";
	public static final String AD_HOME_CENTER_BANNER = "gjb_hp_center_ad";
	public static final String AD_HOME_BIG_TOP = "nhp_bigtop_ad";//首页banner大图
	public static final String AD_HQ_BANNER="gjb_hqpage_pmd";
	public static final String AD_SPLASH="gjb_startup_ad";
	public static final  String AD_YAOWEN="gjbsy_hit_all_pic_ad";

	/**
	 * Result code. isSuccess treats only 0 as success, and getAdPosition returns null for any
	 * other value.
	 */
	int code;
	String costTime;
	String reserve;
	String requestId;

	@Nullable
	String message;
	@Nullable
	Data data;

	public static class AdItem implements Cloneable {

		@Nullable
		String jumpurl;// 广告跳转地址
		@Nullable
		String title;// 广告标题大字
		String subtitle;// 广告标题小字
		@Nullable
		String imageurl;// 图片地址（主图）
		@Nullable
		String imageurl2;// 图片地址2
		@Nullable
		String imageurl3;// 图片地址3
		@Nullable
		String eid;
		@Nullable
		String ad_date_start;
		@Nullable
		String ad_date_end;
		@Nullable
		String ad_time_start;
		@Nullable
		String ad_time_end;
		@Nullable
		String ad_template_code;

		String adordernumber;
		@Nullable
		String weight;
		@Nullable
		String buriedpoint;
		@Nullable
		String group;
		@Nullable
		String fontred;
		String label;



		/**
		 * Shallow copy via Object.clone, so the copy shares the original's String references,
		 * which are immutable. AdItem implements Cloneable, so the catch branch is not reached; if
		 * it were, the method would return null.
		 */
		@Override
		public Object clone() {
			AdItem adItem = null;
			try {
				adItem = (AdItem) super.clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
			return adItem;
		}

		public String getAdordernumber() {
			return adordernumber;
		}

		public void setAdordernumber(String adordernumber) {
			this.adordernumber = adordernumber;
		}

		@Nullable
		public String getEid() {
			return eid;
		}

		@Nullable
		public String getAd_date_start() {
			return ad_date_start;
		}

		@Nullable
		public String getAd_date_end() {
			return ad_date_end;
		}

		@Nullable
		public String getAd_time_start() {
			return ad_time_start;
		}

		@Nullable
		public String getAd_time_end() {
			return ad_time_end;
		}

		@Nullable
		public String getImageurl() {
			return imageurl;
		}

		public void setImageurl(@Nullable String imageurl) {
			this.imageurl = imageurl;
		}

		@Nullable
		public String getImageurl2() {
			return imageurl2;
		}

		@Nullable
		public String getImageurl3() {
			return imageurl3;
		}

		@Nullable
		public String getWeight() {
			return weight;
		}

		@Nullable
		public String getTitle() {
			return title;
		}

		public String getSubtitle() {
			return subtitle;
		}

		@Nullable
		public String getBuriedpoint() {
			return buriedpoint;
		}

		@Nullable
		public String getJumpurl() {
			return jumpurl;
		}

		@Nullable
		public String getAd_template_code() {
			return ad_template_code;
		}

		@Nullable
		public String getGroup() {
			return group;
		}

		@Nullable
		public String getFontred() {
			return fontred;
		}

		public String getLabel() {
			return label;
		}


		/**
		 * Compares eid, the three image URLs, title, jumpurl, ad_template_code, group and fontred.
		 * subtitle, the date and time fields, weight, buriedpoint, adordernumber and label are
		 * ignored, so two items that differ only in those fields are equal.
		 */
		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;

			AdItem adItem = (AdItem) o;

			if (eid != null ? !eid.equals(adItem.eid) : adItem.eid != null) return false;
			if (imageurl != null ? !imageurl.equals(adItem.imageurl) : adItem.imageurl != null)
				return false;
			if (imageurl2 != null ? !imageurl2.equals(adItem.imageurl2) : adItem.imageurl2 != null)
				return false;
			if (imageurl3 != null ? !imageurl3.equals(adItem.imageurl3) : adItem.imageurl3 != null)
				return false;
			if (title != null ? !title.equals(adItem.title) : adItem.title != null) return false;
			if (jumpurl != null ? !jumpurl.equals(adItem.jumpurl) : adItem.jumpurl != null)
				return false;
			if (ad_template_code != null ? !ad_template_code.equals(adItem.ad_template_code) : adItem.ad_template_code != null)
				return false;
			if (group != null ? !group.equals(adItem.group) : adItem.group != null) return false;
			return fontred != null ? fontred.equals(adItem.fontred) : adItem.fontred == null;

		}

		/**
		 * Hashes the same nine fields as equals, in the same order, with the usual 31 multiplier
		 * and 0 for null. Keep both lists in step when adding a field.
		 */
		@Override
		public int hashCode() {
			int result = eid != null ? eid.hashCode() : 0;
			result = 31 * result + (imageurl != null ? imageurl.hashCode() : 0);
			result = 31 * result + (imageurl2 != null ? imageurl2.hashCode() : 0);
			result = 31 * result + (imageurl3 != null ? imageurl3.hashCode() : 0);
			result = 31 * result + (title != null ? title.hashCode() : 0);
			result = 31 * result + (jumpurl != null ? jumpurl.hashCode() : 0);
			result = 31 * result + (ad_template_code != null ? ad_template_code.hashCode() : 0);
			result = 31 * result + (group != null ? group.hashCode() : 0);
			result = 31 * result + (fontred != null ? fontred.hashCode() : 0);
			return result;
		}
	}

	public static class AdPosition {

		int dataType;
		int closetype;//1：关闭到今天结束 2：关闭到今天结束后再加两天 3：关闭到本周结束

		@Nullable
		String adpositionid;// 广告位ID
		@Nullable
		String adpositioncode;// 广告位Code
		@Nullable
		List<AdItem> adlist;

		public int getClosetype() {
			return closetype;
		}

		public int getDataType() {
			return dataType;
		}

		@Nullable
		public String getAdpositionid() {
			return adpositionid;
		}

		@Nullable
		public String getAdpositioncode() {
			return adpositioncode;
		}

		@Nullable
		public List<AdItem> getAdlist() {
			return adlist;
		}

		/**
		 * 是否可关闭
		 */
		public boolean canClose(){
			// Any nonzero closetype counts as closable, even one close() has no case for, such as
			// 4. close() then stores nothing for it.
			return closetype != 0;
		}

		/**
		 * 当前广告是否已关闭
		 */
		public boolean isClose(){
			// Without a code there is no preference key, so the position is reported as open.
			if(TextUtils.isEmpty(adpositioncode)){
				return false;
			}
			// Reads the end time that close() stored under this code. With the 0L default, an
			// untouched position reads as open because the current time is past 0. A closure ends
			// by itself once the clock passes the stored time. closetype is not checked here.
			long endTime = PreferenceUtil.getLong(adpositioncode,0L);
			return System.currentTimeMillis() < endTime;
		}

		/**
		 * 关闭广告
		 */
		public void close(){
			// Returns without writing when the position cannot be closed or has no code to use as
			// the preference key.
			if(!canClose() || TextUtils.isEmpty(adpositioncode)){
				return;
			}
			// Stays 0 for a closetype outside 1 to 3, and the check below then skips the write.
			long endTime = 0;
			switch (closetype){
				case 1:
					endTime = TimeUtil.getTodayEndMillis();
					break;
				// 172800000 ms is 2 × 24 × 3600 × 1000, so the closure runs to the end of today
				// plus 48 hours.
				case 2:
					// 两天
					endTime = TimeUtil.getTodayEndMillis() + 172800000L;
					break;
				case 3:
					endTime = TimeUtil.getWeekEndMillis();
					break;
			}
			// Overwrites any earlier end time stored for the same code, so closing again
			// recomputes the period from the current time.
			if(endTime > 0){
				PreferenceUtil.putLong(adpositioncode,endTime);
			}
		}
	}

	public static class Data {
		@Nullable
		List<AdPosition> adpositionidlist;

		int cacheExpire;//缓存有效期

		/**
		 * Compared with System.currentTimeMillis() by isCacheValid, so it must be in epoch
		 * milliseconds. It is set only through setCacheUntil.
		 */
		long cacheUntil;//缓存有效截止时间

		@Nullable
		public List<AdPosition> getAdpositionidlist() {
			return adpositionidlist;
		}

		public int getCacheExpire() {
			return cacheExpire;
		}

		public long getCacheUntil() {
			return cacheUntil;
		}

		public void setCacheUntil(long cacheUntil) {
			this.cacheUntil = cacheUntil;
		}
	}

	/**
	 * 判断广告数据缓存是否有效
	 */
	public boolean isCacheValid(){
		// False when data is missing or cacheUntil was never set (0). For example, cacheUntil =
		// now + 60000 stays valid for one minute.
		return getData() != null && System.currentTimeMillis() < getData().getCacheUntil();
	}

	/**
	 * @param positionId 广告位Code
	 */
	@Nullable
	public AdPosition getAdPosition(String positionId) {
		// Returns null for an empty code, a nonzero result code or missing data, so callers need
		// not call isSuccess first.
		if (TextUtils.isEmpty(positionId) || !isSuccess() || getData() == null) {
			return null;
		}
		final List<AdPosition> positionList = getData().getAdpositionidlist();
		if (CollectionUtils.isEmpty(positionList)) {
			return null;
		}
		// Linear scan that returns the first position whose code equals positionId. A later
		// position with the same code is never returned.
		for (AdPosition adPosition : positionList) {
			if (positionId.equals(adPosition.getAdpositioncode())) {
				return adPosition;
			}
		}
		return null;
	}

	public boolean isSuccess(){
		return code == 0;
	}

	@Nullable
	public Data getData() {
		return data;
	}
}
