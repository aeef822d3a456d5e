/*
 * Binds each trade-adjustment record into a row. The row shows the stock name, display code, two
 * hold values, a price, and a time built from the record's date and time strings. When enabled, a
 * month header appears whenever the first six characters of the date differ from the previous
 * record's. Tapping a row toggles its index in a set that controls an operation bar, and
 * notifyDataSetChanged rebinds the rows so the bar follows the set. The bar's buttons go through
 * openTrade, which picks either a virtual-account trade screen or a login-backed quick trade, or
 * open the stock page.
 */
package com.elveza.android.porfolio.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.collection.ArraySet;

import com.elveza.android.data.PriceFormatter;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.activity.VPfTradeActivity;
import com.elveza.android.porfolio.helper.PfNavigator;
import com.elveza.android.porfolio.helper.PriceColorHelper;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.service.portfolio.bean.PfAdjustItem;
import com.elveza.stock.util.StockMarketUtil;

import java.util.Set;

/**
 * 调仓记录列表适配器
 */
public class AdjustListAdapter extends BaseListAdapter<PfAdjustItem> {

    /**
     * Holds row indices, not item identities, whose operation bar is open; replacing the list
     * keeps the same indices open until clearExpanded runs.
     */
    private Set<Integer> expandedPositions = new ArraySet<>();
    private boolean isAccountMode;
    private String groupId;//组合id
    private String accountId;//账户id
    private Context context2;
    private int normalColor;
    private int upColor;
    private boolean showDateHeader;  //显示按月份划分的标题


    public AdjustListAdapter(Context context, String groupId
            , String accountId, boolean isAccountMode, boolean showDateHeader) {
        super(context);
        this.context2 = context;
        this.groupId = groupId;
        this.accountId = accountId;
        this.isAccountMode = isAccountMode;
        this.showDateHeader = showDateHeader;
        // normalColor receives the rise color and upColor the fall color; the mmbz checks below
        // apply them to the icon background and both hold texts.
        normalColor = PriceColorHelper.getRiseColor();
        upColor = PriceColorHelper.getFallColor();
    }

    @Override
    public void bindView(View convertView, PfAdjustItem info, final int position) {

        LinearLayout llClick = findView(convertView, R.id.ll_click);

        TextView tvBuyIcon = findView(convertView, R.id.tv_buy_icon);
        TextView tvStockName = findView(convertView, R.id.tv_stock_name);
        TextView tvStockCode = findView(convertView, R.id.tv_stock_code);
        TextView tvHold1 = findView(convertView, R.id.tv_hold1);
        TextView tvHold2 = findView(convertView, R.id.tv_hold2);
        TextView tvPrice = findView(convertView, R.id.tv_price);
        TextView tvTime = findView(convertView, R.id.tv_time);

        final LinearLayout llOperate = findView(convertView, R.id.ll_operate);
        final TextView tvTrade = findView(convertView, R.id.tv_push_set);
        final TextView tvCancelFollow = findView(convertView, R.id.tv_cancel_follow);
        final TextView tvMarketPage = findView(convertView, R.id.tv_markets);

        TextView tvHeader = findView(convertView, R.id.layout_header);
        final View vDivider = findView(convertView, R.id.v_divider);

        final String tzrq = info.getTzrq();//调整日期
        final String tzsj = info.getTzsj();//调整时间

        try {
            // The header shows on row 0, or when the first six characters of this date differ from
            // the previous item's. A null date or one shorter than six characters throws here and
            // lands in the catch, which hides the header.
            if (showDateHeader && (position == 0 || !tzrq.substring(0, 6).equals(items.get(position - 1).getTzrq().substring(0, 6)))) {
                tvHeader.setVisibility(View.VISIBLE);
                tvHeader.setText(tzrq.substring(0, 4) + "" + tzrq.substring(4, 6));
            } else {
                tvHeader.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            tvHeader.setVisibility(View.GONE);
        }

        // The cast requires the icon's background in the row layout to be a GradientDrawable;
        // setColor on it tints the icon.
        GradientDrawable shape = (GradientDrawable) tvBuyIcon.getBackground();

        // When neither check below matches, the icon text and colors stay as the last record bound
        // to this recycled view left them.
        if ("".equals(info.getMmbz()) || "".equals(info.getMmbz())) {

            tvBuyIcon.setText(LocaleResources.getString("", ""));
            shape.setColor(normalColor);
            tvHold1.setTextColor(normalColor);
            tvHold2.setTextColor(normalColor);
        }

        if ("".equals(info.getMmbz()) || "".equals(info.getMmbz())) {
            tvBuyIcon.setText(LocaleResources.getString("", ""));
            shape.setColor(upColor);
            tvHold1.setTextColor(upColor);
            tvHold2.setTextColor(upColor);
        }

        tvStockName.setText(info.getStkName());

        // If building the display code throws, the row shows the placeholder instead of failing
        // the whole bind.
        try {
            tvStockCode.setText(StockMarketUtil.getDisplayCodeDefault(info.getStkMktCode()));
        } catch (Exception e) {
            e.printStackTrace();
            tvStockCode.setText(PriceFormatter.PLACEHOLDER);

        }
        tvHold1.setText(String.format("", info.getHold1()));
        tvHold2.setText(String.format("", info.getHold2()));
        tvPrice.setText(String.format(LocaleResources.getString("", ""), info.getCjjg()));

        // Built from characters 4 to 8 of the date and 0 to 4 of the time; either string being
        // null or too short falls back to "----".
        try {
            tvTime.setText(tzrq.substring(4, 6) + ""
                    + tzrq.substring(6, 8) + "  "
                    + tzsj.substring(0, 2) + ""
                    + tzsj.substring(2, 4));
        } catch (Exception e) {
            tvTime.setText("----");
        }

        if(showDateHeader){
            tvTrade.setText(LocaleResources.getString(isAccountMode ? "" : "", isAccountMode ? "" : ""));
            tvCancelFollow.setText(LocaleResources.getString(isAccountMode ? "" : "", isAccountMode ? "" : ""));
        }else{
            tvTrade.setText(LocaleResources.getString(isAccountMode ? "" : "", isAccountMode ? ""
                    : ""));
            tvCancelFollow.setText(LocaleResources.getString(isAccountMode ? "" : "", isAccountMode ? ""
                    : ""));
        }
        // The divider is hidden on every bind, whatever a recycled view showed before.
        vDivider.setVisibility(View.GONE);
        llOperate.setVisibility(expandedPositions.contains(position) ? View.VISIBLE : View.GONE);
        // Listeners are created anew on each bind so they capture this row's item and position,
        // not those of the recycled view's earlier record.
        tvTrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTrade(true, info.getStkMktCode(), info.getStkName());
            }
        });
        tvCancelFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second button passes false, so openTrade gets the sell side.
                openTrade(false, info.getStkMktCode(), info.getStkName());
            }
        });
        tvMarketPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 统计访问
                EMLogEvent.logEvent(context2, "");
                PfNavigator.openStockPage(context2, info.getStkMktCode(), info.getStkName());
            }
        });
        llClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles membership, then notifyDataSetChanged makes getView rebind every row so
                // the operation bar visibility is reapplied from the set.
                if (expandedPositions.contains(position)) {
                    expandedPositions.remove(position);
                } else {
                    expandedPositions.add(position);
                }
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getLayoutRes() {
        return R.layout.pf_item_adjust_list;
    }


    /* 开仓交易 */

    private void openTrade(boolean isBuy, String stockCode, String stockName) {

        // Opens the virtual trade screen only when month headers are off and the adapter is in
        // account mode, passing the stored account and group ids and a buy or sell tab. Every
        // other combination goes through the login-backed quick trade.
        if (!showDateHeader && isAccountMode) {
            //虚拟账户交易
            PfNavigator.openVPfTrade(context2, accountId, groupId, stockCode, isBuy ? VPfTradeActivity.TAB_BUY : VPfTradeActivity.TAB_SELL);
        } else {
            //登录，并弹出窗口
            PfNavigator.openQuickTradeWithLogin(context2, isBuy, stockCode, stockName);
        }
    }

    /**
     * Call this when the list is replaced or reordered, since expansion is keyed by index; it does
     * not refresh the rows itself.
     */
    public void clearExpanded() {
        expandedPositions.clear();
    }
}
