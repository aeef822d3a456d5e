/*
 * Binds a list of odd-lot orders into rows, each a QueryTabLayout of four value pairs with a
 * divider under it. getView inflates a row once and caches its views in a BrokenEntrustViewHolder
 * stored as the view tag. On every bind it re-skins the tab layout, builds left and right text
 * arrays from the item, picks a title colour from the trade direction, and hides the divider on
 * the last row.
 */
package com.elveza.android.hk.trade.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elveza.android.common.adapter.TabStyledAdapter;
import com.elveza.android.common.trade.SkinColors;
import com.elveza.android.trade.R;
import com.elveza.android.trade.widget.tabLayout.QueryTabLayout;
import com.elveza.android.util.ResourceUtil;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.service.hk.trade.bean.BrokenEntrust;

import java.util.List;

/**
 * 碎股委托适配器<br>
 */
public class BrokenEntrustAdapter extends TabStyledAdapter<BrokenEntrust> {

    public BrokenEntrustAdapter(Context context, List<BrokenEntrust> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BrokenEntrustViewHolder holder;
        // A recycled row already carries its holder in the tag, so the child views are looked up
        // only when a row is first inflated.
        if (convertView == null) {
            holder = new BrokenEntrustViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.view_hk_list_item_broken_entrust, null);
            holder.tabLayout = convertView.findViewById(R.id.simple_tab_layout);
            holder.layout = convertView
                    .findViewById(R.id.revoke_change_order_wrap_layout);
            holder.dividerLine = convertView.findViewById(R.id.divider_line);
            convertView.setTag(holder);
        } else {
            holder = (BrokenEntrustViewHolder) convertView.getTag();
        }

        // Runs on every bind, recycled rows included, before the texts and colour below are set.
        holder.tabLayout.reSkin();

        BrokenEntrust item = items.get(position);

        String code = item.getmZqjtmc();// 名称
        String entrustTime = item.getmEitime();// 委托时间
        String entrustPrice = item.getmMinPrice();// 委托价格
        String entrustVolume = item.getmZqsl();// 委托数量
        String executeVolume = item.getmCjsl();// 成交数量
        String tradeDirection = item.getmTradeDirection();// 交易方向
        String directionStr;// 交易方向显示值
        int stylePair;// 字体颜色，根据交易方向

        // The direction string is compared with a fixed literal. A match takes the second colour
        // of colorPairSkin412, and anything else, null included, takes the first, because
        // TextUtils.equals(null, literal) is false.
        if (TextUtils.equals(tradeDirection, "")) {
            directionStr = LocaleResources
                    .getString("", "");
            stylePair = ResourceUtil.getColor(SkinColors.colorPairSkin412
                    .second());
        } else {
            directionStr = LocaleResources
                    .getString("", "");
            stylePair = ResourceUtil.getColor(SkinColors.colorPairSkin412
                    .first());
        }

        String tradeStatusStr = item.getTradeStatusDescValue();// 委托状态

        // Entries pair by index with mRightTitleList: name with time, price with a localized
        // label, entrust volume with executed volume, and direction with status.
        String mLeftTitleList[] = { code, entrustPrice, entrustVolume,
                directionStr };
        String mRightTitleList[] = { entrustTime,
                LocaleResources.getString("", ""),
                executeVolume, tradeStatusStr };
        holder.tabLayout.updateQueryTabTitleTextColor(stylePair);
        holder.tabLayout.updateTextValues(mLeftTitleList, mRightTitleList);

        // Only the row at items.size()-1 hides its divider. Every other row must set it visible
        // again, because a recycled view may have been the last row before.
        if (position == items.size()-1) {
            holder.dividerLine.setVisibility(View.GONE);
        } else {
            holder.dividerLine.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Cache of one row's child views, created once per inflated row and kept in that row's tag.
     */
    public class BrokenEntrustViewHolder {
        public LinearLayout layout;
        public QueryTabLayout tabLayout;
        public View dividerLine;
    }
}
