/*
 * Lets the user edit K-line chart settings held in one KLineConfigData object read from
 * KLineConfigHolder.klineConfig. If reading it throws, a new default object is used instead. The
 * adjustment tabs, display switches, two single-choice dialogs and the reorderable indicator list
 * all change that shared object and then save it whole. The dialogs save directly on the UI
 * thread, while the other handlers queue the save on a single-thread executor, so saves run one at
 * a time in submission order. The trade-point and cost-line switches write DealInfoConfig instead
 * and need a logged-in user; without one they offer a login route and set a pending flag, which
 * onResume checks to turn the switch on.
 */
package com.elveza.android.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.kline.KlineFlags;
import com.elveza.android.kline.config.IndexData;
import com.elveza.android.kline.config.IndexParamConfig;
import com.elveza.android.kline.config.KLineConfigData;
import com.elveza.android.kline.config.KLineConfigHolder;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.sdk.net.socket.PermissionManager2;
import com.elveza.android.sdk.net.socket.protocol.synonym.$FuquanType;
import com.elveza.android.stock.R;
import com.elveza.android.trade.callback.TradeHelper;
import com.elveza.android.ui.UISwitch;
import com.elveza.android.util.BrowserUtil;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DialogUtil;
import com.elveza.android.util.TradePointCostLineHelper;
import com.elveza.android.util.log.Logger;
import com.elveza.config.DealInfoConfig;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.CornerTabView;
import com.elveza.emis.lib.ui.titlebar.EMTitleBar;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * k线配置
 */

public class KLineConfigActivity extends BaseActivity implements CornerTabView.OnTabSelectedListener {

    RecyclerView indexListView;
    TextView primaryIndexText;
    TextView indexTypeText;
    UISwitch showGapSwitch;
    UISwitch showJingjiaSwitch;
    UISwitch showHighLowSwitch;
    UISwitch showDkSwitch;
    /**
     * Shared with IndexViewHolder, whose drag handle calls startDrag on it, because long-press
     * dragging is disabled in ItemMoveCallback.
     */
    ItemTouchHelper itemTouchHelper;
    IndexAdapter adapter;
    /**
     * The single mutable settings object that every handler changes; each save writes this whole
     * object, not just the changed field.
     */
    KLineConfigData config;
    /**
     * Obtained once from config.getIndexList() and handed to both ItemMoveCallback and
     * IndexAdapter, so swaps made during a drag are what the adapter binds next.
     */
    List<String> indexList;
    private CornerTabView fuquanTabs; //前后复权

    /**
     * A single worker thread runs queued saves strictly one after another in the order they were
     * submitted; it is shut down in onDestroy.
     */
    ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Loads the config, builds every control from it, and wires each control's handler to change
     * the config and save it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kline_config);
        EMTitleBar mTitleBar = findViewById(R.id.title_bar);
        mTitleBar.setTitleText(LocaleResources.getString(""))
                .setLeftCtvOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        // Any exception while reading the stored config falls back to a newly constructed
        // KLineConfigData; the error is only logged, so the screen still opens.
        try {
            config = KLineConfigHolder.klineConfig.get();
        } catch (Exception e) {
            config = new KLineConfigData();
            Logger.e("", "" + e.getMessage());
        }

        indexListView = findViewById(R.id.rv_index_list);
        primaryIndexText = findViewById(R.id.tv_primary_index);
        indexTypeText = findViewById(R.id.tv_index_type);
        showGapSwitch = findViewById(R.id.cb_show_gap);
        showJingjiaSwitch = findViewById(R.id.cb_show_jingjia);
        showHighLowSwitch = findViewById(R.id.cb_show_high_low);
        showDkSwitch = findViewById(R.id.cb_show_dk);
        fuquanTabs = findViewById(R.id.v_corner_tab);
        fuquanTabs.createTabs(new String[]{LocaleResources.getString(""),
                LocaleResources.getString(""), LocaleResources.getString("")
        });
        fuquanTabs.setOnTabSelectedListener(this);

        // Tab 0 stands for HOU_FUQUAN and tab 2 for QIAN_FUQUAN, matching onTabChanged. Every
        // other stored value selects the middle tab, which onTabChanged saves as NO_FUQUAN.
        if (config.getFuquan() == $FuquanType.HOU_FUQUAN) {
            fuquanTabs.setTabStateSelected(0);
        } else if (config.getFuquan() == $FuquanType.QIAN_FUQUAN) {
            fuquanTabs.setTabStateSelected(2);
        } else {
            fuquanTabs.setTabStateSelected(1);
        }


        showGapSwitch.setSwitchState(config.isShowGap());
        showJingjiaSwitch.setSwitchState(config.isShowJingjia());
        showHighLowSwitch.setSwitchState(config.isShowHighAndLow());
        showDkSwitch.setSwitchState(config.isShowDKPoint());

        // The DK row is shown only when KlineFlags.isDebugOff() returns true; its switch state is
        // set above either way.
        if (KlineFlags.isDebugOff()) {
            findViewById(R.id.rl_show_dk).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.rl_show_dk).setVisibility(View.GONE);
        }

        // The primary index type is stored as a resource key and displayed through
        // LocaleResources. The type count is displayed as the number followed by a localized
        // suffix.
        primaryIndexText.setText(LocaleResources.getString(config.getKlineIndexType()));
        indexTypeText.setText(config.getIndexTypeCount() + LocaleResources.getString(""));
        findViewById(R.id.rl_primary_index).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a single-choice dialog of the indicators that can be placed on the
                // primary chart, with the current one pre-checked.
                final AlertDialog.Builder dialog = new AlertDialog.Builder(KLineConfigActivity.this,
                        com.elveza.android.lib_dialog.R.style.EMDialogListTheme);
                List<String> list = config.getIndexListOfPrimaryPic();
                final String[] data = list.toArray(new String[0]);
                String cur = config.getKlineIndexType();
                // Stays 0, the first entry, when the stored type is not among the options.
                int checkedItemIndex = 0;
                for (int i = 0; i < data.length; i++) {
                    if (cur.equals(data[i])) {
                        checkedItemIndex = i;
                        break;
                    }
                }

                // Localizing happens only after the match above, because cur is a raw key. From
                // here on data holds display labels, while list still holds the keys.
                for (int i = 0; i < data.length; i++) {
                    data[i] = LocaleResources.getString(data[i]);
                }
                dialog.setSingleChoiceItems(data, checkedItemIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // item is the localized label, so the comparisons below pick a log event
                        // only and have no effect on what is saved.
                        String item = data[which];

                        if (("").equals(item)) {
                            EMLogEvent.w(primaryIndexText, "");
                        } else if (("").equals(item)) {
                            EMLogEvent.w(primaryIndexText, "");
                        } else if (("").equals(item)) {
                            EMLogEvent.w(primaryIndexText, "");
                        } else if (("").equals(item)) {
                            EMLogEvent.w(primaryIndexText, "");
                        }

                        // Stores the raw key from list at the same index rather than the label, so
                        // the next dialog can match it again. The save runs synchronously here,
                        // not on the executor.
                        config.setKlineIndexType(list.get(which));
                        primaryIndexText.setText(item);
                        KLineConfigHolder.klineConfig.update(config);
                        dialog.dismiss();
                    }
                });

                dialog.setTitle(LocaleResources.getString(""));
                // The button only closes the dialog; the choice was already saved when the item
                // was tapped.
                dialog.setPositiveButton(LocaleResources.getString(""), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialog.create().show();
            }
        });

        findViewById(R.id.rl_index_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog.Builder dialog = new AlertDialog.Builder(KLineConfigActivity.this,
                        com.elveza.android.lib_dialog.R.style.EMDialogListTheme);
                String[] data = config.INDEX_TYPE_COUNT;
                // The stored count is turned into text so it can be compared with the
                // INDEX_TYPE_COUNT strings; the pre-check falls back to entry 0 when no string
                // matches.
                String cur = config.getIndexTypeCount() + "";
                int choiceIndex = 0;
                for (int i = 0; i < data.length; i++) {
                    if (cur.equals(data[i])) {
                        choiceIndex = i;
                        break;
                    }
                }
                dialog.setSingleChoiceItems(data, choiceIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Saves the position plus one rather than parsing data[which], so entry i
                        // stands for a count of i+1. For example, tapping the third entry (which =
                        // 2) stores and shows 3.
                        config.setIndexTypeCount(which + 1);
                        indexTypeText.setText((which + 1) + LocaleResources.getString(""));
                        KLineConfigHolder.klineConfig.update(config);
                        dialog.dismiss();
                    }
                });

                dialog.setTitle(LocaleResources.getString(""));
                dialog.setPositiveButton(LocaleResources.getString(""), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialog.create().show();
            }
        });

        // Each display switch changes its flag on the shared config at once and queues a save of
        // the whole object. Only the gap switch also logs an event, whose last argument tells on
        // from off.
        showGapSwitch.setOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
            @Override
            public void onSwitchChanged(boolean state) {
                config.setShowGap(state);
                if (state) {
                    EMLogEvent.wC(showGapSwitch, "", "");
                } else {
                    EMLogEvent.wC(showGapSwitch, "", "off");
                }

                // The save runs on the executor thread, so the toggle does not wait for
                // persistence.
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        KLineConfigHolder.klineConfig.update(config);
                    }
                });
            }
        });
        showJingjiaSwitch.setOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
            @Override
            public void onSwitchChanged(boolean state) {
                config.setShowJingjia(state);
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        KLineConfigHolder.klineConfig.update(config);
                    }
                });
            }
        });
        showHighLowSwitch.setOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
            @Override
            public void onSwitchChanged(boolean state) {
                config.setShowHighAndLow(state);
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        KLineConfigHolder.klineConfig.update(config);
                    }
                });
            }
        });
        showDkSwitch.setOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
            @Override
            public void onSwitchChanged(boolean state) {
                config.setShowDKPoint(state);
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        KLineConfigHolder.klineConfig.update(config);
                    }
                });
            }
        });


        // Rows with view type 1 stay in this list; they are only collapsed by the adapter, so
        // adapter positions and list indices always agree during drags.
        indexList = config.getIndexList();
        itemTouchHelper = new ItemTouchHelper(new ItemMoveCallback(indexList));
        itemTouchHelper.attachToRecyclerView(indexListView);
        adapter = new IndexAdapter(this, indexList);
        indexListView.setLayoutManager(new LinearLayoutManager(this));
        indexListView.setAdapter(adapter);
        indexListView.setNestedScrollingEnabled(false);


        TradePointCostLineHelper.openTradePointAndCostLine();
        final UISwitch tpSwitch = findViewById(R.id.cb_show_tradepoint);
        tpSwitch.setOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
            @Override
            public void onSwitchChanged(boolean state) {
                // Turning either switch on without a user id shows a login prompt, forces the
                // switch back off and stores false. Success is picked up later in onResume through
                // the pending flag.
                String userId = ModuleRouter.getService(TradeHelper.class).getUserId();
                if (state && TextUtils.isEmpty(userId)) {
                    DialogUtil.showDialog(KLineConfigActivity.this, LocaleResources.getString(""),
                            LocaleResources.getString(""), LocaleResources.getString(""),
                            LocaleResources.getString(""), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The pending flag is set only when CustomURL can handle the
                                    // route, so onResume acts only after a login page was actually
                                    // opened.
                                    if (CustomURL.canHandle("")) {
                                        CustomURL.handle("");
                                        tradePointPendingLogin = true;
                                    }
                                    dialog.dismiss();
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    tpSwitch.setSwitchState(false);
                    DealInfoConfig.tradePoint.update(false);
                } else {
                    // With a user id, or when switching off, the new state is stored directly.
                    DealInfoConfig.tradePoint.update(state);
                }
            }
        });
        // Follows the same flow as the trade-point switch, using DealInfoConfig.costLine and
        // costLinePendingLogin.
        final UISwitch cSwitch = findViewById(R.id.cb_show_costline);
        cSwitch.setOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
            @Override
            public void onSwitchChanged(boolean state) {
                String userId = ModuleRouter.getService(TradeHelper.class).getUserId();
                if (state && TextUtils.isEmpty(userId)) {
                    DialogUtil.showDialog(KLineConfigActivity.this, LocaleResources.getString(""),
                            LocaleResources.getString(""), LocaleResources.getString(""),
                            LocaleResources.getString(""), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (CustomURL.canHandle("")) {
                                        CustomURL.handle("");
                                        costLinePendingLogin = true;
                                    }
                                    dialog.dismiss();
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    cSwitch.setSwitchState(false);
                    DealInfoConfig.costLine.update(false);
                } else {
                    DealInfoConfig.costLine.update(state);
                }
            }
        });
        // Without a logged-in user both switches start off whatever is stored; otherwise they show
        // the stored DealInfoConfig values.
        String userId = ModuleRouter.getService(TradeHelper.class).getUserId();
        if (TextUtils.isEmpty(userId)) {
            tpSwitch.setSwitchState(false);
            cSwitch.setSwitchState(false);
        } else {
            tpSwitch.setSwitchState(DealInfoConfig.tradePoint.get());
            cSwitch.setSwitchState(DealInfoConfig.costLine.get());
        }
    }

    /**
     * Set when the trade-point prompt opens the login route; onResume reads it and then clears it.
     */
    private boolean tradePointPendingLogin; //交易点位是否等待登录成功的回调
    private boolean costLinePendingLogin; //投资成本线是否等待登录成功的回调

    /**
     * On return from login, a pending switch is turned on and stored as true if a user id now
     * exists. The flag is cleared either way, so after a cancelled login the user must toggle the
     * switch again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (tradePointPendingLogin) {
            String userId = ModuleRouter.getService(TradeHelper.class).getUserId();
            if (!TextUtils.isEmpty(userId)) {
                UISwitch tpSwitch = findViewById(R.id.cb_show_tradepoint);
                tpSwitch.updateSwitchState(true);
                DealInfoConfig.tradePoint.update(true);
            }
            tradePointPendingLogin = false;
        }
        if(costLinePendingLogin) {
            String userId = ModuleRouter.getService(TradeHelper.class).getUserId();
            if (!TextUtils.isEmpty(userId)) {
                UISwitch cSwitch = findViewById(R.id.cb_show_costline);
                cSwitch.updateSwitchState(true);
                DealInfoConfig.costLine.update(true);
            }
            costLinePendingLogin = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdown still runs saves already queued but accepts no new ones, so changes made just
        // before leaving are still written.
        executor.shutdown();
    }

    /**
     * Allows vertical drags only, started from the handle, and no swipes. Each accepted move
     * reorders indexList and queues a save.
     */
    class ItemMoveCallback extends ItemTouchHelper.Callback {
        List<String> indexList;

        ItemMoveCallback(List<String> indexList) {
            this.indexList = indexList;
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return false;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Swipe flags of 0 mean onSwiped is never triggered.
            final int swipe = 0;
            final int drag = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            return makeMovementFlags(drag, swipe);
        }

        /**
         * Moving onto position 0 is refused, which keeps the first indicator pinned; its own
         * handle is hidden in bindIndexItem.
         */
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            int curPos = viewHolder.getAdapterPosition();
            int targetPos = target.getAdapterPosition();
            if (targetPos == 0) { //第一项固定不动
                return false;
            }
            // Adjacent swaps shift the items in between by one. For example, moving from 1 to 3 in
            // [X,A,B,C] swaps (1,2) and then (2,3), giving [X,B,C,A].
            if (curPos < targetPos) {
                for (int i = curPos; i < targetPos; i++) {
                    Collections.swap(indexList, i, i + 1);
                }
            } else {
                for (int i = curPos; i > targetPos; i--) {
                    Collections.swap(indexList, i, i - 1);
                }
            }
            // Tells RecyclerView about the move after the list already reflects it, so the rows
            // stay consistent with indexList.
            adapter.notifyItemMoved(curPos, targetPos);
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    KLineConfigHolder.klineConfig.update(config);
                }
            });
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }
    }

    /**
     * Binds one row per name in indexList. Rows the user may not see get view type 1 and zero
     * height rather than being removed, so positions still match list indices.
     */
    class IndexAdapter extends RecyclerView.Adapter<IndexViewHolder> {
        List<String> items;
        LayoutInflater inflater;
        List<String> settableNames; //可配置参数的指标名称

        IndexAdapter(Context context, List<String> list) {
            this.inflater = LayoutInflater.from(context);
            this.items = list;
            settableNames = IndexParamConfig.placeholderNames;
        }

        /**
         * Type 1 rows are collapsed to height 0, so they take no space but still fill an adapter
         * position.
         */
        public IndexViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            final View view = inflater.inflate(R.layout.list_item_kline_index, parent, false);
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if(viewType == 1) {
                lp.height = 0;
                view.setLayoutParams(lp);
            }
            return new IndexViewHolder(view);
        }

        /**
         * Returns 1 for a gated name whose check fails. The first group needs the debug flag or
         * permission type 3 or 4, the second needs type 3 or 4, and the third needs
         * hasHSPermission. Any other name gets the default type.
         */
        @Override
        public int getItemViewType(int position) {
            String name = items.get(position);
            if (name.equals("") || name.equals("")) { //显示条件：调试模式、类型3、类型4
                if (KlineFlags.isDebugOff() || PermissionManager2.hasHSPermissionType3()
                        || PermissionManager2.hasHSPermissionType4()) {
                    return super.getItemViewType(position);
                }

                return 1;//不显示的类型
            } else if (name.equals("") || name.equals("") || name.equals("")) { //显示条件：类型3、类型4
                if (PermissionManager2.hasHSPermissionType3() || PermissionManager2.hasHSPermissionType4()) {
                    return super.getItemViewType(position);
                }

                return 1;//不显示的类型
            } else if (name.equals("") || name.equals("")) { //显示条件：权限id
                if (PermissionManager2.hasHSPermission()) {
                    return super.getItemViewType(position);
                }

                return 1;//不显示的类型
            }

            return super.getItemViewType(position);
        }

        /**
         * The row switch writes isOn on the IndexData that config.getIndexMap() returns for this
         * name and queues a save of config. The delegate is replaced on every bind because holders
         * are recycled.
         */
        public void bindIndexItem(IndexViewHolder holder, int position) {
            final String name = items.get(position);
            holder.nameText.setText(LocaleResources.getString(name));
            final IndexData indexData = config.getIndexMap().get(name);
            holder.enableSwitch.setSwitchState(indexData.isOn);
            holder.enableSwitch.setOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
                @Override
                public void onSwitchChanged(boolean state) {
                    indexData.isOn = state;
                    executor.submit(new Runnable() {
                        @Override
                        public void run() {
                            KLineConfigHolder.klineConfig.update(config);
                        }
                    });
                }
            });
            // The first row cannot be dragged or turned off, and its parameter link always opens
            // MASettingDetailActivity.
            if (position == 0) { //禁止拖动、禁止关闭
                holder.dragHandle.setVisibility(View.INVISIBLE);
                holder.enableSwitch.setVisibility(View.INVISIBLE);
                holder.paramsText.setVisibility(View.VISIBLE);
                holder.paramsText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EMLogEvent.w(v, "");
                        Intent intent = new Intent(KLineConfigActivity.this, MASettingDetailActivity.class);
                        startActivity(intent);
                    }
                });
            } else {
                // Other rows show a parameter link only for names in settableNames, and pass the
                // name as an extra to KLineIndexSettingActivity. Every branch sets visibility
                // explicitly so a recycled row keeps no state from an earlier name.
                if (settableNames.contains(name)) { //可配置参数
                    holder.paramsText.setVisibility(View.VISIBLE);
                    holder.paramsText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(KLineConfigActivity.this, KLineIndexSettingActivity.class);
                            intent.putExtra("", name);
                            startActivity(intent);
                        }
                    });
                } else {
                    holder.paramsText.setVisibility(View.GONE);
                }
                holder.dragHandle.setVisibility(View.VISIBLE);
                // The name matched here keeps its drag handle but hides its on/off switch.
                if (name.equals("")) {
                    holder.enableSwitch.setVisibility(View.INVISIBLE);
                } else {
                    holder.enableSwitch.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public int getItemCount() {
            // A null list is treated as empty.
            if (items == null) {
                return 0;
            }
            return items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull IndexViewHolder holder, int position) {
            bindIndexItem(holder, position);
        }

        @NonNull
        @Override
        public IndexViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }



    }

    /**
     * Holds one row's views. Pressing the drag handle starts a drag at once through the shared
     * itemTouchHelper.
     */
    class IndexViewHolder extends RecyclerView.ViewHolder {
        ImageView dragHandle;
        TextView nameText;
        TextView paramsText;
        UISwitch enableSwitch;

        public IndexViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_index_name);
            dragHandle = itemView.findViewById(R.id.img_drag);
            paramsText = itemView.findViewById(R.id.tv_set_params);
            enableSwitch = itemView.findViewById(R.id.cb_enable);
            dragHandle.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        itemTouchHelper.startDrag(IndexViewHolder.this);
                    }
                    // Returning false leaves the touch event unconsumed.
                    return false;
                }
            });
        }
    }

    /**
     * Uses the same mapping as onCreate: 0 is HOU_FUQUAN, 2 is QIAN_FUQUAN, and any other position
     * is NO_FUQUAN. Each change is logged and queued for saving.
     */
    @Override
    public void onTabChanged(View view, int position) {
        if (position == 0) { //设为后复权
            config.setFuquan($FuquanType.HOU_FUQUAN);
            EMLogEvent.wC(fuquanTabs, "", "");
        } else if (position == 2) { //前复权
            config.setFuquan($FuquanType.QIAN_FUQUAN);
            EMLogEvent.wC(fuquanTabs, "", "");
        } else { //不复权
            config.setFuquan($FuquanType.NO_FUQUAN);
            EMLogEvent.wC(fuquanTabs, "", "");
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                KLineConfigHolder.klineConfig.update(config);
            }
        });
    }

    /**
     * Reselecting the current tab changes nothing.
     */
    @Override
    public void onTabReselected(View view, int position) { }


    /**
     * Opens a fixed URL through BrowserUtil. Its public method taking a View has the form a
     * layout's android:onClick attribute requires.
     */
    public void  handleDealInfoQaImgClick(View view) {
        BrowserUtil.openUrl(KLineConfigActivity.this, "");
    }

}
