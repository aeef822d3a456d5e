/*
 * Pages a carousel of ad images, recycling image views through the inherited view cache.
 * instantiateItem takes a cached view or builds a new one, loads the item's theme image with a
 * skinned placeholder and wires its click. destroyItem detaches the view and returns it to the
 * cache for a later page.
 */
package com.elveza.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elveza.android.ad.AbsCarouselAdapder;
import com.elveza.android.ad.AdItem;
import com.elveza.android.ad.AdUtils;
import com.elveza.android.lib_image.transform.rounded.RoundedImageView;
import com.elveza.android.logevent.AdLogHelper;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.util.BrowserUtil;
import com.elveza.android.util.ImageLoader;

import skin.lib.SkinManager;

public class AdvertAdapter extends AbsCarouselAdapder {
	/**
	 * Tagged on each created view, so a recycled view yields its ImageView without a lookup.
	 */
	private static class ImageHolder {
		ImageView image;
	}
	
	public AdvertAdapter(final Context context) {
		super(context);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View view = null;
		final ImageHolder holder;
		
		// A new view is built only when the cache is empty. The corner radius is applied at
		// creation, so a cached view keeps the radius it was made with.
		if (mViewCache.size() == 0) {
			holder = new ImageHolder();
			view = createImageView(mContext);
			holder.image = (ImageView) view;
			holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
			view.setTag(holder);
		} else {
			view = mViewCache.removeFirst();
			holder = (ImageHolder)view.getTag(); 
		}
		
		final AdItem item = mDataList.get(position);
		ImageLoader.load(AdUtils.getThemeImageUrl(item), holder.image, SkinManager.getInstance().getId(mDefaultResId));
		// The listener is replaced on every bind because views are reused; it captures this call's
		// position and item.
		holder.image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A registered listener replaces the default handling entirely, including all of
				// its logging.
				if(mOnAdClickListener != null){
                    mOnAdClickListener.onAdClick(v,position,item);
                } else {
				    // 默认行为
                    AdLogHelper.log(item.getExposureLogEvent());
                    EMLogEvent.w(v, item.getLogEventTag());
                    // Jump URLs with one specific prefix also log an extra event before the
                    // browser opens.
                    if (item.getJumpUrl() != null
                            && item.getJumpUrl().startsWith("http://www.adpartner.example")) {
                        EMLogEvent.w(mContext, "jgg.lingliuliang");
                    }
                    BrowserUtil.openUrl(mContext, item.getJumpUrl());
                }
			}
		});
		
		// A reused view may still be attached, and adding it a second time would throw, so it is
		// added only when it has no parent.
		if (view.getParent() == null)
			container.addView(view, 0);
		
		return view;
	} 

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if(object != null && object instanceof View){
			final View view = (View)object;
			container.removeView(view);
			// The detached view is kept so a later instantiateItem can reuse it.
			mViewCache.add(view);
		}
	}
	
	private ImageView createImageView(Context context){
		// A zero radius gets a plain ImageView; any other value gets a rounded one.
		if(mCornerRadius == 0) return new ImageView(context);
		RoundedImageView imageView = new RoundedImageView(context);
		imageView.setCornerRadius(mCornerRadius);
		return imageView;
	}

	/**
	 * Returning POSITION_NONE for every page makes the pager destroy and rebuild all pages on
	 * notifyDataSetChanged, so new data is always rebound.
	 */
	@Override
	public int getItemPosition(Object object) {
		//此方法用来显示刷新
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
