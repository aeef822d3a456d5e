/*
 * Drives adding stocks to the user's stock groups from an Activity, for a batch of stocks or a
 * single stock, and reports outcomes to the caller's Handler. Batch adds either import straight
 * into the group from getGroup(true), or open a group chooser where the user picks one group.
 * Single adds either go straight through SelfStockManager, open a chooser that adds the stock to
 * some groups and removes it from others, or remove it from every group that holds it. The
 * chooser's add entry switches to a create-group dialog, and its result is added to the new group.
 * Mutable fields carry state from the entry call to the later dialog callbacks: the active mode,
 * the connection flag, the success flag and the current dialog.
 */
package com.elveza.stock.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.elveza.account.AccountManager;
import com.elveza.android.h5.api.H5Activity2;
import com.elveza.android.h5.base.IH5IntegralManager;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.module.stock.api.R;
import com.elveza.android.sdk.net.socket.PermissionManager2;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.ToastUtil;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.stock.selfstock.SelfStockImporter;
import com.elveza.stock.selfstock.bean.SelectableSelfStockGroupPo;
import com.elveza.stock.selfstock.bean.SelfStockGroupPo;
import com.elveza.stock.selfstock.bean.SelfStockPo;
import com.elveza.stock.selfstock.bean.StockInfoPo;
import com.elveza.stock.selfstock.display.SelfStockManager;
import com.elveza.stock.ui.view.CreateAndReNameStockGroupView;
import com.elveza.stock.ui.view.GroupSelectAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 股票添加到分类controller类<br>
 */
public class StockGroupAdder {

    /**
     * Used as Message.what for plain change notices; the status messages that carry a Bundle are
     * built with new Message() and keep what at 0.
     */
    public static int MSG_STOCK_ADDED = 1;
    /**
     * Sent only from the create-group flow, after a single stock has been added to the newly
     * created group.
     */
    public static int MSG_GROUP_CREATED = 2;

    private Activity activity;
    private Handler handler;
    /**
     * Either the group chooser or the group-full notice; dismissDialog closes and clears it at the
     * start of each action.
     */
    private AlertDialog dialog;

    /**
     * The adapter and its content view are built on the first showGroupDialog call and reused by
     * every later call.
     */
    private GroupSelectAdapter groupAdapter;
    private View groupContentView;

    /**
     * Each prepare method sets one of these two fields and clears the other; the confirm and
     * create-group callbacks branch on which one is set.
     */
    private StockInfoPo singleStockInfo;
    private List<StockInfoPo> batchStockList;

    /**
     * 是否已连接行情
     */
    private boolean socketConnected;

    /**
     * Reported as STOCK_ACTION_STATE. It is reset to true at each entry and set false when the
     * full notice appears or the user leaves the chooser to create a group.
     */
    private boolean actionSucceeded = false;

    /**
     * The handler may be null; every send below is skipped in that case.
     */
    public StockGroupAdder(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    /**
     * 添加多个股票
     *
     * @param isGroupAdd 是否直接放到默认分组
     */
    public void addStocks(List<StockInfoPo> stockInfos, boolean isGroupAdd) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (stockInfos == null) {
            return;
        }

        // Close any leftover dialog first. The connection state is captured once per action and
        // read later by filterStocks and the group lookups.
        dismissDialog();
        socketConnected = PermissionManager2.isConnected();
        actionSucceeded = true;

        if (isGroupAdd) {
            SelfStockGroupPo group = SelfStockManager.getInstance().getGroup(true);
            if (group == null) {
                return;
            }
            // A group holding 500 or more stocks blocks the import with a toast and no message; at
            // 499 the whole filtered batch is imported.
            if (group != null && group.getStockCount() >= 500) {
                ToastUtil.show(LocaleResources.getString(""));
            } else {
                SelfStockImporter.importSelfStocks(filterStocks(stockInfos, group.getSelfStockPos(), 0), group.getGroupId());
                if (handler != null) {
                    handler.sendEmptyMessage(MSG_STOCK_ADDED);
                }
            }
        } else {
            // The chooser path returns at once; the import happens later in the dialog's confirm
            // callback.
            prepareBatchAdd(stockInfos);
        }
    }

    /**
     * 添加一只股票
     *
     * @param isGroupAdd 是否弹出分组选择框（authority为false时有效）
     * @param authority  是否可以进行添加操作,
     *                   true--如果已包含该股票则提示，否则未满时添加，已满时弹框提示
     *                   false--根据isGroupAdd弹出分组选择框或将股票从所在分组移除
     */
    public void addSingleStock(String stockCode, int marketId, String stockName, boolean isGroupAdd, boolean authority) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (StringUtils.isEmpty(stockCode)) {
            return;
        }

        socketConnected = PermissionManager2.isConnected();
        actionSucceeded = true;

        dismissDialog();
        // With authority, the stock is handled immediately, and the outcome is one of: already
        // present, list full, or added.
        if (authority) {
            // A stock that is already present still earns the ADD_STOCK integral when the user is
            // logged in; only a toast follows.
            if (SelfStockManager.getInstance().hasStock(stockCode, true)) {
                if (AccountManager.isLoggedIn()) {
                    ModuleRouter.getService(H5Activity2.class).getIntegralManager().addIntegral(IH5IntegralManager.TYPE.ADD_STOCK);
                }
                // 股票已存在，直接提示
                SelfStockManager.getInstance().containsStock(stockCode, true);
                showToast(LocaleResources.getString(""));
            } else if (SelfStockManager.getInstance().isFull(true)) {
                // 股票已满
                actionSucceeded = false;
                // The full notice has a single button that cancels it, and it is stored in dialog
                // so the next action's dismissDialog closes it.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setPositiveButton(LocaleResources.getString(""), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                dialog = builder.setMessage(LocaleResources.getString("")).create();
                dialog.show();
            } else {
                // 股票未满
                if (AccountManager.isLoggedIn()) {
                    ModuleRouter.getService(H5Activity2.class).getIntegralManager().addIntegral(IH5IntegralManager.TYPE.ADD_STOCK);
                }
                SelfStockManager.getInstance().addStock(stockCode, marketId, stockName, true);
            }

            // MSG_STOCK_ADDED follows all three authority outcomes, the full case included.
            if (handler != null) {
                handler.sendEmptyMessage(MSG_STOCK_ADDED);
            }
        } else {
            if (isGroupAdd) {
                // prepareSingleAdd returns once the chooser is shown, and the real result arrives
                // later from the confirm button.
                prepareSingleAdd(stockCode, marketId, stockName);
            } else {
                // 将股票从所在的分组中移除
                List<SelfStockGroupPo> groups = SelfStockManager.getInstance().getGroupsContaining(stockCode);
                // A null add list with the containing groups as the remove list takes the stock
                // out of all of them.
                SelfStockManager.getInstance().actionStockOnGroups(new StockInfoPo(stockCode, stockName, marketId), null, groups);
                if (handler != null) {
                    handler.sendEmptyMessage(MSG_STOCK_ADDED);
                }
                showToast(LocaleResources.getString(""));
            }
        }
        // Reached on every path that passed the early checks. On the chooser path, actionSucceeded
        // is still true here because the user has not answered yet; confirming sends a second
        // status message.
        if (handler != null) {
            Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("STOCK_CODE", stockCode);
            bundle.putBoolean("STOCK_ACTION_STATE", actionSucceeded);
            message.obj = bundle;
            handler.sendMessage(message);
        }
    }

    /**
     * 准备批量添加
     */
    private void prepareBatchAdd(List<StockInfoPo> stockInfos) {
        // A null code is passed for a batch. Index 0 holds the selectable groups, and index 1 is
        // read by the single path as an existing StockInfoPo; the unchecked casts rely on that
        // layout.
        Object[] retInfo = SelfStockManager.getInstance().getGroupsWithStock(null, socketConnected == false);
        if (retInfo == null) {
            return;
        }
        List<SelectableSelfStockGroupPo> groups = (List<SelectableSelfStockGroupPo>) retInfo[0];
        if (groups == null) {
            return;
        }

        batchStockList = stockInfos;
        singleStockInfo = null;

        // 展示分组选择dialog
        showGroupDialog(groups);
    }

    /**
     * 准备单个添加
     */
    private void prepareSingleAdd(String stockCode, int marketId, String stockName) {
        Object[] retInfo = SelfStockManager.getInstance().getGroupsWithStock(stockCode, socketConnected == false);
        if (retInfo == null) {
            return;
        }
        List<SelectableSelfStockGroupPo> groups = (List<SelectableSelfStockGroupPo>) retInfo[0];
        if (groups == null) {
            return;
        }

        // The stock record from the manager is preferred; a new one is built from the arguments
        // only when none comes back.
        singleStockInfo = (StockInfoPo) retInfo[1];
        batchStockList = null;

        if (singleStockInfo == null) {
            singleStockInfo = new StockInfoPo(stockCode, stockName, marketId);
        }

        // 展示分组选择dialog
        showGroupDialog(groups);

    }

    private void showGroupDialog(List<SelectableSelfStockGroupPo> selectGroups) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Built once; tapping the adapter's add entry abandons the chooser for the create-group
        // dialog.
        if (groupAdapter == null) {
            groupAdapter = new GroupSelectAdapter(activity);
            groupAdapter.setOnAddClickListener(new GroupSelectAdapter.OnAddClickListener() {

                @Override
                public void onAddClick() {
                    EMLogEvent.w(groupContentView, "");
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    // Leaving the chooser counts as not succeeded until the create flow finishes.
                    actionSucceeded = false;
                    showCreateGroupDialog();
                }
            });
        }

        // 设置数据
        groupAdapter.setData(selectGroups, singleStockInfo == null);

        // Inflated once, and the list height is fixed here from the adapter count just set, capped
        // at 4 rows of 48dp. For example, 6 groups give 192dp with scrolling and 2 groups give
        // 96dp. Later calls only rebind the adapter, so the first height stays.
        if (groupContentView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            groupContentView = inflater.inflate(R.layout.view_select_stock_groups, null);

            ListView lv = (ListView) groupContentView.findViewById(R.id.select_group_lv);
            int count = groupAdapter.getCount();
            if (count >= 4) {
                count = 4;
            }
            int height = DensityUtil.dpToPx(count * 48);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            lv.setLayoutParams(lp);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (groupAdapter == null) {
                        return;
                    }
                    // Tapping a row toggles that group in the adapter, which keeps track of single
                    // or multiple selection.
                    groupAdapter.toggleSelection(groupAdapter.getItemAt(position));
                }
            });

            lv.setAdapter(groupAdapter);
        } else {
            ListView lv = (ListView) groupContentView.findViewById(R.id.select_group_lv);
            lv.setAdapter(groupAdapter);
        }

        // The reused view may still sit in the previous dialog; a View that has a parent cannot be
        // added to another, so it is detached first.
        if (groupContentView.getParent() != null) {
            ((ViewGroup) groupContentView.getParent()).removeView(groupContentView);
        }
        // The chooser is not cancelable and has only a confirm button. Because the confirm
        // listener replaces the default dismissal, the dialog stays open on the toast paths below.
        String confirm = LocaleResources.getString("");
        String title = LocaleResources.getString("");
        // 弹出dialog
        dialog = StockDialogs.showTitledDialog(activity, false, title, groupContentView,
                confirm, null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Batch mode acts only when batchStockList is set. The chosen group has
                        // the same 500 limit as addStocks, and with no selection a toast shows
                        // while the chooser stays open.
                        if (groupAdapter.isSingleSelect()) {// 批量添加，选择一个分组
                            if (batchStockList != null) {
                                SelectableSelfStockGroupPo selectedItem = groupAdapter.getSelectedItem();
                                if (selectedItem != null) {
                                    if (selectedItem.getSelfStockGroupPo() != null
                                            && selectedItem.getSelfStockGroupPo().getStockCount() >= 500) {
                                        ToastUtil.show(LocaleResources.getString(""));
                                    } else {
                                        dismissDialog();
                                        SelfStockImporter.importSelfStocks(
                                                filterStocks(batchStockList, null, selectedItem.gethKStockCount()),
                                                selectedItem.getSelfStockGroupPo().getGroupId());
                                        if (handler != null) {
                                            handler.sendEmptyMessage(MSG_STOCK_ADDED);
                                        }
                                    }
                                } else {
                                    ToastUtil.show(LocaleResources.getString(""));
                                }
                            }
                        } else {// 单个添加，选择多个分组
                            // In single mode the chooser is dismissed before anything else, so it
                            // is closed even when the all-full toast follows.
                            dismissDialog();

                            if (singleStockInfo == null) {
                                return;
                            }
                            // This branch expects an array of two lists: groups to add the stock
                            // to and groups to remove it from; any other shape aborts with no
                            // messages.
                            List<SelectableSelfStockGroupPo>[] retInfo = groupAdapter
                                    .getChangedGroups(socketConnected == false);
                            if (retInfo == null || retInfo.length != 2) {
                                return;
                            }

                            List<SelectableSelfStockGroupPo> addGroups = retInfo[0];
                            List<SelectableSelfStockGroupPo> removeGroups = retInfo[1];

                            List<SelfStockGroupPo> realAddGroups = null;
                            List<SelfStockGroupPo> realRemoveGroups = null;

                            // With an add list, the action goes ahead only if at least one group
                            // is below its maximum, and full groups are still passed on. For
                            // example, [full A, open B] proceeds with both, while [full A] or an
                            // empty list toasts and stops. A null add list means removal only, so
                            // the flag stays true.
                            boolean groupAvaiable = true;
                            if (addGroups != null) {
                                int size = addGroups.size();
                                groupAvaiable = false;
                                for (int i = 0; i < size; i++) {
                                    SelectableSelfStockGroupPo group = addGroups.get(i);
                                    if (!group.isArriveMax()) {
                                        groupAvaiable = true;
                                    }
                                    if (realAddGroups == null) {
                                        realAddGroups = new ArrayList<SelfStockGroupPo>(size);
                                    }
                                    realAddGroups.add(group.getSelfStockGroupPo());
                                }
                            }
                            if (!groupAvaiable) {// 所添加的组已满
                                ToastUtil.show(LocaleResources.getString(""));
                                // This return also skips MSG_STOCK_ADDED and the status message.
                                return;
                            }

                            if (removeGroups != null) {
                                int size = removeGroups.size();
                                for (int i = 0; i < size; i++) {
                                    SelectableSelfStockGroupPo group = removeGroups.get(i);
                                    if (realRemoveGroups == null) {
                                        realRemoveGroups = new ArrayList<SelfStockGroupPo>(size);
                                    }
                                    realRemoveGroups.add(group.getSelfStockGroupPo());
                                }
                            }

                            // A true result brings a toast and the ADD_STOCK integral;
                            // MSG_STOCK_ADDED is sent either way.
                            if (SelfStockManager.getInstance().actionStockOnGroups(singleStockInfo, realAddGroups,
                                    realRemoveGroups)) {
                                showToast(LocaleResources.getString(""));
                                ModuleRouter.getService(H5Activity2.class).getIntegralManager()
                                        .addIntegral(IH5IntegralManager.TYPE.ADD_STOCK);
                            }

                            if (handler != null) {
                                handler.sendEmptyMessage(MSG_STOCK_ADDED);
                            }
                        }

                        // Sent only in single mode, and it carries getCodeWithMarket rather than
                        // the raw code that addSingleStock reported.
                        if (handler != null && singleStockInfo != null) {
                            Message message = new Message();
                            Bundle bundle = new Bundle();
                            bundle.putString("STOCK_CODE", singleStockInfo.getCodeWithMarket());
                            bundle.putBoolean("STOCK_ACTION_STATE", actionSucceeded);
                            message.obj = bundle;
                            handler.sendMessage(message);
                        }
                    }
                }, null);
    }

    /**
     * 从处理股票创建自选组
     */
    private void showCreateGroupDialog() {
        // The callback's name argument is passed where a group id is used, both to
        // importSelfStocks and to getGroupById.
        CreateAndReNameStockGroupView.showDialog(activity, null, "", new CreateAndReNameStockGroupView.OnBackListener() {

            @Override
            public void onResult(boolean flag, String msg, String name) {
                // If flag is false nothing happens; the chooser was already dismissed by the
                // add-click handler.
                if (flag) {
                    dismissDialog();

                    if (batchStockList != null) {
                        SelfStockImporter.importSelfStocks(filterStocks(batchStockList, null, 0), name);
                        if (handler != null) {
                            handler.sendEmptyMessage(MSG_STOCK_ADDED);
                        }
                    } else if (singleStockInfo != null) {
                        // If no group is found for name, the method returns with no toast and no
                        // message.
                        SelfStockGroupPo addGroup = SelfStockManager.getInstance().getGroupById(name);
                        if (addGroup == null) {
                            return;
                        }

                        // For example, a new non-default group yields [new, default], while a new
                        // default group yields just [new].
                        List<SelfStockGroupPo> addGroups = new ArrayList<SelfStockGroupPo>(2);
                        addGroups.add(addGroup);
                        if (!addGroup.isDefaultGroup()) {// 加入到默认分组
                            SelfStockGroupPo defaultGroup = SelfStockManager.getInstance().getGroup(true);
                            addGroups.add(defaultGroup);
                        }
                        if (SelfStockManager.getInstance().actionStockOnGroups(singleStockInfo, addGroups, null)) {
                            ModuleRouter.getService(H5Activity2.class).getIntegralManager().addIntegral(IH5IntegralManager.TYPE.ADD_STOCK);
                        }

                        // The toast and MSG_GROUP_CREATED follow whether or not
                        // actionStockOnGroups succeeded; this path sends no status Bundle.
                        showToast(LocaleResources.getString(""));
                        if (handler != null) {
                            handler.sendEmptyMessage(MSG_GROUP_CREATED);
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns null for a null input. When the quote socket was connected at entry, the list is
     * returned as it is. When disconnected, an empty list gives null and otherwise null entries
     * are dropped: [A, null, B] becomes [A, B].
     */
    private List<StockInfoPo> filterStocks(List<StockInfoPo> addStocks, List<SelfStockPo> existedStocks, int hkNumber) {
        if (addStocks == null) {
            return null;
        }

        // 未连接行情时，过滤掉空项
        if (socketConnected == false) {
            int size = addStocks.size();
            if (size == 0) {
                return null;
            }
            List<StockInfoPo> filteredList = new ArrayList<StockInfoPo>(size);
            for (int i = 0; i < size; i++) {
                StockInfoPo item = addStocks.get(i);
                if (item != null) {
                    filteredList.add(item);
                }
            }
            return filteredList;
        }

        return addStocks;
    }

    /**
     * Clearing the field keeps a later call from dismissing a dialog that has already been closed.
     */
    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = null;
    }

    /**
     * Routes through SelfStockToast, so messages from here reuse its single text toast and
     * two-second cancel.
     */
    private void showToast(String message) {
        SelfStockToast.showToast(message);
    }
}
