/*
 * Small static helpers for news lists: null-or-empty checks, a banner message shown inside a
 * RelativeLayout, a market-type test, and appending newly loaded news while skipping items that
 * repeat recent ones.
 */
package com.elveza.android.news.content;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.base.R;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.android.util.log.LogHelper;
import com.elveza.service.news.bean.NewsListItem;

import java.util.ArrayList;
import java.util.List;

public class NewsListUtils {
	public static boolean isArrayListEmpty(ArrayList list) {
		if (list == null || list.size() == 0) {
			return true;
		}
		return false;
	}

	public static boolean isListEmpty(List list) {
		if (list == null || list.size() == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Creates the banner TextView on the first call and finds it by id on later calls; the
	 * animation is kept in the view's tag so it is loaded only once.
	 */
	public static void showToast(RelativeLayout layout, String content) {
		if (layout != null && layout.getContext() != null) {
			TextView textview = (TextView) layout
					.findViewById(R.id.news_base_toast);
			Animation anim;
			if (textview == null) {
				anim = AnimationUtils.loadAnimation(layout.getContext(),
						com.elveza.android.news.R.anim.news_translate_in_and_out);

				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						DensityUtil.dpToPx(layout.getContext(), 30));
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				// The view is 30dp tall and placed 31dp above the parent's top, so it starts fully
				// outside the top edge.
				params.topMargin = -DensityUtil.dpToPx(layout.getContext(), 31);

				textview = new TextView(layout.getContext());
				textview.setId(R.id.news_base_toast);
				textview.setLayoutParams(params);
				textview.setGravity(Gravity.CENTER);

				textview.setBackgroundColor(Color.parseColor(""));
				textview.setTextColor(Color.parseColor(""));

				textview.setTag(anim);
				layout.addView(textview);
			} else {
				anim = (Animation) textview.getTag();

			}

			textview.setText(content);

			// Clearing first restarts the animation when a previous message is still animating.
			textview.clearAnimation();
			textview.startAnimation(anim);
		}
	}

	public static boolean isSpecialMarketType(String market) {
		// True only for "3" or "4"; null gives false.
		return "3".equals(market) || "4".equals(market);
	}

	/**
	 * news must be non-null; a null or empty list leaves it unchanged.
	 */
	public static void mergeNewsList(List<NewsListItem> news,
			List<NewsListItem> list) {
		if (isListEmpty(list)) {
			return;
		}
		if (news.size() == 0) {
			news.addAll(list);
			return;
		}

		List<NewsListItem> sourceList = new ArrayList<NewsListItem>();
		int sourceListSize = news.size();
		// Only the last 20 existing items are checked for repeats; with 50 items, indices 30 to 49
		// are compared. The copy is taken before appending, so two equal items inside list are
		// both added.
		if(sourceListSize > 20){
			List<NewsListItem> tempList = news.subList(sourceListSize - 20, sourceListSize);
			sourceList.addAll(tempList);
		}else{
			sourceList.addAll(news);
		}

		boolean isRepeat = false;
		for (NewsListItem newsItem : list) {
			for (NewsListItem oldItem : sourceList) {
				// Items with an empty code on either side are never treated as repeats.
				if (StringUtils.isNotEmpty(oldItem.getCode())
						&& StringUtils.isNotEmpty(newsItem.getCode())) {
					if (oldItem.getCode().equals(newsItem.getCode())) {
						LogHelper.log("NewsListRepeat", "NewsListRepeat removeRepeatedId:" + newsItem.getCode());
						isRepeat = true;
						break;
					}
				}
			}
			if (isRepeat) {
				// The flag is reset for the next incoming item.
				isRepeat = false;
				continue;
			} else {
				news.add(newsItem);
			}
		}
	}

}
