/*
 * Settings screen for the watchlist that combines market display switches with a drag-sortable
 * list of custom stock groups. initViews runs from onActivityCreated: it binds each switch row to
 * a flag in SelfStockSettings and builds the group adapter. onResume then reloads the groups, and
 * onPause writes a changed order back to SelfStockManager. Turning the separate-display switch on
 * forces the HK and USA switches on, and while it stays on those two cannot be turned off. Rename
 * and delete requests arrive through the adapter listener and end in a reload, and the group
 * section is hidden for users who are not logged in.
 */
package com.elveza.android.stocktable.ui.fragment.selfstock;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.elveza.account.AccountManager;
import com.elveza.android.base.fragment.AbsFragment;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.adapter.SelfStockGroupAdapter;
import com.elveza.android.ui.DragListView;
import com.elveza.android.ui.MoreListItemView;
import com.elveza.android.ui.UISwitch;
import com.elveza.android.util.ResourceUtil;
import com.elveza.stock.bean.Bean;
import com.elveza.stock.selfstock.bean.SelfStockGroupPo;
import com.elveza.stock.selfstock.display.SelfStockManager;
import com.elveza.stock.selfstock.display.SelfStockSettings;
import com.elveza.stock.ui.view.CreateAndReNameStockGroupView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 自选股分组管理及市场显示设置页<br>
 */
public class SelfStockGroupManagerFragment extends AbsFragment implements View.OnClickListener {

    private DragListView groupListView;
    private TextView createGroupTv;
    private SelfStockGroupAdapter groupAdapter;

    /**
     * Reused buffer of non-default groups as Beans (code is the group id, name the group name).
     * refreshGroups rebuilds it under a lock on itself and hands it to the adapter.
     */
    private ArrayList<Bean> groups = new ArrayList<>();

    /**
     * Row ids in a fixed order. enableDefaultMarkets is called with positions 0 and 1, so the HK
     * and USA rows must stay first and second here.
     */
    private int[] marketSwitchIds = new int[] {
            R.id.hk_market_display_iv,
            R.id.usa_market_display_iv,
            R.id.parting_display_miv,
            R.id.hz_market_display_iv,
            R.id.thrid_borad_market_display_iv,
            R.id.jijin_market_display_iv,
            R.id.sp_market_display_iv
    };
    /**
     * Holds the row view for each id at the same index. initViews fills it, and the positions
     * captured in the switch listeners index into it.
     */
    private MoreListItemView[] marketItemViews = new MoreListItemView[marketSwitchIds.length];
    private View groupLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_self_stock_group_manager_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshGroups();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Nothing is saved unless the adapter flagged a change. groupAdapter is created in
        // initViews, which runs in onActivityCreated before the first resume and pause.
        if (!groupAdapter.modified) {
            return;
        }
        // The manager's current list is the reference order. reorderGroups returns null when the
        // sizes differ or nothing moved, so the write is skipped in both cases.
        List<SelfStockGroupPo> groupList = SelfStockManager.getInstance().getGroupList(false, false);
        ArrayList<SelfStockGroupPo> reorderList = reorderGroups(groupAdapter.getItems(), groupList);
        if (reorderList != null) {
            SelfStockManager.getInstance().updateGroupsPosition(reorderList);
        }
        // The flag is cleared after the save attempt, so a later pause without dragging does no
        // work.
        groupAdapter.modified = false;
    }

    private void initViews() {

        // 行情市场开关
        for (int i = 0; i < marketSwitchIds.length; i ++) {
            // Copied into a final local so each anonymous listener keeps its own row index.
            final int position = i;
            marketItemViews[i] = getView().findViewById(marketSwitchIds[i]);
            if (marketSwitchIds[i] == R.id.hk_market_display_iv) {
                boolean open = SelfStockSettings.isHkMarketOpen();
                marketItemViews[i].hideArrowView();
                marketItemViews[i].showUiSwitch(open);
                updateMarketColor(i, open);
                marketItemViews[i].setUiSwitchsetOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
                    @Override
                    public void onSwitchChanged(boolean isOn) {
                        // While separate display is on, turning HK off is refused: the switch is
                        // set back on, a message dialog is shown, and the stored flag stays
                        // unchanged.
                        if (!isOn && SelfStockSettings.isPartingDisplayOpen()) {
                            marketItemViews[position].showUiSwitch(true);
                            showMessageDialog();
                            return;
                        }
                        SelfStockSettings.setHkMarketOpen(isOn);
                        updateMarketColor(position, isOn);
                        logSwitchEvent("", isOn);
                    }
                });
            } else if (marketSwitchIds[i] == R.id.usa_market_display_iv) {
                boolean open = SelfStockSettings.isUsaMarketOpen();
                marketItemViews[i].hideArrowView();
                marketItemViews[i].showUiSwitch(open);
                updateMarketColor(i, open);
                marketItemViews[i].setUiSwitchsetOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
                    @Override
                    public void onSwitchChanged(boolean isOn) {
                        // Same refusal as on the HK row, so USA stays on while separate display is
                        // on.
                        if (!isOn && SelfStockSettings.isPartingDisplayOpen()) {
                            marketItemViews[position].showUiSwitch(true);
                            showMessageDialog();
                            return;
                        }
                        SelfStockSettings.setUsaMarketOpen(isOn);
                        updateMarketColor(position, isOn);
                        logSwitchEvent("", isOn);
                    }
                });
            } else if (marketSwitchIds[i] == R.id.parting_display_miv) {
                boolean open = SelfStockSettings.isPartingDisplayOpen();
                marketItemViews[i].hideArrowView();
                marketItemViews[i].showUiSwitch(open);
                updateMarketColor(i, open);
                // Applying the rule at load as well switches HK and USA on, even if their stored
                // flags were off while separate display was on.
                if (open) {
                    enableDefaultMarkets(0, 1);
                }
                marketItemViews[i].setUiSwitchsetOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
                    @Override
                    public void onSwitchChanged(boolean isOn) {
                        // Turning this off leaves HK and USA as they are; only turning it on
                        // forces both on. Unlike the market rows, this row logs no switch event.
                        SelfStockSettings.setPartingDisplayOpen(isOn);
                        updateMarketColor(position, isOn);
                        if (isOn) {
                            enableDefaultMarkets(0, 1);
                        }
                    }
                });
            } else if (marketSwitchIds[i] == R.id.hz_market_display_iv) {
                boolean open = SelfStockSettings.isHzMarketOpen();
                marketItemViews[i].hideArrowView();
                marketItemViews[i].showUiSwitch(open);
                updateMarketColor(i, open);
                marketItemViews[i].setUiSwitchsetOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
                    @Override
                    public void onSwitchChanged(boolean isOn) {
                        SelfStockSettings.setHzMarketOpen(isOn);
                        updateMarketColor(position, isOn);
                        logSwitchEvent("", isOn);
                    }
                });
            } else if (marketSwitchIds[i] == R.id.thrid_borad_market_display_iv) {
                boolean open = SelfStockSettings.isThirdBoardMarketOpen();
                marketItemViews[i].hideArrowView();
                marketItemViews[i].showUiSwitch(open);
                updateMarketColor(i, open);
                marketItemViews[i].setUiSwitchsetOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
                    @Override
                    public void onSwitchChanged(boolean isOn) {
                        SelfStockSettings.setThirdBoardMarketOpen(isOn);
                        updateMarketColor(position, isOn);
                        logSwitchEvent("", isOn);
                    }
                });
            } else if (marketSwitchIds[i] == R.id.jijin_market_display_iv) {
                boolean open = SelfStockSettings.isFundMarketOpen();
                marketItemViews[i].hideArrowView();
                marketItemViews[i].showUiSwitch(open);
                updateMarketColor(i, open);
                marketItemViews[i].setUiSwitchsetOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
                    @Override
                    public void onSwitchChanged(boolean isOn) {
                        SelfStockSettings.setFundMarketOpen(isOn);
                        updateMarketColor(position, isOn);
                        logSwitchEvent("", isOn);
                    }
                });
            } else if (marketSwitchIds[i] == R.id.sp_market_display_iv) {
                boolean open = SelfStockSettings.isSpMarketOpen();
                marketItemViews[i].hideArrowView();
                marketItemViews[i].showUiSwitch(open);
                updateMarketColor(i, open);
                marketItemViews[i].setUiSwitchsetOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
                    @Override
                    public void onSwitchChanged(boolean isOn) {
                        SelfStockSettings.setSpMarketOpen(isOn);
                        updateMarketColor(position, isOn);
                        logSwitchEvent("", isOn);
                    }
                });
            }

        }


        groupLayout = getView().findViewById(R.id.self_stock_group_ll);
        groupListView = getView().findViewById(R.id.self_stock_group_lv);
        createGroupTv = getView().findViewById(R.id.create_self_stock_group_tv);
        createGroupTv.setOnClickListener(this);
        groupAdapter = new SelfStockGroupAdapter(mActivity, true, true);
        groupAdapter.setManageMode(true);
        groupAdapter.setListener(new SelfStockGroupAdapter.OnGroupActionListener() {
            @Override
            public void onRename(Bean group) {
                String groupId = group.getCode();
                SelfStockGroupPo groupPo = SelfStockManager.getInstance().getGroupById(groupId);
                if (groupPo == null) {
                    return;
                }
                // 默认分组不允许操作
                if (groupPo.isDefaultGroup()) {
                    return;
                }
                showCreateGroupDialog(groupId, group.getName());
            }

            @Override
            public void onDelete(Bean group) {
                // Deletion takes effect at once by group id, with no confirmation step, and the
                // list is reloaded so the row disappears.
                SelfStockManager.getInstance().delGroup(group.getCode());
                refreshGroups();
            }
        });
        groupListView.setAdapter(groupAdapter);
        // The adapter's drag handle id tells the list which child view starts a drag.
        groupListView.setTouchDragResourceId(groupAdapter.getDragHandleId());

        // The section is hidden but still built, so onResume and onPause keep working on the
        // adapter for logged-out users.
        if (!AccountManager.isLoggedIn()) {
            groupLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.create_self_stock_group_tv) {
            EMLogEvent.w(v, "");
            // Called with a null id and an empty name, unlike onRename, which passes the group's
            // id and current name.
            showCreateGroupDialog(null, "");
        }
    }

    /**
     * Builds the stored groups in the order the adapter shows, matching each item code against
     * group ids. It returns null when either list is null, when the sizes differ, or when every
     * position already matches. Items that are null or have a null code are skipped. Example:
     * items with codes [B, A] and stored groups [A, B]. At index 0, B differs from A, so the scan
     * finds B and adds it; at index 1, A is found the same way. The result is [B, A] with
     * reordered true.
     */
    private ArrayList<SelfStockGroupPo> reorderGroups(ArrayList<Bean> items, List<SelfStockGroupPo> groups) {
        if (items == null || groups == null) {
            return null;
        }
        int size = items.size();
        int groupSize = groups.size();
        if (size != groupSize) {
            return null;
        }
        ArrayList<SelfStockGroupPo> reorderList = new ArrayList<>(size);
        boolean reordered = false;
        for (int index = 0; index < size; index++) {
            Bean item = items.get(index);
            if (item == null) {
                continue;
            }
            String code = item.getCode();
            if (code == null) {
                continue;
            }
            // When the group at the same index already matches, it is taken directly without
            // scanning.
            SelfStockGroupPo groupPo = groups.get(index);
            if (!code.equals(groupPo.getGroupId())) {
                for (int g = 0; g < groupSize; g ++) {
                    SelfStockGroupPo gg = groups.get(g);
                    if (code.equals(gg.getGroupId())) {
                        reorderList.add(gg);
                        break;
                    }
                }
                reordered = true;
            } else {
                reorderList.add(groupPo);
            }
        }
        if (reordered) {
            return reorderList;
        } else {
            return null;
        }
    }

    /**
     * Shared by create and rename; the list is reloaded only when the dialog reports success.
     */
    private void showCreateGroupDialog(String id, String name) {
        CreateAndReNameStockGroupView.showDialog(mActivity, id, name, new CreateAndReNameStockGroupView.OnBackListener() {
            @Override
            public void onResult(boolean success, String id, String name) {
                if (success) {
                    refreshGroups();
                }
            }
        });
    }

    private void refreshGroups() {
        // Locking on groups stops two refreshes from interleaving their clear and add steps.
        synchronized (groups) {
            groups.clear();
            // The manager's list is read fresh on each refresh, so changes made by the dialog or
            // by a delete show up.
            List<SelfStockGroupPo> groupList = SelfStockManager.getInstance().getGroups(false);
            int size = groupList.size();
            // 忽略默认组
            for (int i = 0; i < size; i++) {
                SelfStockGroupPo po = groupList.get(i);
                // Null entries are skipped along with the default group, so the adapter gets a
                // Bean only for real custom groups.
                if (po == null || po.isDefaultGroup()) {
                    continue;
                }
                Bean group = new Bean(po.getGroupId(), po.getGroupName());
                groups.add(group);
            }
            groupAdapter.mergeItems(groups);
        }
    }

    private void updateMarketColor(int position, boolean isOn) {
        // Rows that are on use em_skin_color_12 and rows that are off use em_skin_color_16_1, read
        // through ResourceUtil at each call.
        marketItemViews[position].setTextColor(ResourceUtil.getColor(isOn ? R.color.em_skin_color_12 : R.color.em_skin_color_16_1));
    }

    // 分开显示开启时，同时开启港股和美股显示
    private void enableDefaultMarkets(int hkPosition, int usaPosition) {
        // Each market is touched only if its flag is off. The stored flag, the switch view and the
        // row color are then updated together.
        if (!SelfStockSettings.isHkMarketOpen()) {
            SelfStockSettings.setHkMarketOpen(true);
            marketItemViews[hkPosition].showUiSwitch(true);
            updateMarketColor(hkPosition, true);
        }
        if (!SelfStockSettings.isUsaMarketOpen()) {
            SelfStockSettings.setUsaMarketOpen(true);
            marketItemViews[usaPosition].showUiSwitch(true);
            updateMarketColor(usaPosition, true);
        }
    }

    private void showMessageDialog() {
        // Cancelable dialog with a single button that only dismisses it; it changes no setting.
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setCancelable(true).setMessage(com.elveza.core.intl.text.LocaleResources.getString("")).setPositiveButton(com.elveza.core.intl.text.LocaleResources.getString(""),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                });
        builder.show();
    }

    private void logSwitchEvent(String label, boolean isOn) {
        // The off case is tagged "off", so both directions are logged under the same label.
        EMLogEvent.w(mActivity.getApplicationContext(), label, isOn ? "" : "off");
    }
}
