/*
 * Builds the pages of a carousel view pager from the inherited list of ad items. Each page is a
 * RelativeLayout that holds a full-size image and a white two-line caption centred vertically over
 * it. instantiateItem reuses a page from the inherited view cache when one is waiting, otherwise
 * it builds a new page and keeps its child views in a ViewHolder tag; destroyItem detaches the
 * page and puts it back in that cache. A tap on the image goes to the shared ad-click listener
 * when one is set; otherwise the adapter logs the item's event tag and opens its jump URL itself.
 */
package com.elveza.android.gubainfo.fragment.home.card;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.ad.AbsCarouselAdapder;
import com.elveza.android.ad.AdFactory;
import com.elveza.android.ad.AdItem;
import com.elveza.android.ad.AdUtils;
import com.elveza.android.lib_image.transform.rounded.RoundedImageView;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.util.BrowserUtil;
import com.elveza.android.util.ImageLoader;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.display.DensityUtil;

import skin.lib.SkinManager;

public class HomeDynamicCardCarouselAdapter extends AbsCarouselAdapder {

    /**
     * The caption's margin on both sides, 25dp converted to pixels once per adapter, keeps the
     * text clear of the image edges.
     */
    private final int TEXT_MARGIN_LEFT_RIGHT = DensityUtil.dpToPx(25f);

    public HomeDynamicCardCarouselAdapter(Context context) {
        super(context);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final View view;
        ViewHolder holder;
        // A page is built only when no recycled one is waiting; destroyItem is what fills the
        // cache, so the first pages shown are always newly built.
        if (mViewCache.size() == 0) {
            view = new RelativeLayout(mContext);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            final ImageView iv = newImageView(mContext);
            // FIT_XY stretches the image to the full page size whatever its aspect ratio.
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            ((RelativeLayout) view).addView(iv, params);
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            final TextView tv = new TextView(mContext);
            tv.setTextColor(Color.parseColor("#FFFFFF"));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
            tv.setMaxLines(2);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            params.setMargins(TEXT_MARGIN_LEFT_RIGHT, 0, TEXT_MARGIN_LEFT_RIGHT, 0);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            ((RelativeLayout) view).addView(tv, params);

            holder = new ViewHolder();
            holder.imageView = iv;
            holder.textView = tv;
            view.setTag(holder);
        } else {
            view = mViewCache.removeFirst();
            // Every page this adapter builds carries a ViewHolder tag, so the cast holds for
            // recycled pages.
            holder = (ViewHolder) view.getTag();
        }

        final AdItem data = mDataList.get(position);
        // The placeholder resource is resolved through SkinManager, so the image shown before
        // loading follows the current skin.
        ImageLoader.load(AdUtils.getThemeImageUrl(data), holder.imageView, SkinManager.getInstance().getId(mDefaultResId));
        // Only market ad items carry a subtitle, so only they set the caption text.
        if (data instanceof AdFactory.MarketAdItem) {
            AdFactory.MarketAdItem marketItem = (AdFactory.MarketAdItem) data;
            holder.textView.setText(marketItem.getSubtitle());
        }
        // The listener is replaced on every bind so that the captured position and data match the
        // item the page now shows, not the item from its previous use.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnAdClickListener != null) {
                    mOnAdClickListener.onAdClick(v, position, data);
                } else {
                    // The null check guards only the fallback path; the external listener receives
                    // the item even when it is null.
                    if (data == null) {
                        return;
                    }
                    if (StringUtils.isNotEmpty(data.getLogEventTag())) {
                        EMLogEvent.logEvent("page.shouye", data.getLogEventTag());
                    }
                    BrowserUtil.openUrl(mContext, data.getJumpUrl());
                }
            }
        });
        // A recycled page was removed from the container in destroyItem and has no parent, so it
        // is added again; a page that still has a parent would throw IllegalStateException if
        // added.
        if (view.getParent() == null) {
            container.addView(view, 0);
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only View objects are removed and cached, which matches what instantiateItem returns.
        if (object instanceof View) {
            View view = (View) object;
            container.removeView(view);
            mViewCache.add(view);
        }
    }

    /**
     * A corner radius of 0 gives a plain ImageView; any other value gives a RoundedImageView with
     * that radius.
     */
    private ImageView newImageView(Context context) {
        if (mCornerRadius == 0) {
            return new ImageView(context);
        }
        RoundedImageView imageView = new RoundedImageView(context);
        imageView.setCornerRadius(mCornerRadius);
        return imageView;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every existing page as stale on each data change, so all pages are
        // destroyed and rebuilt from the current list.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    private static class ViewHolder {

        ImageView imageView;
        TextView textView;
    }
}
