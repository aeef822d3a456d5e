/*
 * Binds each guide grid entry: an icon loaded from the item's current theme with a default
 * drawable, the item's name, and a tap that opens the item's link and then logs its buried point.
 */
package com.elveza.android.trade.index.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.trade.R;
import com.elveza.android.util.BrowserUtil;
import com.elveza.android.util.ImageLoader;
import com.elveza.android.util.StringUtils;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.recyclerview.single.CommonViewHolder;
import com.elveza.emis.lib.ui.recyclerview.single.SimpleRecyclerAdapter;
import com.elveza.home.bean.TradeIndexNinePalace;

import skin.lib.SkinManager;

public class TradeIndexGuideAdapter extends SimpleRecyclerAdapter {

    @Override
    public void onFillItemView(CommonViewHolder holder, Object data, int position) {
        // Each data object must be a PalaceItem.
        bindGuideItem(holder, (TradeIndexNinePalace.PalaceItem) data, position);
    }

    @Override
    public int onGetItemLayoutId() {
        return R.layout.td_index_guide_item;
    }

    public void bindGuideItem(CommonViewHolder holder, TradeIndexNinePalace.PalaceItem item, int position) {
        ImageView iv_guide_icon = (ImageView) holder.findView(R.id.iv_guide_icon);
        TextView tv_guide_name = (TextView) holder.findView(R.id.tv_guide_name);
        // The default drawable id goes through LocaleResources.getResourceId and then
        // SkinManager.getId before it reaches ImageLoader.load.
        int resId = SkinManager.getInstance().getId(LocaleResources.getResourceId(R.drawable.ic_jgg_default));
        ImageLoader.load(item.getCurrentTheme(), iv_guide_icon, resId);
        tv_guide_name.setText(item.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BrowserUtil.openUrl(holder.itemView.getContext(), item.getLink());
                // The link opens on every tap, but the log event is sent only when the buried
                // point is not empty.
                if (StringUtils.isNotEmpty(item.getBuriedPoint())) {
                    EMLogEvent.w(view, item.getBuriedPoint());
                }
            }
        });
    }

}
