/*
 * Renders each historical order (DailyEntrust) as a list row with a name and a formatted date,
 * plus a sliding block of equal-width tab columns. getView recycles rows through
 * HistoryViewHolder. When the row's column container holds a different number of children than
 * getColumnCount, it rebuilds them with createTabViews and createLayoutParams; otherwise
 * bindTabViews rewrites the existing children in place. marketCode and seatType should be set
 * before the list is shown: they choose between three columns and a fourth trading-period column
 * for the USA market with the IB seat type. itemWidth is reapplied to the column block on every
 * bind.
 */
package com.elveza.android.hk.trade.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elveza.android.common.adapter.TabStyledAdapter;
import com.elveza.android.common.trade.SkinColors;
import com.elveza.android.common.widget.SlidingTogetherContainer;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.CommonUtils;
import com.elveza.android.trade.widget.tabLayout.QueryTabView;
import com.elveza.android.trade.widget.tabLayout.SimpleTabView;
import com.elveza.android.ui.view.AutofitTextView;
import com.elveza.android.usa.trade.UsaTradeHelper;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.service.hk.trade.bean.DailyEntrust;
import com.elveza.service.hk.trade.common.HkTradeDict;
import com.elveza.service.hk.trade.common.OrderFormatter;
import com.elveza.service.hk.trade.common.UsaEntrustSeatType;
import com.elveza.startup.StringUtils;
import com.elveza.trade.util.OrderStatusChecker;

import java.util.List;

/**
 * 历史委托界面的Adapter
 */
public class HistoryEntrustAdapter extends TabStyledAdapter<DailyEntrust> {

    /**
     * Defaults to the HK market code, so rows use three columns until setMarketCode changes it.
     */
    protected String marketCode = HkTradeDict.scdm_hk.getValue();
    /**
     * Null until setSeatType is called; a null seat type never equals IB, so the layout then stays
     * at three columns.
     */
    protected UsaEntrustSeatType seatType;
    /**
     * Three quarters of the screen width, truncated to int; for example, a 1080 px wide screen
     * gives 810 px.
     */
    protected int itemWidth = (int) (DensityUtil.getScreenWidth() * 3.0F / 4.0F);

    public HistoryEntrustAdapter(Context context, List<DailyEntrust> items) {
        super(context, items);
    }

    public void setSeatType(UsaEntrustSeatType seatType) {
        this.seatType = seatType;
    }

    public void setMarketCode(String marketCode) {
        this.marketCode = marketCode;
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    /**
     * Whether a row is rebuilt or only rebound depends solely on its container's child count.
     * After setMarketCode or setSeatType changes the column count, a recycled row with the old
     * count is rebuilt on its next bind.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        HistoryViewHolder holder;

        // A new row is inflated without a parent, and its looked-up views are cached in a holder
        // stored as the view tag, so recycled rows skip findViewById.
        if (convertView == null) {
            holder = new HistoryViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.view_hk_list_item_history_entrust, null);
            holder.nameView = (AutofitTextView) convertView.findViewById(R.id.atv_name);
            holder.timeView = (AutofitTextView) convertView.findViewById(R.id.atv_time);
            holder.slidingContainer = (SlidingTogetherContainer) convertView.findViewById(R.id.sliding_container);
            holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.ll_content);
            holder.dividerLine = convertView.findViewById(R.id.divider_line);
            convertView.setTag(holder);
        } else {
            holder = (HistoryViewHolder) convertView.getTag();
        }
        DailyEntrust entrust = items.get(position);


        //0. 从委托数据中解析格式化后的信息
        String historyEntrustTime = CommonUtils.formatDate(entrust.getmWtrq());

        //1. 委托数据和名称
        holder.nameView.setText(OrderFormatter.getDisplayName(entrust));
        holder.timeView.setText(historyEntrustTime);

        //2. 绑定Tab信息
        if (holder.contentLayout.getChildCount() != getColumnCount()) {
            // The old children are cleared first so the container ends with exactly getColumnCount
            // tabs, which is what the count check compares on later binds.
            holder.contentLayout.removeAllViews();
            //2.1 创建tab 视图，tab视图依赖数据
            View[] tabViews = createTabViews(context, entrust);
            //2.2 布局参数，仅依赖 column 数量
            ViewGroup.LayoutParams[] layoutParams = createLayoutParams();
            for (int i = 0; i < getColumnCount(); i++) {
                tabViews[i].setClickable(true);
                holder.contentLayout.addView(tabViews[i], layoutParams[i]);
            }
        } else {
            bindTabViews(holder.contentLayout, entrust);
        }
        //3. 设置宽度
        holder.contentLayout.getLayoutParams().width = itemWidth;
        //3.1 设置 sliding 唯一tag
        holder.slidingContainer.attachTag(String.valueOf(hashCode()));
        // Only the last row hides its divider. Every other row sets it visible again, because a
        // recycled view keeps the visibility it had at its previous position.
        if (position == items.size() - 1) {
            holder.dividerLine.setVisibility(View.GONE);
        } else {
            holder.dividerLine.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Returns 4 only when marketCode equals the USA market code and seatType is IB; every other
     * combination, including a null market code or seat type, gives 3.
     */
    protected int getColumnCount() {
        //美股 IB
        if (HkTradeDict.scdm_usa.getValue().equals(marketCode) && UsaEntrustSeatType.IB.equals(seatType)) {
            return 4;
        }

        return 3;
    }

    /**
     * Builds new column views from one order. Columns 0 and 1 are SimpleTabViews with a size-14
     * title over a size-12 content line, right-aligned. Column 2 is a QueryTabView whose title
     * colour comes from SkinColors.colorPairSkin412. A fourth AutofitTextView is added only in the
     * four-column case.
     */
    protected View[] createTabViews(Context context, DailyEntrust entrust) {
        View[] tabViews = new View[getColumnCount()];

        String weituojia = entrust.getmWtjg();
        String sxValue = StringUtils.nullToEmpty(entrust.getWtsxValue());
        String weituoshuliang = entrust.getmWtsl();
        String chengjiaoshuliang = entrust.getmCjsl();
        String mmfxValue = StringUtils.nullToEmpty(entrust.getMmsmValue());
        String wtztValue = StringUtils.nullToEmpty(entrust.getWtztValue());
        // 美股盘前盘后，交易时间
        String period = entrust.getmPqph();

        // 前三个View，三栏和四栏都相同
        String[] top = new String[]{weituojia, weituoshuliang, mmfxValue};
        // top and bottom hold the upper and lower text of each of the first three columns by
        // index. Nulls from getWtsxValue, getMmsmValue and getWtztValue become empty text, while
        // getmWtjg, getmWtsl and getmCjsl are passed through as returned.
        String[] bottom = new String[]{sxValue, chengjiaoshuliang, wtztValue};

        // With 3 or 4 columns this is always 3, so the loop fills indexes 0 to 2 and leaves the
        // fourth slot for the period view below.
        int length = Math.min(top.length, getColumnCount());
        for (int i = 0; i < length; i++) {
            if (i == 2) {
                final QueryTabView tab = new QueryTabView(context);
                tab.mTitleView.setText(top[i]);
                tab.mTitleView.setGravity(Gravity.RIGHT);
                tab.mContentView.setText(bottom[i]);
                tab.mContentView.setGravity(Gravity.RIGHT);
                tab.setGravity(Gravity.CENTER_VERTICAL);
                // OrderStatusChecker.isValidFlag on getMmsmKey picks the first colour of the pair
                // when true and the second otherwise.
                if (OrderStatusChecker.isValidFlag(entrust.getMmsmKey())) {
                    tab.mTitleView.setTextColor(ResourceUtil.getColor(SkinColors.colorPairSkin412.getFirst()));
                } else {
                    tab.mTitleView.setTextColor(ResourceUtil.getColor(SkinColors.colorPairSkin412.getSecond()));
                }
                tabViews[i] = tab;
            } else {
                //2.3 三 column
                final SimpleTabView tab = new SimpleTabView(context);
                tab.setTextData(tab.mTitleView, top[i], 14, ResourceUtil.getColor(R.color.em_skin_color_66_1));
                tab.setTextData(tab.mContentView, bottom[i], 12, ResourceUtil.getColor(R.color.em_skin_color_62_1));
                tab.setItemGravity(Gravity.RIGHT);
                tab.setGravity(Gravity.CENTER_VERTICAL);
                tabViews[i] = tab;
            }
        }

        //2.4 四 column 美股, USA
        if (HkTradeDict.scdm_usa.getValue().equals(marketCode) && UsaEntrustSeatType.IB.equals(seatType)) {
            AutofitTextView periodTab = new AutofitTextView(context);
            // The label comes from UsaTradeHelper parsing the order's getmPqph value.
            periodTab.setText(UsaTradeHelper.getInstance().parseEntrustPeriod(period).getLabel());
            // 样式同顶部
            periodTab.setTextColor(ResourceUtil.getColor(R.color.em_skin_color_66_1));
            periodTab.setMaxTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            periodTab.setSingleLine(true);
            periodTab.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            periodTab.setEllipsize(TextUtils.TruncateAt.END);
            periodTab.setIncludeFontPadding(false);
            periodTab.setHorizontallyScrolling(true);
            tabViews[getColumnCount() - 1] = periodTab;
        }

        return tabViews;
    }

    /**
     * Every column gets width 0 and weight 1, so the LinearLayout splits its width equally among
     * the columns after the 3 dp left margins. For example, 810 px across three columns gives each
     * a third of what remains.
     */
    protected ViewGroup.LayoutParams[] createLayoutParams() {
        int length = getColumnCount();
        ViewGroup.LayoutParams[] layoutParams = new ViewGroup.LayoutParams[getColumnCount()];
        for (int i = 0; i < length; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    0, // 宽度 0
                    ViewGroup.LayoutParams.MATCH_PARENT);
            params.weight = 1;
            params.leftMargin = DensityUtil.dpToPx(3);
            layoutParams[i] = params;
        }
        return layoutParams;
    }

    /**
     * Updates an existing row without creating views and does nothing if the container or order is
     * null. Each child is updated by its type, indexing top and bottom by child position. This
     * holds because indexes 0 to 2 are tab views and only an AutofitTextView can sit at index 3.
     * Alignment and text sizes set at creation are kept; only text and the column-2 colour change.
     */
    protected void bindTabViews(LinearLayout container, DailyEntrust entrust) {
        if (container == null || entrust == null) {
            return;
        }
        int length = container.getChildCount();

        String weituojia = entrust.getmWtjg();
        String sxValue = StringUtils.nullToEmpty(entrust.getWtsxValue());
        String weituoshuliang = entrust.getmWtsl();
        String chengjiaoshuliang = entrust.getmCjsl();
        String mmfxValue = StringUtils.nullToEmpty(entrust.getMmsmValue());
        String wtztValue = StringUtils.nullToEmpty(entrust.getWtztValue());
        String period = entrust.getmPqph();

        // 前三个View，三栏和四栏都相同
        String[] top = new String[]{weituojia, weituoshuliang, mmfxValue};
        String[] bottom = new String[]{sxValue, chengjiaoshuliang, wtztValue};

        for (int i = 0; i < length; i++) {
            View child = container.getChildAt(i);
            if (child instanceof QueryTabView) {
                final QueryTabView tab = (QueryTabView) child;
                tab.mTitleView.setText(top[i]);
                tab.mContentView.setText(bottom[i]);
                if (OrderStatusChecker.isValidFlag(entrust.getMmsmKey())) {
                    tab.mTitleView.setTextColor(ResourceUtil.getColor(SkinColors.colorPairSkin412.getFirst()));
                } else {
                    tab.mTitleView.setTextColor(ResourceUtil.getColor(SkinColors.colorPairSkin412.getSecond()));
                }
            } else if (child instanceof SimpleTabView) {
                final SimpleTabView tab = (SimpleTabView) child;
                tab.setTitleText(top[i]);
                tab.setContentText(bottom[i]);
            } else if (child instanceof AutofitTextView) {
                AutofitTextView tab = (AutofitTextView) child;
                tab.setText(UsaTradeHelper.getInstance().parseEntrustPeriod(period).getLabel());
            }
        }
    }

    /**
     * contentLayout holds the tab columns that createTabViews fills and bindTabViews updates;
     * slidingContainer receives the adapter's tag on each bind.
     */
    public class HistoryViewHolder {
        public AutofitTextView nameView;
        public AutofitTextView timeView;
        public SlidingTogetherContainer slidingContainer;
        public LinearLayout contentLayout;
        public View dividerLine;
    }
}
