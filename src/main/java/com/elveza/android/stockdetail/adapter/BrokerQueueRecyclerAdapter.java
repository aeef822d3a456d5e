/*
 * Fills a RecyclerView with rows described by ColumnConfig items, drawing each one either as a
 * grid cell or as a queue row. getItemViewType picks the type: grid only when the row limit is -1
 * and the item's precision is 0. createHolder inflates the matching layout, and bindHolder fills
 * it. Rows with nonzero precision read broker names from the queueData array that setQueueData
 * supplies, indexed from the item's index and the reversed flag. Other rows show the item's own
 * title and unit. getCellUnits reports units per position, with 366 as the full count in unlimited
 * mode, and bind-time widths divide the screen width by the same 366.
 */
package com.elveza.android.stockdetail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.data.DataBundle;
import com.elveza.android.data.PriceFormatter;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.ColumnConfig;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.L2HKBuyDealFragment;
import com.elveza.android.ui.view.AutofitTextView;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.recyclerview.single.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>港股经纪队列适配器</p>
 */
public class BrokerQueueRecyclerAdapter extends RecyclerView.Adapter {
    /**
     * Adapter-owned list of rows; setItems refills it in place, so this reference never changes.
     */
    private List<ColumnConfig> items = new ArrayList<>();
    /**
     * Requested row count, -1 meaning all rows; getItemCount clamps it to the item count.
     */
    private int rowLimit;
    /**
     * True only when rowLimit is -1; it enables grid rows and the 366 unit count.
     */
    private boolean unlimited;

    /**
     * Seat column units, used both by getCellUnits and as the screen-width fraction in
     * getSeatWidth.
     */
    private static final int SEAT_FAKE_UNITS = 76;

    /**
     * Trade column units, used by getCellUnits for visible grid cells and by getTradeWidth.
     */
    private static final int TRADE_FAKE_UNITS = 62;

    /**
     * 标记当前队列是否是反的
     */
    private boolean reversed;

    /**
     * 保存经纪队列中的数据
     */
    private DataBundle[] queueData;

    /**
     * Holders come from createHolder, so the cast to CommonViewHolder holds.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((CommonViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Goes through setRowLimit so the unlimited flag is derived from the start.
     */
    public BrokerQueueRecyclerAdapter(int rowLimit) {
        setRowLimit(rowLimit);
    }

    @NonNull
    public CommonViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        CommonViewHolder holder;
        // Type 2 comes from getItemViewType for grid rows; any other type uses the queue layout.
        if (viewType == 2) { // grid模式

            // item view
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_hk_broker_grid, parent, false);

            // 创建holder
            holder = new CommonViewHolder(itemView);

        } else { // 普通模式

            // item view
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_hk_broker_queue, parent, false);

            // 创建holder
            holder = new CommonViewHolder(itemView);
        }

        return holder;
    }

    public void bindHolder(@NonNull CommonViewHolder holder, int position) {
        final ColumnConfig column = items.get(position);
        int viewType = getItemViewType(position);
        // Grid cell shows only the seat title, shifted right by the trade width when the item is
        // visible; the margin is reset to 0 otherwise so a recycled cell drops an earlier shift.
        if (viewType == 2) {
            TextView tvSeat = (TextView) holder.findView(R.id.tv_seat);
            tvSeat.setText(column.getTitle());
            int leftMargin = 0;

            // 设置左边距
            if (column.isVisible()) {
                leftMargin = getTradeWidth(holder.itemView.getContext());
            }
            ViewGroup.LayoutParams lp = tvSeat.getLayoutParams();
            // The margin is applied only when the params support margins; other params leave the
            // title where it is.
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) lp).leftMargin = leftMargin;
            }
            // Each bind installs a new listener capturing this position's column, replacing the
            // previous binding's listener; clicks do nothing while no seat listener is set.
            tvSeat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (seatClickListener != null) {
                        seatClickListener.onSeatClick(column);
                    }
                }
            });
        } else if (viewType == 1) {
            TextView tvTradeNum = (TextView) holder.findView(R.id.tv_trade_num);
            TextView tvSeat = (TextView) holder.findView(R.id.tv_seat);
            AutofitTextView tvName = (AutofitTextView) holder.findView(R.id.tv_name);

            Context context = holder.itemView.getContext();
            // Widths are recomputed on every bind; a 1080 px screen gives trade 1080*62/2/366 = 91
            // px and seat 1080*76/2/366 = 112 px after integer division.
            tvTradeNum.setWidth(getTradeWidth(context));
            tvSeat.setWidth(getSeatWidth(context));

            // Nonzero precision marks a row fed from queueData; precision 0 rows show the static
            // title and unit instead.
            if (column.getPrecision() != 0) {

                tvTradeNum.setVisibility(View.VISIBLE);
                tvTradeNum.setTextSize(9.f);
                tvTradeNum.setText(LocaleResources.getString(reversed ? "" : "")
                        + column.getIndex());

                tvName.setMaxTextSize(9.f);
                tvName.setMinTextSize(9);
                tvName.setTextSize(9.f);
                tvName.setText("  " + column.getPrecision() + LocaleResources.getString(""));

                // 设置经纪名称
                tvSeat.setTextSize(12.f);

                // 队列数据下标
                int arrayIndex = reversed ? 10 - column.getIndex() : column.getIndex() + 9;
                // The array index counts down from 10 when reversed and up from 9 otherwise: index
                // 1 maps to 9 or 10, and index 3 maps to 7 or 12. A missing array or an index
                // outside it shows the placeholder.
                if (queueData == null || arrayIndex < 0 || arrayIndex >= queueData.length) {
                    tvSeat.setText(PriceFormatter.PLACEHOLDER);
                } else {
                    DataBundle data = queueData[arrayIndex];
                    if (data != null) {
                        String brokerNames = data.get(L2HKBuyDealFragment.L2HKTenBuySellAdapter.BuySellSnapshot.BROKER_NAMES);
                        // Seat text size was set to 12 above; names longer than six characters
                        // drop to 9.
                        if (brokerNames.length() > 6) {
                            tvSeat.setTextSize(9.f);
                        }
                        tvSeat.setText(brokerNames);
                    }
                }
            } else { // 经纪队列

                // INVISIBLE instead of GONE keeps the trade column's space, so the name stays in
                // the same place.
                tvTradeNum.setVisibility(View.INVISIBLE);

                // 名称
                tvName.setMaxTextSize(12.f);
                tvName.setMinTextSize(9);
                tvName.setTextSize(12.f);
                tvName.setText(column.getUnit());

                tvSeat.setTextSize(12.f);
                tvSeat.setText(column.getTitle());

            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Grid type 2 needs both unlimited mode and precision 0; with rowLimit 5, every row is
        // type 1.
        return unlimited && items.get(position)
                .getPrecision() == 0 ? 2 : 1;
    }

    @Override
    public int getItemCount() {
        // Clamps the resolved count to the list size. rowLimit 5 with 3 items gives 3, and
        // rowLimit 2 gives 2. A negative limit other than -1 falls back to all items.
        int count = resolveRowCount(rowLimit);
        return count > items.size() || count < 0 ? items.size() : count;
    }

    @UiThread
    public void setItems(@Nullable List<ColumnConfig> list) {
        // Refills the owned list; null clears all rows, and the whole list is then redrawn.
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public int getUnitCount() {
        // Full unit count: 366 in unlimited mode, 1 otherwise.
        return unlimited ? 366 : 1;
    }

    public int getCellUnits(int position) {
        // Grid cells take 62 + 76 = 138 units when visible and 76 when not; queue rows take the
        // whole getUnitCount.
        if (getItemViewType(position) == 2) { // grid type
            if (items.get(position)
                    .isVisible()) {
                return TRADE_FAKE_UNITS + SEAT_FAKE_UNITS;
            } else {
                return SEAT_FAKE_UNITS;
            }
        } else { // normal type
            return getUnitCount();
        }
    }

    /**
     * 设置经纪队列行限制
     *
     * @param rowLimit 需要显示的行数，-1：表示所有行
     */
    public void setRowLimit(int rowLimit) {
        // Stores the limit and derives the flag only; no change notification is sent.
        this.rowLimit = rowLimit;
        unlimited = rowLimit == -1;
    }

    /**
     * 解析显示的行数
     *
     * @param rowLimit 需要显示的行数
     * @return 实际需要显示的行数
     */
    private int resolveRowCount(int rowLimit) {
        if (rowLimit == -1) { // 显示所有
            // -1 resolves to the item count; any other value passes through unclamped, and
            // getItemCount clamps it.
            return items.size();
        } else {
            return rowLimit;
        }
    }

    private int getSeatWidth(Context context) {
        // Multiplying before dividing keeps integer precision until the end; the result is half of
        // 76/366 of the screen width.
        return DensityUtil.getScreenWidth(context) * SEAT_FAKE_UNITS / 2 / 366;
    }

    private int getTradeWidth(Context context) {
        return DensityUtil.getScreenWidth(context) * TRADE_FAKE_UNITS / 2 / 366;
    }

    public interface OnSeatClickListener {
        void onSeatClick(ColumnConfig item);
    }

    private OnSeatClickListener seatClickListener;

    public void setSeatClickListener(OnSeatClickListener seatClickListener) {
        this.seatClickListener = seatClickListener;
    }

    public void setQueueData(DataBundle[] queueData, boolean reversed) {
        // Rows are notified only when no array was held before. Later calls just store the array
        // and flag, and their values appear when rows are next bound.
        boolean firstTime = (this.queueData == null);
        this.queueData = queueData;
        this.reversed = reversed;
        if (firstTime) {
            refreshNonZeroRows();
        }
    }

    private void refreshNonZeroRows() {
        // Walks only the displayed rows and notifies those with nonzero precision, the only rows
        // that read queueData.
        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            if (items.get(i)
                    .getPrecision() != 0) {
                notifyItemChanged(i);
            }
        }
    }
}
