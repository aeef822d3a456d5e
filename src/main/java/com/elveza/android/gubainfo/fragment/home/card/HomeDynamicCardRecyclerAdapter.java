/*
 * Binds ad items into the horizontal card list. Each row is inflated from the item layout and gets
 * the item's theme image over a transparent placeholder from the skin; market ad items also get
 * their subtitle as the text. A tap on the image logs the item's event tag when one is set, then
 * opens its jump URL with the tapped view's context.
 */
package com.elveza.android.gubainfo.fragment.home.card;

import android.view.View;
import android.widget.TextView;

import com.elveza.android.ad.AdFactory;
import com.elveza.android.ad.AdItem;
import com.elveza.android.ad.AdUtils;
import com.elveza.android.gubalib.R;
import com.elveza.android.lib_image.transform.rounded.RoundedImageView;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.util.BrowserUtil;
import com.elveza.android.util.ImageLoader;
import com.elveza.android.util.StringUtils;
import com.elveza.emis.lib.ui.recyclerview.single.CommonViewHolder;
import com.elveza.emis.lib.ui.recyclerview.single.SimpleRecyclerAdapter;

import skin.lib.SkinManager;

public class HomeDynamicCardRecyclerAdapter extends SimpleRecyclerAdapter<AdItem> {


    @Override
    public int onGetItemLayoutId() {
        return R.layout.guba_segment_home_dynamic_all_top_ad_item;
    }

    @Override
    public void onFillItemView(CommonViewHolder holder, final AdItem data, int position) {
        // The layout's iv view must be a RoundedImageView, or this cast throws ClassCastException.
        final RoundedImageView imageView = (RoundedImageView) holder.findView(R.id.iv);
        TextView textView = (TextView) holder.findView(R.id.tv);

        ImageLoader.load(AdUtils.getThemeImageUrl(data), imageView, SkinManager.getInstance().getId(R.color.transparent));
        if (data instanceof AdFactory.MarketAdItem) {
            AdFactory.MarketAdItem marketItem = (AdFactory.MarketAdItem) data;
            textView.setText(marketItem.getSubtitle());
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null item ignores the tap instead of opening anything.
                if (data == null) {
                    return;
                }
                if (StringUtils.isNotEmpty(data.getLogEventTag())) {
                    EMLogEvent.logEvent("page.shouye", data.getLogEventTag());
                }
                BrowserUtil.openUrl(view.getContext(), data.getJumpUrl());
            }
        });
    }
}
