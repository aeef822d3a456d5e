/*
 * Shows promotional banners in image views. bindAd and bindAdIfShown check the view, the data and
 * its image URL, then loadAd fetches the image through ImageLoader. The view gets the data as its
 * tag, becomes visible and gets a click listener only when the image loads; a failed load hides
 * it. A click reads that tag back in onAdClick and passes it to PfNavigator, so the tag set after
 * loading is what each click acts on.
 */
package com.elveza.android.porfolio.helper;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.elveza.android.util.ImageLoader;
import com.elveza.android.util.StringUtils;
import com.elveza.home.bean.HomePageData;
import com.elveza.home.config.AdConfigManager;

public class AdBannerHelper {

	/**
	 * Looks up the banner data for one unit id in the AdConfigManager collection; the result can
	 * go straight to bindAd, which returns without effect on null data.
	 */
	public static HomePageData getAdData(String unitId) {
		return AdConfigManager.getInstance().getCGDSADs().get(unitId);
	}

	public static void onAdClick(View v) {
		// A view whose tag is missing or is not HomePageData is ignored, so a view whose image
		// never loaded does nothing when clicked.
		if (v.getTag() == null || !(v.getTag() instanceof HomePageData)) {
			return;
		}
		HomePageData data = (HomePageData) v.getTag();
		PfNavigator.openHomePageItem(v.getContext(), v, data);
	}

	public static void bindAd(final ImageView imageView, final HomePageData data) {
		// On any failed check this returns without touching the view, so it keeps whatever
		// visibility it already had.
		if (imageView == null || data == null || !StringUtils.isNotEmpty(data.getImageUrl())) {
			return;
		}
		loadAd(imageView, data);
	}

	public static void bindAdIfShown(final ImageView imageView, final HomePageData data) {
		// Same as bindAd, but data whose isShow flag is false is also skipped.
		if (imageView == null || data == null || !data.isShow() || !StringUtils.isNotEmpty(data.getImageUrl())) {
			return;
		}
		loadAd(imageView, data);
	}

	private static void loadAd(final ImageView imageView, final HomePageData data) {
		ImageLoader.load(data.getImageUrl(), imageView, new ImageLoader.LoadCallback() {
			@Override
			public void onResourceReady(String url, Bitmap bitmap) {
				// The tag has to be in place before the listener, because onAdClick reads the data
				// from the tag rather than from this closure.
				imageView.setTag(data);
				imageView.setVisibility(View.VISIBLE);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onAdClick(v);
					}
				});
			}

			@Override
			public void onLoadError(String url) {
				imageView.setVisibility(View.GONE);
			}
		});
	}
}
