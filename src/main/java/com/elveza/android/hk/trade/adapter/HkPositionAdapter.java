/*
 * Binds each Position to one reusable row whose SimpleTabLayout shows four two-line columns.
 * Holders are built once per inflated row, and subclasses can reshape the columns through
 * adjustItemLayout before the holder is cached.
 */
package com.elveza.android.hk.trade.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.common.adapter.TabStyledAdapter;
import com.elveza.android.common.trade.SkinColors;
import com.elveza.android.trade.R;
import com.elveza.android.trade.widget.SimpleTabLayout;
import com.elveza.android.util.ResourceUtil;
import com.elveza.service.hk.trade.bean.Position;

import java.util.List;

/**
 * 港美股持仓列表适配器：每行显示 名称/代码、市值/数量、现价/成本、盈亏/盈亏比例，盈亏按涨跌着色。
 */
public class HkPositionAdapter extends TabStyledAdapter<Position> {

    /** 持仓页从哪里打开（随参数传入持仓页） */
    public enum SourceType {
        tradeFragment
    }

    public HkPositionAdapter(Context context, List<Position> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_hk_item_daily_deal, null);
            holder.tabLayout = convertView.findViewById(R.id.simple_tab_layout);
            holder.dividerLine = convertView.findViewById(R.id.divider_line);
            holder.weightedView = holder.tabLayout;
            // Runs once per inflated row, so layout changes made there persist while the row is
            // recycled.
            adjustItemLayout(holder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Position item = items.get(position);
        // Titles and subtitles pair by index into four columns, in the order given.
        List<SimpleTabLayout.TabItem> tabs = SimpleTabLayout.TabItemFactory.createTabs(
                new String[]{item.getmZqmc(), item.getmZxsz(), item.getmZxjg(), item.getmLjyk()},
                new String[]{item.getmZqdm(), item.getmZqsl(), item.getmCbjg(), item.getmYkbl()});
        styleTabs(tabs);
        String profit = item.getmLjyk();
        // Only nonzero profit strings are coloured, because the pattern matches zero forms such as
        // 0, -0.00 or +.0. So "-12.5" takes the secondary colour, "3.2" the primary, and a zero
        // keeps the colour from styleTabs.
        if (!TextUtils.isEmpty(profit) && !profit.matches("[-+]?0*(\\.0*)?")) {
            int colorRes = profit.startsWith("-") ? SkinColors.colorPairSkin20.getSecondary()
                    : SkinColors.colorPairSkin20.getPrimary();
            // Index 3 is the column built from the same profit value.
            tabs.get(3).titleColor = ResourceUtil.getColor(colorRes);
        }
        holder.tabLayout.showData(tabs);
        // The first row has no divider above it.
        holder.dividerLine.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        return convertView;
    }

    /** 子类调整行内各列的布局 */
    protected void adjustItemLayout(ViewHolder holder) {
    }

    public static class ViewHolder {
        public SimpleTabLayout tabLayout;
        public View dividerLine;
        /** 按权重分配宽度的列 */
        public View weightedView;
    }
}
