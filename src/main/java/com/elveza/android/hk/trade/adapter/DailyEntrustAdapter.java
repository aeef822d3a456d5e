/*
 * Binds today's orders into swipeable rows: a name and time header, a content strip of three or
 * four columns, and revoke and change buttons whose taps go to an OnRevokeListener by position.
 * The column count depends on marketCode and seatType. When a reused row has a different count,
 * getView rebuilds its columns with createItemViews and createLayoutParams; otherwise
 * bindItemViews rewrites the texts in place. For restricted orders a hint view fetches the scrap
 * reason asynchronously and shows it in a dialog, and lastRequestedEntrustNo decides which
 * response may open one. getView reads the setter-backed fields on every bind, so a changed field
 * affects rows bound after the change.
 */
package com.elveza.android.hk.trade.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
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
import com.elveza.android.util.DialogUtil;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.service.hk.trade.bean.DailyEntrust;
import com.elveza.service.hk.trade.bean.ScrapOrderReason;
import com.elveza.service.hk.trade.common.HkTradeDict;
import com.elveza.service.hk.trade.common.HkTradeRule;
import com.elveza.service.hk.trade.common.OrderFormatter;
import com.elveza.service.hk.trade.common.UsaEntrustSeatType;
import com.elveza.service.hk.trade.request.CancelDailyEntrustRequest;
import com.elveza.service.trade.scrap.ScrapReasonFetcher;
import com.elveza.startup.StringUtils;
import com.elveza.trade.util.OrderStatusChecker;

import java.util.List;

/**
 * 当日委托<br>
 */
public class DailyEntrustAdapter extends TabStyledAdapter<DailyEntrust> {

    /**
     * Entrust number of the hint tap still awaiting its scrap reason. It blocks repeat requests
     * for the same order, filters out replies for other orders, and is reset once a dialog is
     * shown.
     */
    private String lastRequestedEntrustNo = "";

    /**
     * Receives revoke and change taps. It may be null, in which case the taps do nothing.
     */
    protected RevocableEntrustAdapter.OnRevokeListener listener;

    /**
     * Defaults to the Hong Kong market code. It decides whether the change button shows and,
     * together with seatType, how many columns a row has.
     */
    protected String marketCode = HkTradeDict.scdm_hk.getValue();

    /**
     * 记录美股IB账户的交易节，自定义条目显示的列数，根据交易节不同而不同
     */
    protected UsaEntrustSeatType seatType;

    /**
     * 条目内容区域的宽度
     */
    protected int itemWidth = (int) (DensityUtil.getScreenWidth() * 3 / 4f);

    public DailyEntrustAdapter(Context context, List<DailyEntrust> data) {
        super(context, data);
    }

    public void setListener(RevocableEntrustAdapter.OnRevokeListener listener) {
        this.listener = listener;
    }

    public void setSeatType(UsaEntrustSeatType seatType) {
        this.seatType = seatType;
    }

    public void setMarketCode(String marketCode) {
        this.marketCode = marketCode;
    }

    /**
     * Replaces the default of three quarters of the screen width, e.g. 810 px on a 1080 px screen.
     * It sizes both the content strip and the button strip, and it feeds the four-column right
     * padding.
     */
    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        DailyEntrustViewHolder holder;
        if (convertView == null) {
            holder = new DailyEntrustViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.view_hk_list_item_revoke, null);
            holder.nameView = (AutofitTextView) convertView
                    .findViewById(R.id.atv_name);
            holder.timeView = (AutofitTextView) convertView
                    .findViewById(R.id.atv_time);
            holder.changeButton = (Button) convertView
                    .findViewById(R.id.btn_change);
            holder.revokeButton = (Button) convertView
                    .findViewById(R.id.btn_revoke);
            holder.container = convertView.findViewById(R.id.sliding_container);
            holder.btnContainer = convertView
                    .findViewById(R.id.btn_sliding_container);
            holder.contentLayout = convertView.findViewById(R.id.ll_content);
            holder.revokeChangeOrderLayout = convertView
                    .findViewById(R.id.ll_revoke_change_order);
            holder.btnContentLayout = convertView
                    .findViewById(R.id.btn_ll_content);
            holder.dividerView = convertView.findViewById(R.id.v_divider);
            convertView.setTag(holder);
        } else {
            holder = (DailyEntrustViewHolder) convertView.getTag();
        }

        final DailyEntrust item = this.items.get(position);
        String name = OrderFormatter.getDisplayName(item);
        String time = item.getmWtsjFt();
        holder.nameView.setText(name);
        holder.timeView.setText(time);

        // 创建条目内容子view
        if (holder.contentLayout.getChildCount() != getColumnCount()) {
            // A reused row built for another column count cannot be rebound by index, e.g. a
            // three-column row after switching to the US market with seat type IB. Its children
            // are therefore dropped and rebuilt; the views and params arrays both hold
            // getColumnCount() entries.
            holder.contentLayout.removeAllViews();
            View[] itemViews = createItemViews(context, item);
            ViewGroup.LayoutParams[] itemParams = createLayoutParams();
            for (int i = 0; i < getColumnCount(); i++) {
                itemViews[i].setClickable(true);
                holder.contentLayout.addView(itemViews[i], itemParams[i]);
            }
        } else {
            // An equal count means the children are the ones createItemViews produced, so only
            // their texts, colours and hint need updating.
            bindItemViews(holder.contentLayout, item);
        }

        // Widths are reapplied on every bind so rows pick up a value set through setItemWidth. The
        // button strip also gets the right padding from getRightPadding and a 10dp bottom padding.
        holder.contentLayout.getLayoutParams().width = itemWidth;
        holder.btnContentLayout.getLayoutParams().width = itemWidth;
        holder.btnContentLayout.setPadding(0, 0, getRightPadding(), DensityUtil.dpToPx(10f));
        // Both sliding containers of every row get the same tag, the string form of this adapter's
        // hash code.
        holder.container.attachTag(String.valueOf(hashCode()));
        holder.btnContainer.attachTag(String.valueOf(hashCode()));

        // 港股且非保密市场才显示改单按钮
        if (HkTradeDict.scdm_hk.getValue().equals(marketCode)
                && !HkTradeRule.isSecretMarket(item.getmJyjdbs())) {
            // The change button shows only for the Hong Kong market code when HkTradeRule does not
            // report the order's getmJyjdbs value as a secret market. Any other market hides it.
            holder.changeButton.setVisibility(View.VISIBLE);
        } else {
            holder.changeButton.setVisibility(View.GONE);
        }

        // 是否可改/撤单
        if (isEmptyString(item.getmSfkgcd())) {
            // The revoke and change strip shows only when getmSfkgcd() exactly matches the literal
            // in isEmptyString. Null or any other value hides it.
            holder.revokeChangeOrderLayout.setVisibility(View.VISIBLE);
        } else {
            holder.revokeChangeOrderLayout.setVisibility(View.GONE);
        }

        // 绑定点击事件
        holder.revokeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listeners are set again on every bind so a recycled row reports its current
                // position. The listener field is read at tap time, so one set later still
                // applies.
                if (listener != null) {
                    listener.onRevoke(position);
                }
            }
        });
        holder.changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onChange(position);
                }
            }
        });

        // Hidden on the last row only; a recycled view may have been the last row, so it is shown
        // again elsewhere.
        if (position == items.size()-1) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * 获取需要显示的列数<br>
     * 如果是美股市场，那么IB用显示赛道信息的一列
     * 
     * @return 列数
     */
    protected int getColumnCount() {
        // Four columns appear only for the US market code with seat type IB, the extra column
        // holding the seat label. Every other combination, a null seatType included, gives three.
        if (HkTradeDict.scdm_usa.getValue()
                .equals(marketCode)
                && UsaEntrustSeatType.IB.equals(seatType)) {
            return 4;
        } else {
            return 3;
        }
    }

    /**
     * Builds the content columns. Columns 0 and 1 are SimpleTabViews with a size-14 title over a
     * size-12 value. Column 2 is a QueryTabView showing direction over status, with the direction
     * colour and the scrap-reason hint. In the four-column case, column 3 is a single-line
     * AutofitTextView with the seat label.
     */
    protected View[] createItemViews(Context context, DailyEntrust item) {
        View[] views = new View[getColumnCount()];

        String price = item.getmWtjg();// 委托价格
        String nature = StringUtils.nullToEmpty(item.getWtsxValue());// 委托性质
        String entrustVolume = item.getmWtsl();// 委托数量
        String executeVolume = item.getmCjsl();// 成交数量
        String detailStr;// 交易方向显示值
        String statusStr = StringUtils.nullToEmpty(item.getWtztValue());// 委托状态
        String entrustSeatNo = item.getmPqph();// 赛道值

        detailStr = StringUtils.nullToEmpty(item.getMmsmValue());

        String[] mLeftTitleList = { price, entrustVolume, detailStr,
                };
        String[] mRightTitleList = { nature, executeVolume, statusStr,
                };

        // The arrays hold three entries, so at most three columns come from them. With four
        // columns, count = min(3, 4) = 3, and views[3] is filled by the seat step below.
        int count = Math.min(mLeftTitleList.length, getColumnCount());
        for (int i = 0; i < count; i++) {
            if (i == 2) {
                // 交易方向和委托状态列
                QueryTabView ss = new QueryTabView(context);
                ss.mTitleView.setText(mLeftTitleList[i]);
                ss.mTitleView.setGravity(Gravity.RIGHT);
                ss.mContentView.setText(mRightTitleList[i]);
                ss.mContentView.setGravity(Gravity.RIGHT);
                ss.setGravity(Gravity.CENTER_VERTICAL);
                // A direction key that passes isValidFlag takes the first colour of
                // colorPairSkin412, and any other key takes the second, the same rule
                // bindItemViews applies.
                if (OrderStatusChecker.isValidFlag(item.getMmsmKey())) {
                    ss.mTitleView
                            .setTextColor(ResourceUtil.getColor(
                                            SkinColors.colorPairSkin412.first()));
                } else {
                    ss.mTitleView
                            .setTextColor(ResourceUtil.getColor(
                                            SkinColors.colorPairSkin412.second()));
                }
                // The hint's visibility and listener are set here and again in bindItemViews,
                // because a reused column may belong to an order with a different status.
                updateHintView(item, ss);
                views[i] = ss;
            } else {
                SimpleTabView ss = new SimpleTabView(context);
                ss.setTextData(ss.mTitleView, mLeftTitleList[i],
                                14.0F,
                                ResourceUtil.getColor(R.color.em_skin_color_66_1));
                ss.setTextData(ss.mContentView, mRightTitleList[i],
                                12.0F,
                                ResourceUtil.getColor(R.color.em_skin_color_62_1));
                ss.setItemGravity(Gravity.RIGHT);
                ss.setGravity(Gravity.CENTER_VERTICAL);
                views[i] = ss;
            }
        }
        // 增加赛道列
        if (HkTradeDict.scdm_usa.getValue().equals(marketCode)
                && UsaEntrustSeatType.IB.equals(seatType)) {
            // Uses the same condition as getColumnCount, so the slot getColumnCount() - 1 is index
            // 3 here and never overwrites a text column.
            AutofitTextView seat = new AutofitTextView(context);
            // UsaTradeHelper turns the seat number into a label. bindItemViews does the same, so
            // rebuilt and rebound rows show the same text.
            seat.setText(UsaTradeHelper.getInstance()
                    .parseEntrustPeriod(entrustSeatNo).getLabel());
            seat.setTextColor(ResourceUtil
                    .getColor(R.color.em_skin_color_66_1));
            seat.setMaxTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
            seat.setSingleLine(true);
            seat.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            seat.setEllipsize(TextUtils.TruncateAt.END);
            seat.setIncludeFontPadding(false);
            seat.setHorizontallyScrolling(true);
            views[getColumnCount() - 1] = seat;
        }

        return views;
    }

    /**
     * Every column gets zero base width with weight 1, so the strip's width is split evenly, plus
     * a 3dp left margin.
     */
    protected ViewGroup.LayoutParams[] createLayoutParams() {
        int itemCount = this.getColumnCount();
        ViewGroup.LayoutParams[] params = new ViewGroup.LayoutParams[getColumnCount()];
        for (int i = 0; i < itemCount; i++) {
            LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
            itemParam.leftMargin = DensityUtil.dpToPx(3f);
            params[i] = itemParam;
        }
        return params;
    }

    /**
     * 获取条目display的点击按钮容器右侧的Padding值
     *
     * @return 点击按钮容器整体布局的Padding值
     */
    protected int getRightPadding() {
        // Three columns give 12dp. Four columns give a quarter of itemWidth plus 12dp, e.g.
        // itemWidth 800 px gives 200 px plus 12dp. Any other count gives 0.
        switch (getColumnCount()) {
        case 3:
            return DensityUtil.dpToPx(12f);
        case 4:
            return (int) (itemWidth / 4.f) + DensityUtil.dpToPx(12f);
        }
        return 0;
    }

    /**
     * Dispatches on each child's type. Child i lines up with array index i because createItemViews
     * built the first three children from those arrays in the same order, and the seat view has
     * its own branch that never indexes the arrays. A null layout or item is ignored.
     */
    protected void bindItemViews(LinearLayout layout, DailyEntrust item) {
        if (layout == null || item == null) {
            return;
        }

        int itemCount = layout.getChildCount();

        String price = item.getmWtjg();// 委托价格
        String nature = StringUtils.nullToEmpty(item.getWtsxValue());// 委托性质
        String entrustVolume = item.getmWtsl();// 委托数量
        String executeVolume = item.getmCjsl();// 成交数量
        String detailStr = StringUtils.nullToEmpty(item.getMmsmValue());// 交易方向显示值
        String statusStr = StringUtils.nullToEmpty(item.getWtztValue());// 委托状态
        String entrustSeatNo = item.getmPqph();// 赛道值

        String[] mLeftTitleList = { price, entrustVolume, detailStr,
                };
        String[] mRightTitleList = { nature, executeVolume, statusStr,
                };

        for (int i = 0; i < itemCount; i++) {
            View child = layout.getChildAt(i);
            if (child instanceof QueryTabView) {
                QueryTabView ss = (QueryTabView) child;
                ss.mTitleView.setText(mLeftTitleList[i]);
                ss.mContentView.setText(mRightTitleList[i]);
                if (OrderStatusChecker.isValidFlag(item.getMmsmKey())) {
                    ss.mTitleView
                            .setTextColor(ResourceUtil.getColor(SkinColors.colorPairSkin412.first()));
                } else {
                    ss.mTitleView
                            .setTextColor(ResourceUtil.getColor(SkinColors.colorPairSkin412.second()));
                }
                updateHintView(item, ss);
            } else if (child instanceof SimpleTabView) {
                SimpleTabView ss = (SimpleTabView) child;
                ss.setTitleText(mLeftTitleList[i]);
                ss.setContentText(mRightTitleList[i]);
            } else if (child instanceof AutofitTextView) {
                // 赛道信息新增的一列
                AutofitTextView seatView = (AutofitTextView) child;
                seatView.setText(UsaTradeHelper.getInstance()
                        .parseEntrustPeriod(entrustSeatNo).getLabel());
            }
        }
    }

    /**
     * True only for an exact match with the literal; null returns false.
     */
    private boolean isEmptyString(String src) {
        if ("".equals(src)) {
            return true;
        }
        return false;
    }

    /**
     * The hint under the status shows only when the status key counts as restricted and
     * getXsfdyx() is a yes flag. Otherwise it is hidden and its listener cleared, so a reused view
     * cannot request the reason for an earlier order.
     */
    private void updateHintView(final DailyEntrust o, QueryTabView tv) {
        String statusKey = o.getWtztKey();
        String receiveFlag = o.getXsfdyx();

        if (OrderStatusChecker.isRestrictedStatus(statusKey)
                && OrderStatusChecker.isYesFlag(receiveFlag)) {
            tv.mContentHint.setVisibility(View.VISIBLE);
            tv.mContentHint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A repeat tap on the order still awaiting its reason is ignored. A tap on
                    // another order replaces the pending number, so the earlier order's reply is
                    // later dropped in requestReason.
                    if (!TextUtils.equals(lastRequestedEntrustNo, o.getmWtbh())) {
                        lastRequestedEntrustNo = o.getmWtbh();
                        CancelDailyEntrustRequest req = CancelDailyEntrustRequest
                                .fromEntrust(o);
                        // The row's context must be an Activity; any other context makes this cast
                        // throw ClassCastException.
                        requestReason((Activity) v.getContext(), req);
                    }
                }
            });
        } else {
            tv.mContentHint.setVisibility(View.GONE);
            tv.mContentHint.setOnClickListener(null);
        }
    }

    /**
     * 发起请求，拉取废单原因
     */
    private void requestReason(final Activity activity, CancelDailyEntrustRequest request) {
        ScrapReasonFetcher.fetchScrapReason(request, new ScrapReasonFetcher.ScrapReasonCallback() {
            @Override
            public void onScrapReasonLoaded(ScrapOrderReason reason) {
                // Only a reply whose entrust number equals the latest requested one opens a
                // dialog. Resetting the field afterwards lets the same order be requested again.
                if (TextUtils.equals(reason.getWtbh(), lastRequestedEntrustNo)) {
                    showReasonDialog(activity, reason.getCwts());
                    lastRequestedEntrustNo = "";
                }
            }
        });
    }

    /**
     * Shows a dialog with a localized title, the reason as its message, and a localized button
     * whose click only dismisses it. The integer argument goes to DialogUtil unchanged.
     */
    private void showReasonDialog(final Activity activity, final String reason) {
        DialogUtil
                .createDialog(activity,
                   LocaleResources.getString("", ""),
                        reason, 3,
                   LocaleResources.getString("", ""),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
    }

    /**
     * Holds one row's views, created once per inflated row and kept in its tag.
     */
    public class DailyEntrustViewHolder {
        // 名称和时间
        public AutofitTextView nameView;
        public AutofitTextView timeView;

        // 可左右滚动的容器
        public SlidingTogetherContainer container;

        // 可左右滚动的按钮容器
        public SlidingTogetherContainer btnContainer;

        // 是否可改单/撤单布局
        public LinearLayout revokeChangeOrderLayout;

        // 内容详情
        public LinearLayout contentLayout;

        // 改单按钮条目左右滚动时布局所在layout,这里给这个layout设置宽度,按钮滚动就由container控制
        public LinearLayout btnContentLayout;

        // 改单和撤单按钮
        public Button changeButton;
        public Button revokeButton;

        public View dividerView;
    }
}
