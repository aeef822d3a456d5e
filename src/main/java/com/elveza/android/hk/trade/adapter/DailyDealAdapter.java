/*
 * Renders today's executed trades as rows of four stacked text pairs shown by a SimpleTabLayout.
 * getView reuses a row through a DailyDealViewHolder kept in the view tag, formats the trade date
 * and time, and builds tabs from two parallel arrays. It then applies alignment through styleTabs,
 * colours the fourth tab's title by the direction key, and shows the tabs. The divider under the
 * last row is hidden.
 */
package com.elveza.android.hk.trade.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.common.adapter.TabStyledAdapter;
import com.elveza.android.common.trade.SkinColors;
import com.elveza.android.hk.trade.order.PriceTickHelper;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.CommonUtils;
import com.elveza.android.trade.widget.SimpleTabLayout;
import com.elveza.android.util.ResourceUtil;
import com.elveza.service.hk.trade.bean.DailyDeal;
import com.elveza.service.hk.trade.common.OrderFormatter;
import com.elveza.startup.StringUtils;
import com.elveza.trade.util.OrderStatusChecker;

import java.util.List;

/**
 * 当日成交列表适配器<br>
 */
public class DailyDealAdapter extends TabStyledAdapter<DailyDeal> {
    public DailyDealAdapter(Context context, List<DailyDeal> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DailyDealViewHolder holder;

        if (convertView == null) {
            holder = new DailyDealViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.listview_hk_item_daily_deal, null);
            holder.tabLayout = convertView.findViewById(R.id.simple_tab_layout);
            holder.dividerLine = convertView.findViewById(R.id.divider_line);
            convertView.setTag(holder);
        } else {
            holder = (DailyDealViewHolder) convertView.getTag();
        }

        DailyDeal item = items.get(position);

        // Only the date and time are reformatted; the name comes from OrderFormatter, and the
        // other values are shown as the bean returns them.
        String mCjrqText = CommonUtils.formatDate(item.getmCjrq());
        String mCjsjText = PriceTickHelper.formatTimeHms(item.getmCjsj());
        String mWtbhText = OrderFormatter.getDisplayName(item);
        String mZqdmText = item.getmZqdm();
        String mCjjgText = item.getmCjjg();
        String mCjslText = item.getmCjsl();
        String mMmfxText = StringUtils.nullToEmpty(item.getMmsmValue());
        String mCjjeText = item.getmCjje();

        // Index i of the first array pairs with index i of the second: date with time, display
        // name with code, price with quantity, and direction with amount. styleTabs and the colour
        // step below rely on this order.
        List<SimpleTabLayout.TabItem> tabs = SimpleTabLayout.TabItemFactory
                .createTabs(new String[] { mCjrqText, mWtbhText, mCjjgText,
                        mMmfxText }, new String[] { mCjsjText, mZqdmText,
                        mCjslText, mCjjeText });
        styleTabs(tabs);
        // The direction colour is written after styleTabs, so it is the last value set on that
        // tab. Index 3 assumes createTabs yields one tab per array position. A key that fails
        // isValidFlag takes the second colour of the pair.
        if (OrderStatusChecker.isValidFlag(item.getMmsmKey())) {
            tabs.get(3).titleColor = ResourceUtil.getColor(
                    SkinColors.colorPairSkin412.first());
        } else {
            tabs.get(3).titleColor = ResourceUtil.getColor(
                    SkinColors.colorPairSkin412.second());
        }
        holder.tabLayout.showData(tabs);

        // A recycled view may have been the last row, so the divider is set visible again on every
        // other row.
        if (position == items.size() - 1) {
            holder.dividerLine.setVisibility(View.GONE);
        } else {
            holder.dividerLine.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Keeps the base styling, then left-aligns the first two columns and right-aligns the rest.
     * With four tabs the gravities read LEFT, LEFT, RIGHT, RIGHT.
     */
    @Override
    protected void styleTabs(List<SimpleTabLayout.TabItem> tabs) {
        super.styleTabs(tabs);
        for (int i = 0; i < tabs.size(); i++) {
            SimpleTabLayout.TabItem tab = tabs.get(i);
            if (i == 0 || i == 1) {
                tab.gravity = Gravity.LEFT;
            } else {
                tab.gravity = Gravity.RIGHT;
            }
        }
    }

    public class DailyDealViewHolder {
        public SimpleTabLayout tabLayout;
        public View dividerLine;
    }
}
