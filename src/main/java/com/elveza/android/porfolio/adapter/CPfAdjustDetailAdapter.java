/*
 * Shows a header row followed by portfolio adjustment records in a multi-type recycler list, with
 * records grouped under trade-date headings. getViewType sends each CPfAdjustItem to
 * DetailItemAdapter and every other item, null included, to TopHeaderAdapter. Each record row can
 * be expanded to show an action bar. Expansion is kept by adapter position in expandedPositions,
 * which the bind code and the click handlers share. Tapping a row toggles its entry, but the
 * adapter does not refresh itself. It only calls OnDetailActionListener.onExpandChanged, so the
 * host must rebind the rows for the change to appear.
 */
package com.elveza.android.porfolio.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.collection.ArraySet;

import com.elveza.account.AccountManager;
import com.elveza.android.data.PriceFormatter;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.helper.NumberUtil;
import com.elveza.android.porfolio.helper.PfNavigator;
import com.elveza.android.porfolio.helper.PortfolioDialog;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.recyclerview.multi.ItemViewAdapter;
import com.elveza.emis.lib.ui.recyclerview.multi.MultiRecyclerViewAdapter;
import com.elveza.emis.lib.ui.recyclerview.multi.RecyclerViewHolder;
import com.elveza.service.portfolio.bean.CPfAdjustItem;
import com.elveza.stock.util.StockMarketUtil;

import java.util.Set;

public class CPfAdjustDetailAdapter extends MultiRecyclerViewAdapter {
    /**
     * Compared with the logged-in user's UID on every bind to choose the label resources for the
     * buy and sell buttons. When it is null, the equals check is false, so rows bind as not the
     * user's own portfolio.
     */
    private String userUid;

    public void setUserUid(String userUid) {
        this.userUid = userUid;
    }

    /**
     * Callbacks into the host screen. onViewDetail receives the item's full code and its raw tzrq
     * string. onExpandChanged fires after expandedPositions has been toggled, and the host must
     * then refresh the list.
     */
    public interface OnDetailActionListener {
        void onViewDetail(String fullCode, String tradeDate);

        void onExpandChanged();
    }

    /**
     * Holds adapter positions, not items, so its entries point at the wrong rows once the data
     * list changes. Call clearExpandedPositions whenever the data is replaced.
     */
    private final Set<Integer> expandedPositions = new ArraySet<>();

    public void clearExpandedPositions() {
        expandedPositions.clear();
    }

    /**
     * Header row. Its only behaviour is wiring the about icon to open a titled message dialog.
     */
    private class TopHeaderAdapter extends ItemViewAdapter {
        @Override
        protected int onGetLayoutId() {
            return R.layout.pf_layout_adjust_detail_top_holder;
        }

        @Override
        public void bindData(RecyclerViewHolder holder, Object item,
                             int position) {
            ImageView ivAbout = (ImageView) holder.findView(R.id.iv_about);
            ivAbout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PortfolioDialog.showTitleMessageWithButton(ivAbout.getContext(),
                            LocaleResources.getString("", ""), LocaleResources.getString("", ""), LocaleResources.getString("", ""), null);
                }
            });
        }
    }

    @Override
    public int getViewType(Object item, int position) {
        // Returns 1 only for adjust records. Anything else, null included, gets 0, which
        // onCreateItemViewAdapter turns into the header.
        if (item != null && item instanceof CPfAdjustItem) {
            return 1;
        }
        return 0;
    }

    @Override
    public ItemViewAdapter onCreateItemViewAdapter(int viewType) {
        if (viewType == 1) {
            return new DetailItemAdapter();
        } else {
            return new TopHeaderAdapter();
        }
    }

    private class DetailItemAdapter extends ItemViewAdapter {
        @SuppressLint("")
        @Override
        public void bindData(RecyclerViewHolder holder, Object item,
                             int position) {
            bindItem(holder, (CPfAdjustItem) item, position);
        }

        @Override
        protected int onGetLayoutId() {
            return R.layout.cpf_item_adjust_detail_list;
        }

        @SuppressLint("")
        public void bindItem(RecyclerViewHolder holder,
                             final CPfAdjustItem item, final int position) {
            final TextView tvTradeDate = (TextView) holder.findView(R.id.tv_trade_date);
            View vDateDivider = holder.findView(R.id.v_date_divider);
            View llStockInfo = holder.findView(R.id.ll_stock_info);
            TextView tvStockName = (TextView) holder.findView(R.id.tv_stock_name);
            TextView tvStockCode = (TextView) holder.findView(R.id.tv_stock_code);
            LinearLayout llTradeInfoBuy = (LinearLayout) holder.findView(R.id.ll_trade_info_buy);
            TextView tvBuyCount = (TextView) holder.findView(R.id.tv_buy_count);
            TextView tvBuyRate = (TextView) holder.findView(R.id.tv_buy_rate);
            TextView tvBuyPrice = (TextView) holder.findView(R.id.tv_buy_price);
            View vDivider = holder.findView(R.id.v_trade_info_divider);
            LinearLayout llTradeInfoSell = (LinearLayout) holder.findView(R.id.ll_trade_info_sell);
            TextView tvSellCount = (TextView) holder.findView(R.id.tv_sell_count);
            TextView tvSellRate = (TextView) holder.findView(R.id.tv_sell_rate);
            TextView tvSellPrice = (TextView) holder.findView(R.id.tv_sell_price);
            TextView tvViewDetail = (TextView) holder.findView(R.id.tv_view_detail);
            LinearLayout llOperate = (LinearLayout) holder.findView(R.id.ll_operate);
            TextView tvBuy = (TextView) holder.findView(R.id.tv_buy);
            TextView tvSell = (TextView) holder.findView(R.id.tv_sell);
            TextView tvMarkets = (TextView) holder.findView(R.id.tv_markets);


            // The date heading and divider appear only on the first row of each run of equal tzrq
            // values. For example, three consecutive rows with the same eight-character tzrq show
            // the date on the first row only.
            if (!isSameDateAsPrevious(position)) {
                tvTradeDate.setVisibility(View.VISIBLE);
                vDateDivider.setVisibility(View.VISIBLE);
                //判断数据结构
                String tzrq = item.getTzrq();
                // Only an eight-character value is cut into year (chars 0-4), month (4-6) and day
                // (6-8) parts. Null or any other length shows the placeholder.
                if (tzrq != null && tzrq.length() == 8) {
                    // yyyyMMdd
                    tvTradeDate.setText(tzrq.substring(0, 4) + "" + tzrq.substring(4, 6) + "" + tzrq.substring(6, 8));
                } else {
                    tvTradeDate.setText(PriceFormatter.PLACEHOLDER);
                }
            } else {
                tvTradeDate.setVisibility(View.GONE);
                vDateDivider.setVisibility(View.GONE);
            }
            boolean isOwnPortfolio = AccountManager.currentUser.getUID().equals(userUid);
            tvBuy.setText(LocaleResources.getString(
                    isOwnPortfolio ? "" : "", ""));
            tvSell.setText(LocaleResources.getString(
                    isOwnPortfolio ? "" : "", ""));

            tvStockName.setText(item.getStkName());
            tvStockCode.setText(StockMarketUtil.getDisplayCodeDefault(item.getStkMktCode()));

            // Buy and sell counts are parsed with NumberUtil.toInt, and a zero count hides its
            // whole block.
            int buyCount = NumberUtil.toInt(item.getLshj_mr());
            int sellCount = NumberUtil.toInt(item.getLshj_mc());
            // The divider needs both blocks visible. For example, buy 2 and sell 0 shows only the
            // buy block and no divider.
            boolean bothBS = buyCount != 0 && sellCount != 0;
            if (bothBS) {
                vDivider.setVisibility(View.VISIBLE);
            } else {
                vDivider.setVisibility(View.GONE);
            }

            if (buyCount != 0) {
                llTradeInfoBuy.setVisibility(View.VISIBLE);
                tvBuyCount.setText(buyCount + LocaleResources.getString("", ""));
                tvBuyRate.setText(item.getCwhj_mr());
                tvBuyPrice.setText(item.getCjjg_mr() + LocaleResources.getString("", ""));
            } else {
                llTradeInfoBuy.setVisibility(View.GONE);
            }
            if (sellCount != 0) {
                llTradeInfoSell.setVisibility(View.VISIBLE);
                tvSellCount.setText(sellCount + LocaleResources.getString("", ""));
                tvSellRate.setText(item.getCwhj_mc());
                tvSellPrice.setText(item.getCjjg_mc() + LocaleResources.getString("", ""));
            } else {
                llTradeInfoSell.setVisibility(View.GONE);
            }

            // Visibility is read from expandedPositions on each bind, so a toggle takes effect
            // only after the host rebinds the row.
            llOperate.setVisibility(expandedPositions.contains(position) ?
                    View.VISIBLE : View.GONE);
            final Context context = holder.itemView.getContext();
            // Buy and sell open the quick trade screen whether or not this is the user's own
            // portfolio. isOwnPortfolio only changes the button labels.
            tvBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PfNavigator.openQuickTradeWithLogin(context, true, item.getStkMktCode(), item.getStkName());
                }
            });
            tvSell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PfNavigator.openQuickTradeWithLogin(context, false, item.getStkMktCode(), item.getStkName());
                }
            });
            tvMarkets.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PfNavigator.openStockPage(context, item.getStkMktCode(), item.getStkName());
                }
            });
            tvViewDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener registered, tapping view detail does nothing.
                    if (listener == null) {
                        return;
                    }
                    listener.onViewDetail(item.getFullcode(), item.getTzrq());
                }
            });
            llStockInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the bind-time value captured by this listener, so the toggle
                    // applies to the position this row had when it was last bound.
                    if (expandedPositions.contains(position)) {
                        expandedPositions.remove(position);
                    } else {
                        expandedPositions.add(position);
                    }
                    if (listener != null) {
                        listener.onExpandChanged();
                    }
                }
            });
        }

        /**
         * Returns false for the first row, when the previous item is not a CPfAdjustItem (the
         * header), or when the current tzrq is empty. It returns true only for equal non-empty
         * dates. Casting the current item is valid because only DetailItemAdapter calls this
         * method.
         */
        private boolean isSameDateAsPrevious(int position) {
            if (position <= 0) {
                return false;
            }
            Object previousItem = dataList.get(position - 1);
            if (previousItem instanceof CPfAdjustItem) {
                CPfAdjustItem prevItem = (CPfAdjustItem) previousItem;
                CPfAdjustItem currentItem = (CPfAdjustItem) dataList.get(position);
                return !TextUtils.isEmpty(currentItem.getTzrq()) &&
                        currentItem.getTzrq().equals(prevItem.getTzrq());
            }
            return false;
        }
    }

    /**
     * Single optional listener. Every use checks it for null, so it may stay unset.
     */
    private OnDetailActionListener listener;

    public void setOnDetailActionListener(OnDetailActionListener listener) {
        this.listener = listener;
    }
}
