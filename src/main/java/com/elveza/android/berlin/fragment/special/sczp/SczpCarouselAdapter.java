/*
 * Renders each carousel page as a full-size image with a single-line white title pinned over its
 * bottom edge, and recycles page views through the inherited mViewCache. instantiateItem takes a
 * cached view when one exists and builds a new view tree otherwise. It then loads the item's
 * image, sets the title and installs a fresh click handler. destroyItem detaches a page and
 * returns it to the cache, so views are created only while the cache is empty.
 */
package com.elveza.android.berlin.fragment.special.sczp;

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
import com.elveza.android.ad.AdItem;
import com.elveza.android.ad.AdUtils;
import com.elveza.android.lib_image.transform.rounded.RoundedImageView;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.util.BrowserUtil;
import com.elveza.android.util.ImageLoader;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.display.DensityUtil;

import skin.lib.SkinManager;

public class SczpCarouselAdapter extends AbsCarouselAdapder {

    /**
     * Horizontal inset of the title from both item edges, 10dp converted to pixels once per
     * adapter instance.
     */
    private final int sideMargin = DensityUtil.dpToPx(10f);
    private final int bottomMargin = DensityUtil.dpToPx(14f);


    public SczpCarouselAdapter(Context context) {
        super(context);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View itemView;
        CarouselHolder holder;
        // An empty cache means no destroyed page is waiting for reuse, so a new tree is built;
        // otherwise the recycled view's holder is read back from its tag.
        if (mViewCache.size() == 0) {

            RelativeLayout root = new RelativeLayout(mContext);
            itemView = root;
            RelativeLayout.LayoutParams imageLayoutParams =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            ImageView imageView = createImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            root.addView(imageView, imageLayoutParams);


            RelativeLayout.LayoutParams textLayoutParams =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            TextView titleView = new TextView(mContext);
            titleView.setTextColor(Color.parseColor("#FFFFFF"));
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
            titleView.setSingleLine();
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            textLayoutParams.setMargins(sideMargin, 0, sideMargin, bottomMargin);
            // Added after the image and aligned to the parent bottom, so the title is drawn over
            // the lower part of the picture.
            textLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            root.addView(titleView, textLayoutParams);

            holder = new CarouselHolder();
            holder.imageView = imageView;
            holder.titleView = titleView;
            itemView.setTag(holder);
        } else {
            itemView = mViewCache.removeFirst();
            holder = (CarouselHolder) itemView.getTag();
        }

        final AdItem item = mDataList.get(position);

        // Runs on every bind, including recycled views, so a reused page gets this item's image;
        // the default resource id is mapped through SkinManager before it is passed.
        ImageLoader.load(AdUtils.getThemeImageUrl(item), holder.imageView, SkinManager.getInstance().getId(mDefaultResId));

        //绑定数据
        if (item instanceof SpecialSczpFragment.SczpItem) {
            SpecialSczpFragment.SczpItem sczpItem = (SpecialSczpFragment.SczpItem) item;
            holder.titleView.setText(sczpItem.getTitle());
        }
        // Replaced on every bind so the captured position and item belong to the page now shown,
        // not to the page the view was built for.
        holder.imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // When an external listener is set it takes over completely: no event is logged
                // and no URL is opened here.
                if (mOnAdClickListener != null) {
                    //调外部处理点击事件
                    mOnAdClickListener.onAdClick(v, position, item);

                } else {

                    //log event
                    if (StringUtils.isNotEmpty(item.getLogEventTag())) {
                        EMLogEvent.w("page.shouye", item.getLogEventTag());
                    }

                    //默认实现
                    BrowserUtil.openUrl(mContext, item.getJumpUrl());
                }
            }
        });

        // Recycled views were detached in destroyItem, so this check only skips views that still
        // have a parent, which a ViewGroup refuses to add again.
        if (itemView.getParent() == null) {
            container.addView(itemView, 0);
        }
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof View) {
            View itemView = (View) object;
            container.removeView(itemView);
            mViewCache.add(itemView);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every existing page as gone after a data change, so
        // all pages are destroyed and rebuilt with the new items.
        return POSITION_NONE;
    }

    private ImageView createImageView(Context context) {
        // The radius is read only when a view is created, so cached views keep the shape they were
        // first built with.
        if (mCornerRadius == 0) {
            return new ImageView(context);
        } else {
            RoundedImageView imageView = new RoundedImageView(context);
            imageView.setCornerRadius(mCornerRadius);
            return imageView;
        }
    }

    private static class CarouselHolder {
        ImageView imageView;
        TextView titleView;
    }

}
