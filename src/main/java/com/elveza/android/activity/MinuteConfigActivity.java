/*
 * Builds the minute-chart settings screen for one stock: the pre-open bidding display, the trade
 * point and cost line overlays, the main quota, the quota count, and the order and on/off state of
 * the indicator list. loadConfig reads the shared MinuteConfigData and this stock's
 * QuotaConfigData. The switch delegates, list dialogs, row switches and drag callback all change
 * those objects in place, and onPause repairs the displayed quota slots and saves configData.
 * Trade point and cost line are stored in DealInfoConfig instead, at the moment they change.
 * Turning either on with no user id shows a dialog, and onResume turns the switch on if a user id
 * exists on return.
 */
package com.elveza.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.minute.MinuteConfigData;
import com.elveza.android.minute.QuotaConfigData;
import com.elveza.android.minute.QuotaItemData;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.chart.StockQuotaUtil;
import com.elveza.android.trade.callback.TradeHelper;
import com.elveza.android.ui.UISwitch;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.BrowserUtil;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DialogUtil;
import com.elveza.android.util.TradePointCostLineHelper;
import com.elveza.config.DealInfoConfig;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.titlebar.EMTitleBar;
import com.elveza.home.config.AppConfigManager;
import com.elveza.stock.bean.Stock;

import java.util.Collections;
import java.util.List;

public class MinuteConfigActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Loaded by loadConfig; every handler on this screen mutates it, and onPause saves it.
     */
    MinuteConfigData configData;
    /**
     * This stock's part of configData; its index map holds each indicator's isOn flag.
     */
    QuotaConfigData quotaConfigData;
    /**
     * The same list object as quotaConfigData.getIndexList(), shared by the adapter and the drag
     * callback, so reordering rows reorders the saved configuration directly.
     */
    List<String> indexlist;
    RecyclerView rlist;
    IndexAdapter adapter;
    private TextView macd_tip;
    private TextView quota_num_tip;
    /**
     * Used by each row's drag handle to start a drag by hand.
     */
    ItemTouchHelper ithelper;
    private Stock stock;
    /**
     * Set only when the login dialog handed off to the URL handler; onResume reads it once and
     * clears it.
     */
    private boolean isTradePair;
    private boolean isPairCost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stock = (Stock) getIntent().getSerializableExtra("");
        setContentView(R.layout.activity_minute_config);
        EMTitleBar titleBar = (EMTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitleText(LocaleResources.getString(""))
                .setLeftCtvOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });

        // Must run before the switches read configData and before indexlist is handed to the
        // adapter and drag callback, since all of them use these fields.
        loadConfig();

        UISwitch cp = (UISwitch) findViewById(R.id.cb_show_cp);
        cp.setOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
            @Override
            public void onSwitchChanged(boolean newState) {
                // The choice is stored only for stocks that support bidding; otherwise a toast is
                // shown and nothing is stored.
                if (StockQuotaUtil.supportsBidding(stock)) {
                    configData.setBeforeOpenOn(newState);
                    if (newState) {
                        EMLogEvent.logEvent(MinuteConfigActivity.this, "");
                    } else {
                        EMLogEvent.logEvent(MinuteConfigActivity.this, "");
                    }
                } else {
                    Toast.makeText(AppContextHolder.getContext(), LocaleResources.getString(""), Toast.LENGTH_SHORT).show();
                }
            }
        });
        final UISwitch tradePair = (UISwitch) findViewById(R.id.cb_show_tradepoint);
        tradePair.setOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
            @Override
            public void onSwitchChanged(boolean newState) {
                String userId = ModuleRouter.getService(TradeHelper.class).getUserId();
                // Turning on with an empty user id shows a two-button dialog, then forces the
                // switch off and stores false. Turning off, or turning on with a user id, stores
                // the new state directly.
                if (newState && TextUtils.isEmpty(userId)) {
                    DialogUtil.showDialog(MinuteConfigActivity.this, LocaleResources.getString(""), LocaleResources.getString(""), LocaleResources.getString(""), LocaleResources.getString(""), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // isTradePair is set only if the URL handler accepted the request, so
                            // onResume checks for a user id after the user comes back.
                            if (CustomURL.canHandle("")) {
                                CustomURL.handle("");
                                isTradePair = true;
                            }
                            dialog.dismiss();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    // Reverted right away, whatever the dialog choice, so the overlay is never
                    // stored as on without a user id.
                    tradePair.setSwitchState(false);
                    DealInfoConfig.tradePoint.update(false);
                } else {
                    DealInfoConfig.tradePoint.update(newState);
                }
            }
        });
        final UISwitch costLine = (UISwitch) findViewById(R.id.cb_show_costline);
        costLine.setOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
            @Override
            public void onSwitchChanged(boolean newState) {
                String userId = ModuleRouter.getService(TradeHelper.class).getUserId();
                // Same flow as the trade point switch, but for the cost line and the isPairCost
                // flag.
                if (newState && TextUtils.isEmpty(userId)) {
                    DialogUtil.showDialog(MinuteConfigActivity.this, LocaleResources.getString(""), LocaleResources.getString(""), LocaleResources.getString(""), LocaleResources.getString(""), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (CustomURL.canHandle("")) {
                                CustomURL.handle("");
                                isPairCost = true;
                            }
                            dialog.dismiss();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    // Reverted at once; onResume turns it on later if a user id appears.
                    costLine.setSwitchState(false);
                    DealInfoConfig.costLine.update(false);
                } else {
                    DealInfoConfig.costLine.update(newState);
                }
            }
        });

        // With no user id, both overlays show as off whatever DealInfoConfig holds; the stored
        // values are not changed here.
        if (TextUtils.isEmpty(ModuleRouter.getService(TradeHelper.class).getUserId())) {
            tradePair.setSwitchState(false);
            costLine.setSwitchState(false);
        } else {
            tradePair.setSwitchState(DealInfoConfig.tradePoint.get());
            costLine.setSwitchState(DealInfoConfig.costLine.get());
        }

        // For stocks without bidding, the switch shows off and is made non-switchable, which
        // matches the delegate's toast path.
        if (StockQuotaUtil.supportsBidding(stock)) {
            cp.setSwitchState(configData.isBeforeOpenOn());
            cp.setNotSwitch(false);
        } else {
            cp.setSwitchState(false);
            cp.setNotSwitch(true);
        }
        // The main quota row gets its listener only here, so macd_tip is set only when this row is
        // shown, and onClick's main_quota_set branch can run only then.
        if (StockQuotaUtil.supportsMainQuota(stock)) {
            View view = findViewById(R.id.main_quota_set);
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(this);
            macd_tip = (TextView) findViewById(R.id.main_quota_tip);
            macd_tip.setText(configData.getMainQuota());
        }
        quota_num_tip = (TextView) findViewById(R.id.quota_num_tip);
        // Shown as the stored count plus a localized suffix; after a dialog choice, the label
        // becomes the chosen item's text instead.
        String num_str = configData.getQuotaNum() + LocaleResources.getString("");
        quota_num_tip.setText(num_str);
        findViewById(R.id.quota_num_set).setOnClickListener(this);

        rlist = (RecyclerView) findViewById(R.id.rv_index_list);
        // The callback and the adapter get the same list, so a move made by the callback is what
        // the adapter shows.
        ithelper = new ItemTouchHelper(new ItemMoveCallback(indexlist));
        ithelper.attachToRecyclerView(rlist);
        adapter = new IndexAdapter(this, indexlist);
        rlist.setLayoutManager(new LinearLayoutManager(this));
        rlist.setAdapter(adapter);
        // The list does not scroll on its own and moves with its parent's scrolling.
        rlist.setNestedScrollingEnabled(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared whether or not a user id is found, so the check runs once per dialog
        // hand-off.
        if (isTradePair) {
            if (!TextUtils.isEmpty(ModuleRouter.getService(TradeHelper.class).getUserId())) {
                final UISwitch tradePair = (UISwitch) findViewById(R.id.cb_show_tradepoint);
                tradePair.updateSwitchState(true);
                DealInfoConfig.tradePoint.update(true);
            }
            isTradePair = false;
        }
        if (isPairCost) {
            if (!TextUtils.isEmpty(ModuleRouter.getService(TradeHelper.class).getUserId())) {
                final UISwitch costLine = (UISwitch) findViewById(R.id.cb_show_costline);
                costLine.updateSwitchState(true);
                DealInfoConfig.costLine.update(true);
            }
            isPairCost = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Replace disabled quotas in the displayed slots with the next enabled one
        final SparseArray<String> code = quotaConfigData.getQuotaArray();
        // The slot array is read by key i for i from 0 to size-1, so slot keys are taken as
        // 0-based and contiguous. Slot 0, if disabled, takes the stock's default quota. Any other
        // disabled slot takes the first enabled key after it in indexList that differs from the
        // previous slot's key.
        int size = code.size();
        for (int i = 0; i < size; i++) {
            final String key = code.get(i);
            QuotaItemData data = quotaConfigData.getIndexMap().get(key);
            if (data != null && !data.isOn) {
                if (i != 0) {
                    final String preKey = code.get(i - 1);
                    final List<String> indexList = quotaConfigData.getIndexList();
                    int offset = 1;
                    int index = indexList.indexOf(key);
                    int targetIndex = index;
                    // The search wraps around the list. Example: indexList [A,B,C,D], slot 0 = A,
                    // slot 1 = B and B is off. If C is on, slot 1 becomes C. If C is off and D is
                    // on, it becomes D. With a one-item list, the target equals the index on the
                    // first pass and the slot keeps its key.
                    while (true) {
                        targetIndex = (index + offset) % indexList.size();
                        if (targetIndex != index) {
                            final String targetKey = indexList.get(targetIndex);
                            if (quotaConfigData.getIndexMap().get(targetKey).isOn && !targetKey.equals(preKey)) {
                                code.put(i, targetKey);
                                break;
                            } else {
                                offset++;
                            }
                            // Checked after the key at index-1 has been tested, so every other key
                            // is tried first. If none fits, the slot copies the previous slot's
                            // key.
                            if (targetIndex == index - 1) {
                                code.put(i, preKey);
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                } else {
                    code.put(i, StockQuotaUtil.getDefaultQuota(stock));
                }
            }
        }
        // Runs on every pause, so choices made on this screen persist without a save button; only
        // the DealInfoConfig overlays are stored elsewhere.
        StockQuotaUtil.saveMinuteConfig(configData);
    }

    private void loadConfig() {
        configData = StockQuotaUtil.getMinuteConfig();
        // Per-stock data, so the same screen shows different indicator lists for different stocks.
        quotaConfigData = configData.getQuotaConfigDataByStock(stock);
        indexlist = quotaConfigData.getIndexList();
        TradePointCostLineHelper.openTradePointAndCostLine();
    }

    /**
     * One indicator row: name, drag handle, parameter text and enable switch.
     */
    class QuotaViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView dragHandle;
        TextView paramsView;
        UISwitch enableSwitch;

        @SuppressLint("ClickableViewAccessibility")
        QuotaViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_index_name);
            dragHandle = (ImageView) itemView.findViewById(R.id.img_drag);
            paramsView = (TextView) itemView.findViewById(R.id.tv_set_params);
            enableSwitch = (UISwitch) itemView.findViewById(R.id.cb_enable);
            // Dragging starts on touch-down on the handle because long-press dragging is off in
            // ItemMoveCallback. Returning false leaves the event unconsumed.
            dragHandle.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        ithelper.startDrag(QuotaViewHolder.this);
                    }
                    return false;
                }
            });
        }

    }

    /**
     * Lists indicator keys in the shared order. Rows that must not appear are kept at zero height
     * rather than removed, so positions still match indexlist.
     */
    private class IndexAdapter extends RecyclerView.Adapter {
        LayoutInflater inflater;
        List<String> items;

        IndexAdapter(Context context, List<String> items) {
            inflater = LayoutInflater.from(context);
            this.items = items;
        }

        // View type 1 collapses the row to zero height
        @Override
        public int getItemViewType(int position) {
            // The first group of keys is shown only when speed is enabled for the stock. The
            // second is shown when speed is enabled or DDX display is on. All other keys are
            // always shown.
            final String item = items.get(position);
            if (item.equals("") || item.equals("") ||
                    item.equals("") || item.equals("")){
                if (StockQuotaUtil.isSpeedEnabled(stock)) {
                    return super.getItemViewType(position);
                }else {
                    return 1;
                }
            }else if(item.equals("")||item.equals("")){
                if (StockQuotaUtil.isSpeedEnabled(stock)||AppConfigManager.getInstance().isShowDDX()) {
                    return super.getItemViewType(position);
                }else {
                    return 1;
                }
            }
            return super.getItemViewType(position);
        }

        public QuotaViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            final View view = inflater.inflate(R.layout.list_item_kline_index, parent, false);
            // A collapsed row still holds its position, so drag order and saving are unaffected.
            if (viewType == 1){
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = 0;
                view.setLayoutParams(params);
            }
            return new QuotaViewHolder(view);
        }

        public void bindItemView(QuotaViewHolder holder, int position) {
            final String key = items.get(position);
            holder.nameView.setText(LocaleResources.getString(key));
            // Taken from the same index map that onPause reads, so a row switch writes straight
            // into the saved configuration.
            final QuotaItemData data = quotaConfigData.getIndexMap().get(key);
            holder.enableSwitch.setSwitchState(data.isOn);
            // The delegate is replaced on each bind, so a recycled holder always updates the data
            // of the row it now shows.
            holder.enableSwitch.setOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
                @Override
                public void onSwitchChanged(boolean newState) {
                    data.isOn = newState;
                }
            });
            // Reset on every bind, so a recycled holder does not keep another row's visibility.
            holder.paramsView.setVisibility(View.GONE);
            holder.dragHandle.setVisibility(View.VISIBLE);

            // For some keys, and depending on hasCiCang, the switch is hidden but keeps its space
            // (INVISIBLE). The final branch restores visibility for recycled holders.
            if (key.equals("") && !StockQuotaUtil.hasCiCang(stock)){
                holder.enableSwitch.setVisibility(View.INVISIBLE);
            }else if (key.equals("") && StockQuotaUtil.hasCiCang(stock)){
                holder.enableSwitch.setVisibility(View.INVISIBLE);
            }else if (key.equals("")) {
                holder.enableSwitch.setVisibility(View.INVISIBLE);
            }else {
                holder.enableSwitch.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            // A null list is treated as empty.
            return items == null ? 0 : items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemView((QuotaViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }
    }

    /**
     * Allows only vertical drags; swipe flags are 0, so rows cannot be swiped away.
     */
    private class ItemMoveCallback extends ItemTouchHelper.Callback {
        List<String> items;

        ItemMoveCallback(List<String> items) {
            this.items = items;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
        }

        @Override
        public boolean isLongPressDragEnabled() {
            // Drags start only from the handle's touch listener.
            return false;
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // Moves the item by adjacent swaps. Example: from 1 to 3 in [A,B,C,D], swap(1,2) gives
            // [A,C,B,D] and swap(2,3) gives [A,C,D,B]. B ends at 3 and the rows between shift up
            // by one.
            final int from = viewHolder.getAdapterPosition();
            final int to = target.getAdapterPosition();
            if (from < to) {
                for (int i = from; i < to; i++) {
                    Collections.swap(items, i, i + 1);
                }
            } else {
                for (int i = from; i > to; i--) {
                    Collections.swap(items, i, i - 1);
                }
            }
            // Keeps the views in step with the reordered list; returning true accepts the move.
            adapter.notifyItemMoved(from, to);
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.quota_num_set) {
            // The four entries map, in order, to quota counts 1 to 4.
            final String[] items = new String[]{LocaleResources.getString(""), LocaleResources.getString("")
                    , LocaleResources.getString(""), LocaleResources.getString("")};
            DialogUtil.showListDialog(this, LocaleResources.getString(""), items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // A zero-based choice becomes the count: the third entry (which = 2) stores 3.
                    configData.setQuotaNum(which + 1);
                    quota_num_tip.setText(items[which]);
                }
            });
        } else if (id == R.id.main_quota_set) {
            final String[] items = new String[]{"", "", ""};
            DialogUtil.showListDialog(this, LocaleResources.getString(""), items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The chosen item string itself is stored and shown as the label.
                    configData.setMainQuota(items[which]);
                    macd_tip.setText(items[which]);
                }
            });
        }
    }

    public void handleDealInfoQaImgClick(View view) {
        // Takes a View so it fits a click-handler signature; opens a fixed address through
        // BrowserUtil.
        BrowserUtil.openUrl(this, "");
    }
}
