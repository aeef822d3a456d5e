/*
 * Shows the stocks of the current self-stock group in a draggable, checkable list and lets the
 * user delete selected stocks, toggle select-all and open warning settings for a stock. The list
 * is rebuilt from SelfStockManager on every resume, and the field stockItems keeps the rows as
 * last loaded so their item objects can be reused. On pause, syncStockOrder compares the adapter's
 * rows with that snapshot, writes order and hold changes into a copy of the manager's list, and
 * pushes the result locally and, for a logged-in user, to SelfStockSyncManager. EventBus results
 * arrive on the posting thread and are handed to Handlers before they touch the views.
 */
package com.elveza.android.stocktable.ui.fragment.selfstock;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.elveza.account.AccountManager;
import com.elveza.android.activity.WarningSettingActivity;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.base.fragment.AbsFragment;
import com.elveza.android.h5.module.H5Activity2;
import com.elveza.android.h5.base.IH5IntegralManager;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.adapter.SelfStockAdapter2;
import com.elveza.android.stocktable.adapter.SelfStockAdapter2.StockItem;
import com.elveza.android.ui.DragListView;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.StringUtils;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.ptrlayout.AbstractRefreshChecker;
import com.elveza.emis.lib.ui.ptrlayout.EMPtrLayout;
import com.elveza.emis.lib.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.bean.WarningInfo;
import com.elveza.stock.selfstock.api.SelfStockApi;
import com.elveza.stock.selfstock.api.SelfStockWarnApi;
import com.elveza.stock.selfstock.SelfStockConfig;
import com.elveza.stock.selfstock.bean.SelfStockGroupPo;
import com.elveza.stock.selfstock.bean.SelfStockPo;
import com.elveza.stock.selfstock.display.SelfStockManager;
import com.elveza.stock.selfstock.display.SelfStockSyncManager;
import com.elveza.stock.selfstock.model.OperationResult;
import com.elveza.stock.selfstock.model.SelfStockEvent;
import com.elveza.stock.util.SelfStockCodec;
import com.elveza.stock.util.StockMarketUtil;
import skin.lib.SkinManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UsingGroupStocksManagerFragment extends AbsFragment implements View.OnClickListener {
    private EMPtrLayout refreshLayout;
    private DragListView dragListView;//自选股总列表
    private SelfStockAdapter2 adapter;//自选股适配器
    /**
     * Snapshot of the rows built by loadStocks. Reloads reuse its item objects, removeStocks keeps
     * it in step with deletions, and syncStockOrder reads it position by position against the
     * adapter and rearranges it to match.
     */
    private ArrayList<StockItem> stockItems = new ArrayList<>();


    /**
     * Read once in initViews; the delete branch in onClick depends on whether it is the default
     * group, while loadStocks and onPause fetch the current group again themselves.
     */
    private SelfStockGroupPo groupPo;

    private View errorTipView;
    private ImageView allCheckIcon;
    private TextView allCheckText;


    /**
     * Registration here is paired with the unregister in onDestroy, so the fragment gets events
     * for its whole attached lifetime, not just while visible.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_group_stock_manager_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    /**
     * Each resume rebuilds the list from the manager so changes made elsewhere show up; the
     * warning config request needs the user's UID, hence the login check.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadStocks();
        if(AccountManager.isLoggedIn()) {
            SelfStockWarnApi.getInstance().getStocksConfig(AccountManager.currentUser.getUID());
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initViews() {
        refreshLayout = (EMPtrLayout) getView().findViewById(R.id.ptr_frame_layout);
        // Pull-to-refresh starts off; loadStocks and the error tip turn it on when data has to be
        // fetched, and refreshHandler turns it off again.
        refreshLayout.setRefreshEnabled(false);
        refreshLayout.setLastUpdateTimeRelateObject(this);
        refreshLayout.setRefreshHandler(new AbstractRefreshChecker() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The group is read again at refresh time, and the network request is skipped when
                // the manager already holds that group's stocks.
                SelfStockGroupPo groupPo = SelfStockManager.getInstance().getGroup(false);
                if (!SelfStockManager.getInstance().isGetStockOnGroup(groupPo)) {
                    SelfStockApi.getInstance().getSelfStocksOnGroupId(AccountManager.currentUser.getCToken(),
                            AccountManager.currentUser.getUToken(), groupPo.getGroupId());
                }
            }
        });

        dragListView = (DragListView) getView().findViewById(R.id.touchListView);

        groupPo = SelfStockManager.getInstance().getGroup(false);
        // The default-group flag given here changes how the adapter shows rows; loadStocks later
        // sets top mode from the same flag.
        adapter = new SelfStockAdapter2(mActivity, groupPo.isDefaultGroup());
        adapter.setOnHintClickListener(itemClickListener);
        // Ticking a row turns the select-all control on only once every row is selected; unticking
        // any row clears the adapter's select-all state and shows it off. For example, with three
        // rows all ticked, unticking one makes the control unchecked.
        adapter.setOnCheckListener(new SelfStockAdapter2.OnCheckChangeListener() {
            @Override
            public void onCheckChanged(boolean isChecked) {
                if (isChecked) {
                    if (adapter.isAllSelected()) {
                        updateCheckAll(true);
                    }
                } else {
                    adapter.clearSelectAll();
                    updateCheckAll(false);
                }
            }
        });

        dragListView.setAdapter(adapter);
        // The list takes its drag handle view id from the adapter, so adapter and list have to
        // agree on that id.
        dragListView.setTouchDragResourceId(adapter.getDragViewId());

        errorTipView = getView().findViewById(R.id.error_tip);
        errorTipView.setVisibility(View.GONE);
        errorTipView.setOnClickListener(this);
        allCheckIcon = (ImageView) getView().findViewById(R.id.all_check_iv);
        allCheckIcon.setOnClickListener(this);
        allCheckText = (TextView) getView().findViewById(R.id.all_check_tv);
        allCheckText.setOnClickListener(this);
        getView().findViewById(R.id.delete_tv).setOnClickListener(this);

        TextView tipLogo = (TextView) getView().findViewById(R.id.tip_logo);
        tipLogo.setBackground(SkinManager.getInstance().getDrawable(LocaleResources.getResourceId(R.drawable.loading_logo_dark)));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Toggling is only done on a non-empty list; with no rows the control is forced off, so it
        // cannot show as checked on an empty list.
        if (id == R.id.all_check_iv || id == R.id.all_check_tv) {
            if (adapter != null && adapter.getCount() > 0) {
                EMLogEvent.w(v, "");
                adapter.toggleSelectAll();
                updateCheckAll(adapter.allSelected);
            } else {
                updateCheckAll(false);
            }
        } else if (id == R.id.delete_tv) {
            EMLogEvent.w(v, "");
            // An empty or null selection ends the click here, before any integral is added or any
            // stock removed.
            final Vector<String> codes = adapter.getSelectedCodes();
            if (codes == null || codes.size() == 0)
                return;

            // The integral is added before deletion and uses the ADD_STOCK type, as onPause also
            // does.
            if (AccountManager.isLoggedIn())
                ModuleRouter.getService(H5Activity2.class).getIntegralManager().addIntegral(IH5IntegralManager.TYPE.ADD_STOCK);

            // In the default group a stock may also sit in other groups, so a plain removal is
            // used only when every selected code belongs to a single group.
            if (groupPo.isDefaultGroup()) {
                boolean isAllSingleGroup = true;
                // The loop stops at the first code that is in more than one group. For codes [A,
                // B] where only B is also in another group, the check fails at B and the dialog is
                // shown.
                for (int i = 0; i < codes.size(); i++) {
                    String code = codes.get(i);
                    if (!SelfStockManager.getInstance().isSingleGroupStock(code)) {
                        isAllSingleGroup = false;
                        break;
                    }
                }

                if (isAllSingleGroup) {
                    // Manager, adapter and the local snapshot are all updated, keeping the three
                    // lists in step for the next syncStockOrder.
                    SelfStockManager.getInstance().removeStocks(codes, false);
                    adapter.removeByCodes(codes);
                    removeStocks(codes);

                    // Once nothing is left, the select-all state and control are reset so the
                    // control does not stay checked on an empty list.
                    if (adapter.getCount() == 0) {
                        adapter.clearSelectAll();
                        updateCheckAll(false);
                    }
                } else {
                    // The dialog cannot be dismissed by tapping outside, so the user has to choose
                    // a button.
                    new AlertDialog.Builder(mActivity)
                            .setCancelable(false)
                            .setTitle(LocaleResources.getString(""))
                            .setMessage(LocaleResources.getString(""))
                            .setPositiveButton(LocaleResources.getString(""), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    // Removal from all groups uses the adapter's selected stock
                                    // objects as read at confirm time, while the adapter and
                                    // snapshot are updated from the codes captured at the click.
                                    SelfStockManager.getInstance().removeStocksFromAllGroups(adapter.getSelectedStocks());
                                    dialog.cancel();

                                    adapter.removeByCodes(codes);
                                    removeStocks(codes);
                                    if (adapter.getCount() == 0) {
                                        adapter.clearSelectAll();
                                        updateCheckAll(false);
                                    }
                                }
                            })
                            .setNegativeButton(LocaleResources.getString(""), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    // Cancelling only closes the dialog; nothing is removed and
                                    // the selection stays.
                                    dialog.cancel();
                                }
                            }).show();
                }
            } else {
                // 非默认分组,直接删除
                SelfStockManager.getInstance().removeStocks(codes, false);
                // Outside the default group the same three-step removal runs without a dialog.
                adapter.removeByCodes(codes);
                removeStocks(codes);

                if (adapter.getCount() == 0) {
                    adapter.clearSelectAll();
                    updateCheckAll(false);
                }
            }
        } else if (id == R.id.error_tip) {
            // Tapping the error tip restarts loading through the refresh layout and hides the tip
            // until handleRefreshResult shows it again.
            refreshLayout.setRefreshEnabled(true);
            refreshLayout.initList();
            errorTipView.setVisibility(View.GONE);
        }

    }

    /**
     * 从当前显示列表中删除自选股
     *
     * @param deleteCodes 要删除的自选股代码
     */
    private void removeStocks(Vector<String> deleteCodes) {
        // Updates only the snapshot; callers remove the codes from the manager and adapter
        // themselves.
        if (deleteCodes == null)
            return;

        int deleteLen = deleteCodes.size();
        List<StockItem> deleteRows = new ArrayList<StockItem>(deleteLen);

        int rowLen = stockItems.size();
        // Each row is checked against every non-empty code, and the first match marks the row.
        // With rows [A, B, C] and codes [C, A], rows A and C are collected.
        for (int i = 0; i < rowLen; i++) {
            StockItem row = stockItems.get(i);
            if (row == null || row.getCodeWithMarket() == null)
                continue;

            for (int j = 0; j < deleteLen; j++) {
                String code = deleteCodes.get(j);
                if (StringUtils.isEmpty(code))
                    continue;
                if (row.getCodeWithMarket().equals(code)) {
                    deleteRows.add(row);
                    break;
                }
            }
        }

        // Rows are collected first and removed in one call so indexes do not shift while the loop
        // still walks the list.
        if (deleteRows.size() > 0) {
            stockItems.removeAll(deleteRows);
        }
    }

    /**
     * <p/>
     * 加载当前显示列表
     */
    private void loadStocks() {
        SelfStockGroupPo curGroup = SelfStockManager.getInstance().getGroup(false);
        synchronized (stockItems) {
            // When the manager already holds the group's stocks the rows are rebuilt; otherwise
            // the snapshot is emptied and a refresh is started, and refreshHandler calls this
            // method again after a successful fetch.
            if (SelfStockManager.getInstance().isGetStockOnGroup(curGroup)) {
                ArrayList<SelfStockPo> selfStocks = SelfStockManager.getInstance().getCopySelfStockList(false);
                // The manager returns a copy, which filterValidStocks then narrows to stocks with
                // a usable name and code.
                selfStocks = filterValidStocks(selfStocks);

                final int count = selfStocks.size();
                ArrayList<StockItem> items = new ArrayList<StockItem>(count);
                for (int i = 0; i < count; i++) {
                    SelfStockPo po = selfStocks.get(i);
                    if (po == null)
                        continue;

                    String code = po.getCodeWithMarket();

                    if (SelfStockConfig.isStockFiltered(code, po.getType())) {
                        continue;
                    }

                    // Reusing the existing row keeps its identity and its state, such as the
                    // selection; only a missing row gets a fresh item.
                    StockItem item = findStockItem(stockItems, po);// 尝试从当前数据列表中寻找该自选股条目
                    if (item == null) {// 新加入的项
                        item = new StockItem();
                        // New rows hold their own copy of the stock, so changes to the row do not
                        // change the manager's copy until onPause writes them back.
                        item.stock = new SelfStockPo(po);
                    } else {
                        // A reused row loses its warning hint until warningHandler marks it again
                        // from new warning data.
                        item.warnHint = false;
                    }
                    items.add(item);
                }
                // The snapshot is replaced by the new list, which is also the one given to the
                // adapter.
                stockItems = items;
                adapter.setTopMode(curGroup.isDefaultGroup());
                adapter.setItems(items);
            } else {
                stockItems.clear();
                refreshLayout.setRefreshEnabled(true);
                refreshLayout.initList();
            }
        }
    }

    /**
     * <p/>
     * 从条目列表中找出包含自选股的条目
     *
     * @param items    条目列表
     * @param selfStock 自选股
     * @return 如果找到返回自选股条目，否则返回null
     */
    private StockItem findStockItem(List<StockItem> items, SelfStockPo selfStock) {
        // A row matches only when both group id and code are non-empty and equal; null or empty
        // inputs return null, so loadStocks makes a new row. The first match wins.
        if (selfStock == null || items == null)
            return null;

        String groupId = selfStock.getGroupId();
        String code = selfStock.getCodeWithMarket();

        if (StringUtils.isEmpty(groupId) || StringUtils.isEmpty(code))
            return null;

        final int count = items.size();
        for (int i = 0; i < count; i++) {
            StockItem item = items.get(i);
            if (item == null)
                continue;

            SelfStockPo tmpSelfStock = item.stock;
            if (tmpSelfStock == null)
                continue;

            String tmpGroupId = tmpSelfStock.getGroupId();
            String tmpCode = tmpSelfStock.getCodeWithMarket();

            if (StringUtils.isEmpty(tmpGroupId) || StringUtils.isEmpty(tmpCode))
                continue;

            if (groupId.equals(tmpGroupId) && code.equals(tmpCode)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Tapping a row's hint opens warning settings for that row.
     */
    private SelfStockAdapter2.OnHintClickListener itemClickListener = new SelfStockAdapter2.OnHintClickListener() {
        @Override
        public void onHintClick(StockItem item) {
            openWarningSetting(item);
        }
    };

    private void openWarningSetting(SelfStockAdapter2.StockItem item) {
        // When openLoginDialog returns true the method stops, so warning settings are not opened.
        if (BaseActivity.openLoginDialog(mActivity, LocaleResources.getString(""), LocaleResources.getString(""),
                1)) {
            return;
        }

        String code = item.getCodeWithMarket();
        // Unsupported stocks get the error dialog instead of the settings screen.
        if (!SelfStockConfig.isSupportedStock(code, item.getType())) {
            showErrorDialog();
            return;
        }

        // The settings screen gets a new Stock built from the row's code, type and name as an
        // intent extra.
        Stock stock = new Stock(item.getCodeWithMarket(), item.getType(), item.getName());
        Intent intent = new Intent(mActivity, WarningSettingActivity.class);
        intent.putExtra("", stock);
        startActivity(intent);
    }

    private void showErrorDialog() {
        // The dialog's single button only dismisses it.
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(LocaleResources.getString(""))
                .setMessage(LocaleResources.getString(""))
                .setPositiveButton(LocaleResources.getString(""), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Write-back runs only when the adapter reports a change, so a pause with no edits leaves
        // the manager untouched.
        if (!adapter.modified) {
            return;
        }

        final ArrayList<SelfStockPo> selfStocks = SelfStockManager.getInstance().getCopySelfStockList(false);
        final SelfStockGroupPo group = SelfStockManager.getInstance().getGroup(false);
        if (group == null)
            return;

        // syncStockOrder reorders the copied list in place and returns 0 for no change, 1 for hold
        // changes, 2 for order changes and 3 for both; 0 ends the write-back here.
        final int flag = syncStockOrder(adapter.getItems(), selfStocks);// 同步列表中的数据到自选股列表中来
        if (flag == 0)
            return;

        // The local version is raised after the reordered list is stored, so the group records a
        // local change.
        SelfStockManager.getInstance().updateStocksOnGroup(group, selfStocks);
        group.increaseLocalVersion();

        if (!AccountManager.isLoggedIn())
            return;

        // Remote sync runs only for a logged-in user and only when the group has an id and at
        // least one code.
        ModuleRouter.getService(H5Activity2.class).getIntegralManager().addIntegral(IH5IntegralManager.TYPE.ADD_STOCK);
        final String groupId = group.getGroupId();
        String groupVer = group.getGroupVersion();
        final Vector<String> codes = SelfStockManager.getInstance().getSelfStockCodes(false);
        if (StringUtils.isNotEmpty(groupId) && !codes.isEmpty()) {
            String holdGroupId = null;
            String selectedHoldStocks = null;

            // Hold codes are sent only when editing the default group and a hold group id exists;
            // otherwise both hold arguments stay null.
            if (group.isDefaultGroup()) {//只有在默认分组中编辑才会修改持有分组
                holdGroupId = SelfStockManager.getInstance().getHoldGroupId();
                if (StringUtils.isNotEmpty(holdGroupId)) {
                    Vector<String> holds = SelfStockManager.getInstance().getSelfStockHoldCodes(selfStocks);
                    if (holds != null) {
                        selectedHoldStocks = SelfStockCodec.joinStockCodes(holds);
                    }
                    // With a hold group but no hold stocks, an empty string is sent rather than
                    // null.
                    if (selectedHoldStocks == null)
                        selectedHoldStocks = "";
                }
            }
            SelfStockSyncManager.getInstance().addStocksToGroupWithVersion(groupId, groupVer,
                    SelfStockCodec.joinStockCodes(codes), holdGroupId, selectedHoldStocks);
        }

        // The flag is cleared only after the remote sync step.
        adapter.modified = false;
    }

    /**
     * Walks the adapter rows and the snapshot at the same index. Hold state is copied from the row
     * to the matching stock, and when the two rows differ their stocks are swapped in the list and
     * the snapshot is rearranged to match. For snapshot [A, B, C] and adapter [B, A, C], index 0
     * swaps A and B so the snapshot becomes [B, A, C], and index 1 then matches.
     */
    private int syncStockOrder(ArrayList<StockItem> items, ArrayList<SelfStockPo> stocks) {
        int flag2 = 0;
        if (items == null || stocks == null) return flag2;
        try {
            boolean newHoldGroup = false, newOrderList = false;
            int itemLen = items.size();
            for (int i = 0; i < itemLen; ++i) {//同步持有分组发生的变化
                StockItem item = items.get(i);
                if (item == null) continue;
                String code = item.getCodeWithMarket();
                if (code != null) {
                    StockItem anotherItem = stockItems.get(i);
                    if (anotherItem == null) continue;
                    String anotherCode = anotherItem.getCodeWithMarket();
                    if (anotherCode != null) {//防止代码为空的
                        int stockIndex = indexOfCode(code, stocks);
                        SelfStockPo po = stocks.get(stockIndex);
                        if (item.stock.isHold() != po.isHold()) {
                            po.setHoldState(item.stock.isHold());
                            newHoldGroup = true;
                        }
                        if (item != anotherItem) {//用于检测列表拖动完顺序是否发生变化
                            int anotherStockIndex = indexOfCode(anotherCode, stocks);
                            stocks.set(stockIndex, stocks.get(anotherStockIndex));
                            stocks.set(anotherStockIndex, item.stock);

                            // The row's current position in the snapshot is found before index i
                            // is overwritten, so the displaced row can be moved into it.
                            int anotherItemIndex = indexOfItem(item, stockItems);
                            stockItems.set(i, item);
                            stockItems.set(anotherItemIndex, anotherItem);
                            newOrderList = true;
                        }
                    }
                }
            }


            int selfStockSize = stocks.size();
            // When the list has entries not shown as rows, such as ones dropped by
            // filterValidStocks, hold stocks are moved to the front and pinned hold rows go first,
            // in row order. For [X, H1, Y, H2] with H2 pinned, the result is [H2, H1, X, Y].
            if (itemLen != selfStockSize) {
                List<SelfStockPo> holds = null, hotTops = null;
                for (int i = 0; i < selfStockSize; ++i) {//检查持有置顶
                    SelfStockPo po = stocks.get(i);
                    if (po != null && po.isHold()) {
                        if (holds == null) {
                            holds = new ArrayList<SelfStockPo>();
                        }

                        holds.add(po);
                    }
                }


                if (holds != null) {
                    for (int i = 0; i < itemLen; ++i) {
                        StockItem hotTop = items.get(i);
                        if (hotTop != null && hotTop.isHold() && hotTop.pinned) {
                            String code = hotTop.getCodeWithMarket();
                            if (code != null) {
                                SelfStockPo po = holds.get(indexOfCode(code, holds));
                                if (hotTops == null) {
                                    hotTops = new ArrayList<SelfStockPo>();
                                }
                                hotTops.add(po);
                            }
                        }
                    }
                    if (hotTops != null) {
                        holds.removeAll(hotTops);
                        holds.addAll(0, hotTops);
                    }
                    stocks.removeAll(holds);
                    stocks.addAll(0, holds);
                }
            }
            // The two change flags are combined into the return code; with neither set it stays 0.
            if (newHoldGroup && !newOrderList) {
                flag2 = 1;
            } else if (!newHoldGroup && newOrderList) {
                flag2 = 2;
            } else if (newHoldGroup && newOrderList) {
                flag2 = 3;
            }
        } catch (Exception e) {
        }
        // flag2 stays 0 when an input is null or an exception is thrown before the final
        // assignment, which makes onPause skip the write-back.
        return flag2;
    }

    /**
     * Matches by object identity, not equals, and returns -1 when the row is absent.
     */
    private static int indexOfItem(StockItem selfStockPo2, ArrayList<StockItem> list) {
        if (list == null || selfStockPo2 == null) return -1;
        for (int i = 0, size = list.size(); i < size; ++i) {
            StockItem item = list.get(i);
            if (item != null && item == selfStockPo2) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the first stock whose code equals the given code, or -1 for a null or empty code or
     * no match.
     */
    private static int indexOfCode(String code, List<SelfStockPo> list) {
        if (list == null || code == null || StringUtils.isEmpty(code)) return -1;
        for (int i = 0, size = list.size(); i < size; ++i) {
            SelfStockPo po = list.get(i);
            if (po != null) {
                String c = po.getCodeWithMarket();
                if (c != null && c.equals(code)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Runs on the looper of the thread that created the fragment. It marks rows matching each
     * warning entry and stores that entry's delta in cachedCode, then pushes the rows to the
     * adapter.
     */
    private Handler warningHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            List<WarningInfo> warnInfos = (List<WarningInfo>) msg.obj;
            for (int i = 0, size = warnInfos.size(); i < size; ++i) {
                WarningInfo info = warnInfos.get(i);

                if (info != null && info.marketCode != null && info.marketCode.contains("")) {
                    String[] pairES = info.marketCode.split("");

                    if (pairES != null && pairES.length == 2) {
                        // The code is rebuilt in the joined market-and-code form so it can be
                        // compared with getCodeWithMarket.
                        String code = StockMarketUtil.joinMarketAndCode(StockMarketUtil.getCodeForType(pairES[0]),
                                pairES[1]);
                        // Every row with that code is marked, and a later entry for the same code
                        // overwrites cachedCode.
                        for (StockItem stockItem : stockItems) {
                            if (stockItem.getCodeWithMarket().equals(code)) {
                                stockItem.warnHint = true;
                                stockItem.cachedCode = info.delta;
                            }
                        }
                    }
                }
            }
            adapter.updateItems(stockItems);
        }
    };

    /**
     * POSTING runs on the sender's thread, so the parsed list is handed to warningHandler; only
     * value 900 is handled, and a null or empty list is dropped.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(OperationResult event) {
        if (event == null)
            return;
        final int value = event.getValue();
        if (value == 900) {
            final String json = (String) event.getExtra();
            final List<WarningInfo> warnInfos = WarningInfo.getList(json);
            if (warnInfos == null || warnInfos.size() == 0)
                return;
            Message msg = warningHandler.obtainMessage();
            msg.obj = warnInfos;
            msg.sendToTarget();
        }
    }

    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Results that arrive after the activity is gone or finishing are ignored.
            if (mActivity == null || mActivity.isFinishing()) {
                return;
            } else {
                // Refresh is switched off again and the list is rebuilt, now from the loaded data.
                refreshLayout.setRefreshEnabled(false);
                refreshLayout.refreshComplete();
                loadStocks();
            }
        }
    };

    /**
     * A flag of -1 stops the refresh animation, shows the error tip and returns true; any other
     * flag returns false so the caller treats it as success.
     */
    private boolean handleRefreshResult(int flag) {
        if (flag == -1) {
            refreshLayout.refreshComplete();
            errorTipView.setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(SelfStockEvent event) {
        if (event == null)
            return;

        final int op = event.getType();

        // Only type 913 is handled; success is passed to refreshHandler instead of reloading on
        // the posting thread.
        switch (op) {
            case 913:
                int flag = event.getResult();
                if (!handleRefreshResult(flag)) {
                    // 数据从网络获取成功
                    refreshHandler.obtainMessage().sendToTarget();
                }
                break;

        }
    }

    /**
     * Switches the icon and text colour between the checked and unchecked skin resources.
     */
    private void updateCheckAll(boolean isAllSelected){
        if (isAllSelected) {
            allCheckIcon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.checked));
            allCheckText.setTextColor(ResourceUtil.getColor(R.color.em_skin_color_3));
        } else {
            allCheckIcon.setImageResource(R.drawable.unchecked);
            allCheckText.setTextColor(ResourceUtil.getColor(R.color.em_skin_color_16_1));
        }
    }

    private ArrayList<SelfStockPo> filterValidStocks(List<SelfStockPo> selfStocks) {
        ArrayList<SelfStockPo> validStocks = new ArrayList<SelfStockPo>();
        // Null or empty input gives a new empty list, never null.
        if (selfStocks == null || selfStocks.size() <= 0)
            return validStocks;

        int len = selfStocks.size();
        for (int i = 0; i < len; i++) {
            SelfStockPo po = selfStocks.get(i);
            if (po == null)
                continue;

            String codeWithMarket = po.getCodeWithMarket();
            if (StringUtils.isEmpty(codeWithMarket))
                continue;

            String name = po.getName();
            try {
                // A name that is invalid or just equals the code is treated as missing and is
                // taken from the manager's updated stock; an exception here drops the stock.
                if (SelfStockManager.isInvalidName(name) ||
                        name.trim().equals(codeWithMarket)) {
                    SelfStockPo updatedPo = SelfStockManager.getInstance().updateSelfStockValue(codeWithMarket);
                    if (updatedPo != null)
                        name = updatedPo.getName();
                }
            } catch (Exception e) {
                continue;
            }
            // The name is checked again after the update, so stocks still without a real name are
            // left out.
            if (SelfStockManager.isInvalidName(name) ||
                    name.trim().equals(codeWithMarket))
                continue;

            // 过滤掉应用不支持的自选股
            if (SelfStockConfig.isStockFiltered(codeWithMarket, po.getType())) {
                continue;
            }

            validStocks.add(po);
        }

        return validStocks;
    }
}
