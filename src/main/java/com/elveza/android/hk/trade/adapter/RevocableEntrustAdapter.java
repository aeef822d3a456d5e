/*
 * Renders each cancellable order (RevocableEntrust) as a list row with a name, a time, a sliding
 * block of tab columns and a second sliding block holding change and revoke buttons. getView
 * recycles rows through RevokeViewHolder. It rebuilds the tabs with createTabViews and
 * createLayoutParams only when the child count differs from getColumnCount, and otherwise rebinds
 * them with bindTabViews. marketCode and seatType choose between three columns and a fourth period
 * column for the USA market with the IB seat type. They also set the button padding and whether
 * the change button shows. Button taps go to an OnRevokeListener with the row position.
 */
package com.elveza.android.hk.trade.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elveza.android.common.adapter.TabStyledAdapter;
import com.elveza.android.common.trade.SkinColors;
import com.elveza.android.common.widget.SlidingTogetherContainer;
import com.elveza.android.trade.R;
import com.elveza.android.trade.widget.tabLayout.QueryTabView;
import com.elveza.android.trade.widget.tabLayout.SimpleTabView;
import com.elveza.android.ui.view.AutofitTextView;
import com.elveza.android.usa.trade.UsaTradeHelper;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.service.hk.trade.bean.RevocableEntrust;
import com.elveza.service.hk.trade.common.HkTradeDict;
import com.elveza.service.hk.trade.common.HkTradeRule;
import com.elveza.service.hk.trade.common.OrderFormatter;
import com.elveza.service.hk.trade.common.UsaEntrustSeatType;
import com.elveza.startup.StringUtils;
import com.elveza.trade.util.OrderStatusChecker;

import java.util.List;

/**
 * 可撤单委托界面的Adapter
 */
public class RevocableEntrustAdapter extends TabStyledAdapter<RevocableEntrust> {

    /**
     * May stay null, and taps are then ignored. The click handlers read it at tap time, so
     * setListener can also be called after rows are bound.
     */
    private OnRevokeListener listener;
    /**
     * Defaults to the HK market code, which also makes the change button eligible to show.
     */
    protected String marketCode = HkTradeDict.scdm_hk.getValue();
    /**
     * Null until setSeatType is called, which keeps the three-column layout.
     */
    protected UsaEntrustSeatType seatType;
    /**
     * Three quarters of the screen width, truncated; it sizes both the column block and the button
     * block and feeds getButtonPadding.
     */
    protected int itemWidth = (int) (DensityUtil.getScreenWidth() * 3.0F / 4.0F);

    public RevocableEntrustAdapter(Context context, List<RevocableEntrust> items) {
        super(context, items);
    }

    public void setListener(OnRevokeListener listener) {
        this.listener = listener;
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

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        RevokeViewHolder holder;

        if (convertView == null) {
            holder = new RevokeViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.view_hk_list_item_revoke, null);
            holder.nameView = (AutofitTextView) convertView.findViewById(R.id.atv_name);
            holder.timeView = (AutofitTextView) convertView.findViewById(R.id.atv_time);
            holder.changeButton = (Button) convertView.findViewById(R.id.btn_change);
            holder.revokeButton = (Button) convertView.findViewById(R.id.btn_revoke);
            holder.slidingContainer = (SlidingTogetherContainer) convertView.findViewById(R.id.sliding_container);
            holder.buttonSlidingContainer = (SlidingTogetherContainer) convertView.findViewById(R.id.btn_sliding_container);
            holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.ll_content);
            holder.revokeChangeLayout = (LinearLayout) convertView.findViewById(R.id.ll_revoke_change_order);
            holder.buttonContentLayout = (LinearLayout) convertView.findViewById(R.id.btn_ll_content);
            holder.dividerView = convertView.findViewById(R.id.v_divider);
            convertView.setTag(holder);
        } else {
            holder = (RevokeViewHolder) convertView.getTag();
        }
        RevocableEntrust entrust = items.get(position);


        //0. 从委托数据中解析格式化后的信息
        String entrustName = OrderFormatter.getDisplayName(entrust);
        // Uses the order's time string from getmWtsjFt as returned, with no further date
        // formatting.
        String revokeTime = entrust.getmWtsjFt();

        //1. 委托数据和名称
        holder.nameView.setText(entrustName);
        holder.timeView.setText(revokeTime);

        //2. 绑定Tab信息
        if (holder.contentLayout.getChildCount() != getColumnCount()) {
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
        // The button block gets the same itemWidth as the column block. Its right padding then
        // comes from getButtonPadding and its bottom padding is 10 dp.
        holder.buttonContentLayout.getLayoutParams().width = itemWidth;
        // 4. 设置Button 的Padding
        holder.buttonContentLayout.setPadding(0, 0, getButtonPadding(), DensityUtil.dpToPx(10));
        //3.1 设置 sliding 唯一tag
        holder.slidingContainer.attachTag(String.valueOf(hashCode()));
        // Both sliding containers of every row get the same tag, the adapter's hashCode, so
        // columns and buttons of all rows in this adapter share one tag value.
        holder.buttonSlidingContainer.attachTag(String.valueOf(hashCode()));
        // 改单按钮
        if (HkTradeDict.scdm_hk.getValue().equals(marketCode)
                && !HkTradeRule.isSecretMarket(entrust.getmJyjdbs())) {
            //港股，不是暗盘标记就显示改单按钮
            holder.changeButton.setVisibility(View.VISIBLE);
        } else {
            // Reached for any non-HK market, or for an HK order whose getmJyjdbs value
            // HkTradeRule.isSecretMarket accepts; the revoke button's visibility is never changed
            // here.
            holder.changeButton.setVisibility(View.GONE);
        }
        // Listeners are replaced on every bind so a recycled row reports the position it currently
        // shows. position is final so the anonymous classes can capture it.
        holder.revokeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onRevoke(position);
                }
            }
        });
        holder.changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onChange(position);
                }
            }
        });
        // The last row hides its divider, and others set it visible again, since recycled views
        // keep their old visibility.
        if (position == items.size() - 1) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Returns 4 only for the USA market code with the IB seat type; any other market code or seat
     * type, null included, gives 3.
     */
    protected int getColumnCount() {
        //美股 IB
        if (HkTradeDict.scdm_usa.getValue().equals(marketCode) && UsaEntrustSeatType.IB.equals(seatType)) {
            return 4;
        }

        return 3;
    }

    /**
     * Right padding in px for the button block: 12 dp with three columns, and with four columns a
     * quarter of itemWidth plus 12 dp. For itemWidth 810 at 3x density, 810 / 4.0 = 202.5
     * truncates to 202, plus 36 gives 238. Any other count gives 0.
     */
    protected int getButtonPadding() {
        int button;
        switch (getColumnCount()) {
            case 3:
                button = DensityUtil.dpToPx(12);
                break;
            case 4:
                button = (int) (itemWidth / 4.0f) + DensityUtil.dpToPx(12);
                break;
            default:
                button = 0;
                break;
        }
        return button;
    }

    /**
     * Creates the column views for one order. Indexes 0 and 1 are right-aligned SimpleTabViews
     * with size-14 titles and size-12 content. Index 2 is a QueryTabView whose title shows
     * getMmfxValue. Index 3 is an AutofitTextView period label, used only in the four-column case.
     */
    protected View[] createTabViews(Context context, RevocableEntrust entrust) {
        View[] tabViews = new View[getColumnCount()];

        String weituojia = entrust.getmWtjg();
        String sxValue = StringUtils.nullToEmpty(entrust.getWtsxValue());
        String weituoshuliang = entrust.getmWtsl();
        String chengjiaoshuliang = entrust.getmCjsl();
        String mmfxValue = StringUtils.nullToEmpty(entrust.getMmfxValue());
        String wtztValue = StringUtils.nullToEmpty(entrust.getWtztValue());
        // 美股盘前盘后，交易时间
        String period = entrust.getmPqph();

        // 前三个View，三栏和四栏都相同
        String[] top = new String[]{weituojia, weituoshuliang, mmfxValue};
        // Nulls from getWtsxValue, getMmfxValue and getWtztValue become empty text, while
        // getmWtjg, getmWtsl and getmCjsl are used as returned; entries pair up by column index.
        String[] bottom = new String[]{sxValue, chengjiaoshuliang, wtztValue};

        // Always 3 for the supported counts of 3 or 4, so the fourth slot is filled only by the
        // period block below.
        int length = Math.min(top.length, getColumnCount());
        for (int i = 0; i < length; i++) {
            if (i == 2) {
                final QueryTabView tab = new QueryTabView(context);
                tab.mTitleView.setText(top[i]);
                tab.mTitleView.setGravity(Gravity.RIGHT);
                tab.mContentView.setText(bottom[i]);
                tab.mContentView.setGravity(Gravity.RIGHT);
                tab.setGravity(Gravity.CENTER_VERTICAL);
                // isValidFlag on getMmfxKey picks the first colour of colorPairSkin412 when true
                // and the second otherwise; bindTabViews repeats the same choice.
                if (OrderStatusChecker.isValidFlag(entrust.getMmfxKey())) {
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
            // The period label is parsed by UsaTradeHelper from the order's getmPqph value.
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
     * Each column gets width 0 and weight 1 with a 3 dp left margin, so all columns share the
     * remaining width of itemWidth equally.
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
     * Updates the existing children in place and returns early if the container or order is null.
     * Children are matched by type, and top and bottom are indexed by child position. This works
     * because only the AutofitTextView can occupy index 3, which the three-element arrays lack.
     */
    protected void bindTabViews(LinearLayout container, RevocableEntrust entrust) {
        if (container == null || entrust == null) {
            return;
        }
        int length = container.getChildCount();

        String weituojia = entrust.getmWtjg();
        String sxValue = StringUtils.nullToEmpty(entrust.getWtsxValue());
        String weituoshuliang = entrust.getmWtsl();
        String chengjiaoshuliang = entrust.getmCjsl();
        String mmfxValue = StringUtils.nullToEmpty(entrust.getMmfxValue());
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
                if (OrderStatusChecker.isValidFlag(entrust.getMmfxKey())) {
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
     * Receives the adapter position of the tapped row: onRevoke from the revoke button, and
     * onChange from the change button, which shows only for HK orders that isSecretMarket does not
     * flag.
     */
    public interface OnRevokeListener {
        void onRevoke(int position);

        void onChange(int position);
    }

    /**
     * Holds the row's views in the convertView tag. slidingContainer and buttonSlidingContainer
     * receive the same tag on each bind, and buttonContentLayout takes itemWidth and the computed
     * padding.
     */
    public class RevokeViewHolder {
        public AutofitTextView nameView;
        public AutofitTextView timeView;
        public SlidingTogetherContainer slidingContainer;
        public SlidingTogetherContainer buttonSlidingContainer;
        public LinearLayout revokeChangeLayout;
        public LinearLayout contentLayout;
        public LinearLayout buttonContentLayout;
        public View dividerView;
        public Button changeButton;
        public Button revokeButton;

    }
}
