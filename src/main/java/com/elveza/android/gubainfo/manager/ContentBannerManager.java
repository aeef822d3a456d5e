/*
 * Builds the image ad shown at the bottom of a guba post from the configured ad list, read under
 * the key "guba_content_bottom_ad". The view is inflated only while that list is not empty, either
 * in the constructor or later on the first getView call. refreshAd loads the current ad data into
 * that view. Tapping the ad opens http links in the H5 activity and passes other URLs that
 * CustomURL accepts to ActionEvent.
 */
package com.elveza.android.gubainfo.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.elveza.android.ad.AdItem;
import com.elveza.android.ad.HomePageAd;
import com.elveza.android.ad.ImageAdView;
import com.elveza.android.ad.filter.AdFilterManager;
import com.elveza.android.gubalib.R;
import com.elveza.android.h5.api.H5Activity2;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.util.ActionEvent;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.CustomURL.UrlParams;
import com.elveza.home.config.AdConfigManager;

/**
 * 股吧帖子底部banner管理类
 * 
 */
public class ContentBannerManager {

	private Context	mContext;

	private View	mView;	// 广告根View

	private ImageAdView mImgAdView;

	public ContentBannerManager(Context context) {
		mContext = context;
		// With no ads at construction mView stays null, and getView tries again later.
		if (hasBanner()) {
			initView();
		}
	}

	/**
	 * 初始化广告
	 */
	private void initView() {
		mView = View.inflate(mContext, R.layout.guba_content_banner, null);
		mImgAdView = (ImageAdView)mView.findViewById(R.id.imgAd);
		mImgAdView.setInterceptors(AdFilterManager.getInstance().getFilters());
		mImgAdView.setData(HomePageAd.fromPageDataWithKey("guba_content_bottom_ad",
				AdConfigManager.getInstance().getGuBaTieZiAdList()));
		mImgAdView.setImageClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AdItem item = mImgAdView.getImageAd();
				// If there is no ad or it has no jump URL, the tap does nothing.
				if (item == null || TextUtils.isEmpty(item.getJumpUrl())) {
					return;
				}
				String url = item.getJumpUrl();
				// The "http" prefix also matches https links.
				if (url.startsWith("http")) {
					// H5
					Intent intent = ModuleRouter.getService(H5Activity2.class).createIntent(mContext);
					Bundle pageParameter = new Bundle();
					pageParameter.putString("url", url);
					intent.putExtras(pageParameter);
					mContext.startActivity(intent);
				} else if (CustomURL.canHandle(url)) {
					CustomURL.handle(url, new CustomURL.UrlHandleListener() {
						@Override
						public boolean onHandle(CustomURL customURL, String s, UrlParams params) {
							// The params carry this manager's context so the dispatched action can
							// use it as the activity.
							params.put("CONTEXT_KEY_ACTIVITY_INSTANCE", mContext);
							ActionEvent.dispatch(customURL, s);
							return false;
						}
					});

				}
			}
		});
	}

	/**
	 * 是否有banner
	 */
	public boolean hasBanner() {
		return !CollectionUtils.isEmpty(AdConfigManager.getInstance().getGuBaTieZiAdList());
	}

	/**
	 * 刷新广告
	 */
	public void refreshAd() {
		// getView inflates on demand, so a refresh also works for ads that appeared after
		// construction; null means there are still no ads.
		if (getView() == null) {
			return;
		}
		mImgAdView.setData(HomePageAd.fromPageDataWithKey("guba_content_bottom_ad",
				AdConfigManager.getInstance().getGuBaTieZiAdList()));
	}

	/**
	 * 获取根View
	 */
	public View getView() {
		if (mView == null && hasBanner()) {
			initView();
		}
		return mView;
	}

}
