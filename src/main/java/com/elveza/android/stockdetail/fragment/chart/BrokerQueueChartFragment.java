/*
 * Shows a stock's broker queue as two grids, one for the sell side and one for the buy side.
 * onActivate starts a Protocol5515 socket job. Its success callback turns each side's QueueItem
 * array into a flat ColumnConfig list of volume label cells and broker cells, then posts each list
 * to its adapter on the main looper. A drop menu sets how many rows the grids show (5, 10, 20 or
 * all). The choice is kept in a preference and rebuilds the grid layout managers, while the "more"
 * entry opens a separate activity instead. Tapping a seat shows a toast with that broker's code
 * and name.
 */
package com.elveza.android.stockdetail.fragment.chart;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.activity.HKBrokerQueueActivity;
import com.elveza.android.chart.ChartFragment;
import com.elveza.android.data.DataBundle;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.sdk.net.socket.PermissionManager2;
import com.elveza.android.sdk.net.socket.builder.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.life.MarketHoursLife;
import com.elveza.android.sdk.net.socket.protocol.p5515.Protocol5515;
import com.elveza.android.sdk.net.socket.protocol.p5515.model.QueueItem;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.adapter.BrokerQueueRecyclerAdapter;
import com.elveza.android.stockdetail.bean.ColumnConfig;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.L2HKBuyDealFragment;
import com.elveza.android.ui.DropMenu;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ClickFeedback;
import com.elveza.android.util.DialogUtil;
import com.elveza.android.util.PreferenceUtil;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.SkinColorPairs;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.config.HKIPOConfig;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.CustomToast;
import com.elveza.stock.manager.HkIpoStockManager;
import com.elveza.stock.manager.JingJiDuiLieNameManager;

import java.util.ArrayList;
import java.util.List;

public class BrokerQueueChartFragment extends ChartFragment implements BrokerQueueRecyclerAdapter.OnSeatClickListener {

    /**
     * Row limit for both grids, read from the same preference key that updateShowCount writes,
     * with 5 as the default and -1 meaning every row. It is declared above the adapter fields
     * because their initializers read it, and Java runs field initializers in declaration order.
     */
    private int ShowCount = PreferenceUtil.getInt("hk_level2_broker_show_count", 5);
    private RecyclerView sellQueueView;
    private RecyclerView buyQueueView;
    private TextView sellEmptyView, buyEmptyView;
    private TextView countView;
    private ImageView greyPopupIcon;
    private final BrokerQueueRecyclerAdapter sellQueueAdapter = new BrokerQueueRecyclerAdapter(ShowCount);
    private final BrokerQueueRecyclerAdapter buyQueueAdapter = new BrokerQueueRecyclerAdapter(ShowCount);
    private DropMenu dropMenu;
    /**
     * Set to true by the job's success callback and back to false by onReset. While it is false,
     * onActivate reapplies the stored row limit.
     */
    private boolean hasQueueData;
    /**
     * handleQueueData posts its adapter and empty-view updates through this handler, so the views
     * are only changed on the main looper.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private CustomToast brokerToast;
    private View buySellQueue;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hk_broker_queue, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getView() returns the view just inflated by onCreateView. initViews still returns early
        // if it is null.
        initViews(getView());
    }

    private void initViews(@Nullable View view) {
        if (view == null) {
            return;
        }

        greyPopupIcon = view.findViewById(R.id.iv_grey_popup);
        countView = (TextView) view.findViewById(R.id.tv_num);
        buyEmptyView = view.findViewById(R.id.tv_buy_empty);
        sellEmptyView = view.findViewById(R.id.tv_sell_empty);

        // Enlarges the tap target of the count text and of the info icon by 5dp each.
        ClickFeedback.expandTouchArea(countView, DensityUtil.dpToPx(AppContextHolder.getContext(), 5f));
        ClickFeedback.expandTouchArea(greyPopupIcon, DensityUtil.dpToPx(AppContextHolder.getContext(), 5f));

        greyPopupIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog body is the configured grey popup text, and its single button only
                // dismisses the dialog.
                DialogUtil.createDialog(
                        getActivity(),
                        LocaleResources.getString(""),
                        HKIPOConfig.greyPopUpDialog.get(),
                        3,
                        LocaleResources.getString(""),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }
                ).show();
            }
        });

        countView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterMenu(v, countView);
            }
        });
        sellQueueView = (RecyclerView) view.findViewById(R.id.rv_sell_queue);
        buyQueueView = (RecyclerView) view.findViewById(R.id.rv_buy_queue);

        View sp_buy = view.findViewById(R.id.fl_buy_queue);
        View sp_sell = view.findViewById(R.id.fl_sell_queue);

        // The buy frame takes the first colour of the pair and the sell frame the second.
        sp_buy.setBackgroundColor(ResourceUtil.getColor(SkinColorPairs.accentColors91.first()));
        sp_sell.setBackgroundColor(ResourceUtil.getColor(SkinColorPairs.accentColors91.second()));
        buyQueueAdapter.setSeatClickListener(this);
        sellQueueAdapter.setSeatClickListener(this);
        // Applies the stored row limit and builds both layout managers before any data arrives.
        // skipClick is true so the container height is left as laid out at start-up. This needs
        // the adapters, the RecyclerViews and countView to be assigned first.
        updateShowCount(ShowCount, true);
        // Must be found before the toast is made, because the toast is anchored to this container.
        buySellQueue = getView().findViewById(R.id.ll_buysell_queue);
        brokerToast = CustomToast.make(
                buySellQueue,
                R.layout.view_broker_toast,
                "",
                2000,
                1
        );
    }


    /**
     * Gives true only when the stock has a dark quote, the config flag is on and the configured
     * dialog text is not empty.
     */
    private Boolean shouldShowGreyPopup() {
        if (HkIpoStockManager.hasDarkQuote(getStock().getCode())) {
            return HKIPOConfig.isShowGreyPopUp.get() && !HKIPOConfig.greyPopUpDialog.get().equals("");
        }
        return false;
    }

    private void updateCountText(TextView tvNum) {
        Drawable downArrowDr = ResourceUtil.getDrawable(R.drawable.arrow_down_broker_queue);
        // The down arrow is sized to 6x4dp and drawn to the right of the text. For "all", an extra
        // 10x9dp icon goes on the left and the text is cleared.
        downArrowDr.setBounds(0, 0, DensityUtil.dpToPx(6), DensityUtil.dpToPx(4));
        Drawable icoDr = null;
        // -1 means all brokers are shown
        if (ShowCount == -1) {
            tvNum.setText("");
            icoDr = ResourceUtil.getDrawable(R.drawable.broker_queue_all);
            icoDr.setBounds(0, 0, DensityUtil.dpToPx(10), DensityUtil.dpToPx(9));
        } else {
            tvNum.setText(String.valueOf(ShowCount));
        }
        tvNum.setCompoundDrawables(icoDr, null, downArrowDr, null);
        tvNum.setCompoundDrawablePadding(DensityUtil.dpToPx(3));
    }

    private void showFilterMenu(View anchor, TextView brokerCount) {
        // The menu is built only once. Its item indexes follow the add order: 0=5, 1=10, 2=20,
        // 3=all, 4=more.
        if (dropMenu == null) {
            dropMenu = new DropMenu(getContext());
            dropMenu.addNumberItem(5).addNumberItem(10).addNumberItem(20)
                    .addIconItem(R.drawable.broker_queue_all, R.drawable.broker_queue_all_check)
                    .addIconItem(R.drawable.broker_queue_more, R.drawable.broker_queue_more);

            dropMenu.setOnItemClickListener(new DropMenu.OnItemClickListener() {
                @Override
                public void onItemClick(DropMenu.Item item) {
                    dropMenu.dismiss();
                    // the "more" entry opens the full broker queue page
                    if (item.index == 4) {
                        Intent intent = new Intent();
                        intent.setClass(getContext(), HKBrokerQueueActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("stock", getStock());
                        intent.putExtras(bundle);
                        getContext().startActivity(intent);
                        return;
                    }

                    dropMenu.selectIndex(item.index);

                    if (item instanceof DropMenu.NumberItem) {
                        int newCount = ((DropMenu.NumberItem) item).number;
                        // Choosing the count already in use returns here, so the grids are not
                        // rebuilt and the preference is not rewritten.
                        if (ShowCount == newCount) {
                            return;
                        }
                        setShowCount(newCount);
                    } else if (item.index == 3) {
                        // the "all" entry
                        if (ShowCount == -1) {
                            return;
                        }
                        setShowCount(-1);
                    }
                }
            });
        }

        // The checked item is set again on every open, because onActivate can change ShowCount
        // without going through the menu.
        dropMenu.setCheckedNumber(ShowCount);
        dropMenu.showAsDropDown(anchor);
    }

    /**
     * Menu and onActivate changes pass skipClick false, so the container height follows the new
     * limit.
     */
    private void setShowCount(int count) {
        updateShowCount(count, false);
    }

    /**
     * ShowCount is updated even when the fragment is not added. In that case the adapters, the
     * preference and the count text are left untouched until a later call.
     */
    private void updateShowCount(int count, boolean skipClick) {
        ShowCount = count;

        if (!isAdded()) {
            return;
        }

        buyQueueAdapter.setRowLimit(count);
        sellQueueAdapter.setRowLimit(count);

        setupRecyclerViews();
        if (!skipClick) {
            if (buySellQueue != null) {
                // With "all" the queue container is fixed at 244dp. Any other limit makes it wrap
                // its content again.
                if (count == -1) {
                    ViewGroup.LayoutParams params = buySellQueue.getLayoutParams();
                    params.height = DensityUtil.dpToPx(getContext(), 244f);
                    buySellQueue.setLayoutParams(params);
                } else {
                    ViewGroup.LayoutParams params = buySellQueue.getLayoutParams();
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    buySellQueue.setLayoutParams(params);
                }
            }

        }
        // Saving the value here lets onActivate and the next fragment instance start from the last
        // choice.
        PreferenceUtil.putInt("hk_level2_broker_show_count", ShowCount);
        updateCountText(countView);
    }

    /**
     * Creates new GridLayoutManagers each time, taking the span count from the adapter's
     * getUnitCount at that moment. Each position's span comes from getCellUnits, so label and
     * broker cells can have different widths in the same grid.
     */
    private void setupRecyclerViews() {
        // Setup buy queue RecyclerView
        buyQueueView.setNestedScrollingEnabled(false);
        GridLayoutManager buyLayoutManager = new GridLayoutManager(
                getContext(), buyQueueAdapter.getUnitCount());
        buyLayoutManager.setSpanSizeLookup(
                new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return buyQueueAdapter.getCellUnits(position);
                    }
                }
        );
        buyQueueView.setLayoutManager(buyLayoutManager);
        buyQueueView.setAdapter(buyQueueAdapter);

        // Setup sell queue RecyclerView
        sellQueueView.setNestedScrollingEnabled(false);
        GridLayoutManager sellLayoutManager = new GridLayoutManager(
                getContext(), sellQueueAdapter.getUnitCount());
        sellLayoutManager.setSpanSizeLookup(
                new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return sellQueueAdapter.getCellUnits(position);
                    }
                }
        );
        sellQueueView.setLayoutManager(sellLayoutManager);
        sellQueueView.setAdapter(sellQueueAdapter);
    }

    /**
     * Clears both grids and shows both empty texts. hasQueueData goes back to false, so the next
     * activation reapplies the stored row limit.
     */
    @Override
    protected void onReset() {
        if (!isAdded()) {
            return;
        }

        sellEmptyView.setVisibility(View.VISIBLE);
        buyEmptyView.setVisibility(View.VISIBLE);
        sellQueueAdapter.setItems((List<ColumnConfig>) null);
        buyQueueAdapter.setItems((List<ColumnConfig>) null);
        hasQueueData = false;
    }

    @Override
    protected void onActivate() {
        if (!isAdded()) {
            return;
        }
        // The query runs only for a stock whose isGangGu is true and when the permission check
        // passes. Otherwise nothing is requested and the grey popup icon keeps its current
        // visibility.
        if (getStock() != null && getStock().isGangGu() && PermissionManager2.hasHKOrLandIPPermission()) {
            DataBundle bundle = new DataBundle();
            bundle.put(Protocol5515.STOCK_CODE_KEY, getStock().getStockCodeWithMarket());
            // COUNT_KEY is sent as a short, asking for 40 queue entries.
            bundle.put(Protocol5515.COUNT_KEY, (short) 40);


            // Start query brokerInfo job
            SocketJobBuilder.create(new Protocol5515(), "BrokerQueueChartFragment-P5515")
                    .request(bundle)
                    .build()
                    .bindTo(this)
                    .life(MarketHoursLife.hk)
                    .onSuccess(new JobCallback() {
                        @Override
                        public void run(Job job) {
                            hasQueueData = true;
                            handleQueueData(job.getResponse());
                        }
                    })
                    .build()
            .start();

            // If no response has been handled yet, the stored limit is applied again through
            // setShowCount. This also sets the container height to match it.
            if (!hasQueueData) {
                setShowCount(PreferenceUtil.getInt("hk_level2_broker_show_count", 5));
            }
            greyPopupIcon.setVisibility(shouldShowGreyPopup() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Both sides use the same grouping. An item with non-zero volume adds a label cell whose index
     * is that volume and restarts the group count. Inside a group, the 1st, 5th, 9th and so on
     * broker cells are marked visible, and after each broker the label's precision is set to the
     * group size so far. Example: volumes 100,0,0,0,0,200 give label(100) with precision 5, five
     * brokers with the 1st and 5th visible, then label(200) with precision 1 and one visible
     * broker.
     */
    private void handleQueueData(DataBundle bundle) {

        QueueItem[] sellQueue = bundle.get(Protocol5515.SELL_QUEUE_KEY);
        final List<ColumnConfig> sellQueueData = new ArrayList<>();
        int cell_count = 0;
        int unit_pos = 0;
        for (int i = 0; i < sellQueue.length; i++) {
            QueueItem item = sellQueue[i];
            // Null entries are skipped and do not add to the group count.
            if (item != null) {
                ColumnConfig brokerCell = new ColumnConfig();
                brokerCell.setTitle(formatBrokerCode(item.brokerCode));
                String strName = JingJiDuiLieNameManager.getNameByCode(item.brokerCode);
                brokerCell.setUnit(strName);
                // a non-zero volume starts a new group headed by a label cell
                if (item.volume != 0) {
                        cell_count = 0;
                    ColumnConfig label = new ColumnConfig();
                    label.setIndex(item.volume);
                    sellQueueData.add(label);
                    // unit_pos starts at 0, so if the first item has zero volume, the precision
                    // update goes to the first cell in the list.
                    unit_pos = sellQueueData.size() - 1;
                }
                if (cell_count % 4 == 0) {
                    brokerCell.setVisible(true);
                }
                sellQueueData.add(brokerCell);
                cell_count++;
                sellQueueData.get(unit_pos).setPrecision(cell_count);
            }
        }

        // The sell list is complete before it is posted and is not changed afterwards. Only the
        // runnable uses it once it is posted.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                sellEmptyView.setVisibility(
                        sellQueueData.size() == 0 ? View.VISIBLE : View.GONE);
                sellQueueAdapter.setItems(sellQueueData);
            }
        });

        QueueItem[] buyQueue = bundle.get(Protocol5515.BUY_QUEUE_KEY);
        final List<ColumnConfig> buyQueueData = new ArrayList<>();
        // Both counters are reset so that the buy grouping does not continue from the last sell
        // group.
        cell_count = 0;
        unit_pos = 0;
        for (int i = 0; i < buyQueue.length; i++) {
            QueueItem item = buyQueue[i];
            if (item != null) {
                ColumnConfig brokerCell = new ColumnConfig();
                brokerCell.setTitle(formatBrokerCode(item.brokerCode));
                String strName = JingJiDuiLieNameManager.getNameByCode(item.brokerCode);
                brokerCell.setUnit(strName);
                if (item.volume != 0) {
                        cell_count = 0;
                    ColumnConfig label = new ColumnConfig();
                    label.setIndex(item.volume);
                    buyQueueData.add(label);
                    unit_pos = buyQueueData.size() - 1;
                }
                if (cell_count % 4 == 0) {
                    brokerCell.setVisible(true);
                }
                buyQueueData.add(brokerCell);
                cell_count++;
                buyQueueData.get(unit_pos).setPrecision(cell_count);
            }
        }

        // The buy list gets the same posting pattern as the sell side, with its own empty text.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                buyEmptyView.setVisibility(
                        buyQueueData.size() == 0 ? View.VISIBLE : View.GONE);
                buyQueueAdapter.setItems(buyQueueData);
            }
        });
    }

    /**
     * Left-pads the code with zeros to at least four characters: 12 becomes "0012", while 12345
     * stays "12345".
     */
    private String formatBrokerCode(int code) {
        StringBuilder sb = new StringBuilder(String.valueOf(code));
        while(sb.length() < 4) {
            sb.insert(0, "0");
        }
        return sb.toString();
    }

    /**
     * The title is the padded broker code and the unit is the name found by
     * JingJiDuiLieNameManager, so the toast reads "code name". Nothing is shown if the toast was
     * not created in initViews.
     */
    @Override
    public void onSeatClick(ColumnConfig cell) {
        if (brokerToast != null) {
            String toastText = cell.getTitle() + " " + cell.getUnit();
            brokerToast.setText(toastText).showAt(1, 0, 0);
        }
    }

    /**
     * After a configuration change, both adapters rebind every cell.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        sellQueueAdapter.notifyDataSetChanged();
        buyQueueAdapter.notifyDataSetChanged();
    }

    /**
     * Dismisses the toast so it does not stay on screen after the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (brokerToast != null) {
            brokerToast.dismiss();
        }
    }

    /**
     * Takes the deal array stored under L2HKBuyDealFragment.DEAL_ARRAY_KEY. If it is absent, the
     * method returns after the super call.
     */
    @Override
    protected void updateAdapters(DataBundle bundle) {
        super.updateAdapters(bundle);
        DataBundle[] queueData = bundle.get(L2HKBuyDealFragment.DEAL_ARRAY_KEY);
        if (queueData == null) {
            return;
        }
        // Both adapters get the same cloned array, with true for the sell adapter and false for
        // the buy adapter.
        DataBundle[] data = queueData.clone();

        if (sellQueueAdapter != null) {
            sellQueueAdapter.setQueueData(data, true);
        }
        if (buyQueueAdapter != null) {
            buyQueueAdapter.setQueueData(data, false);
        }
    }
}
