/*
 * Settings screen for the fluctuation list. It has one switch for showing the list on the quote
 * screen and two groups, basic and expanding, each with a master switch over a list of per-type
 * item switches. A master switch sets every item in its group. Turning any item on switches the
 * master on, and the master goes off once allItemsOff finds no counted item still on. Every change
 * is written back through StockTablePrefs straight away; the list screen re-reads its enabled
 * items from there in onResume.
 */
package com.elveza.android.stocktable.ui.fragment.decision;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.sdk.net.socket.PermissionManager2;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.adapter.ListDividerDecoration;
import com.elveza.android.stocktable.adapter.PKYDSettingAdapter;
import com.elveza.android.stocktable.bean.PKYDSettingItem;
import com.elveza.android.stocktable.category.StockTablePrefs;
import com.elveza.android.ui.UISwitch;
import com.elveza.android.util.ResourceUtil;

import java.util.List;

import skin.lib.BaseSkinFragment;
import skin.lib.SkinTheme;

public class StockFluctuationSettingFragment extends BaseSkinFragment {

    /**
     * Both lists share one decoration, so the color update in reSkin reaches both.
     */
    private final ListDividerDecoration dividerDecoration = new ListDividerDecoration(ResourceUtil.getColor(R.color.unitarytableview_divider), 1, false);
    /**
     * The item lists are loaded once when the fragment is created, edited in place by the switches
     * and adapters, and then saved.
     */
    private final List<PKYDSettingItem> basicItems = StockTablePrefs.getBasicItems();
    private final List<PKYDSettingItem> expendingItems = StockTablePrefs.getExpandingItems();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting_stock_fluctuation_list, container, false);
    }

    @Override
    public void reSkin(SkinTheme skinTheme) {
        super.reSkin(skinTheme);
        dividerDecoration.setDividerColor(ResourceUtil.getColor(R.color.unitarytableview_divider));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View rootView = getView();
        if (rootView == null) {
            return;
        }

        initViews(rootView);
    }

    private void initViews(View rootView) {
        UISwitch switchShowOnQuote = rootView.findViewById(R.id.switch_show_on_quote);
        // The quote switch reads and writes only its own preference and does not touch either
        // group.
        switchShowOnQuote.setSwitchState(StockTablePrefs.isShowOnQuote());
        switchShowOnQuote.setOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
            @Override
            public void onSwitchChanged(boolean state) {
                StockTablePrefs.setShowOnQuote(state);
            }
        });

        final UISwitch pkydBasicSwitch = rootView.findViewById(R.id.switch_pkyd_basic);
        final RecyclerView basicRecycler = rootView.findViewById(R.id.rv_pkyd_basic);
        final UISwitch pkydExpandSwitch = rootView.findViewById(R.id.switch_pkyd_expending);
        final RecyclerView expandRecycler = rootView.findViewById(R.id.rv_pkyd_expanding);

        pkydBasicSwitch.setOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
            @Override
            public void onSwitchChanged(boolean state) {
                // Sets every item in the group to the master state, saves the group, and rebinds
                // its list so each row shows the new state.
                StockTablePrefs.setBasicOn(state);
                setItemsOn(basicItems, state);
                // 同步设置
                StockTablePrefs.saveBasicItems(basicItems);
                basicRecycler.getAdapter().notifyDataSetChanged();
            }
        });
        pkydExpandSwitch.setOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
            @Override
            public void onSwitchChanged(boolean state) {
                StockTablePrefs.setExpandingOn(state);
                setItemsOn(expendingItems, state);
                // 同步设置
                StockTablePrefs.saveExpandingItems(expendingItems);
                expandRecycler.getAdapter().notifyDataSetChanged();
            }
        });

        pkydBasicSwitch.setSwitchState(StockTablePrefs.isBasicOn());
        pkydExpandSwitch.setSwitchState(StockTablePrefs.isExpandingOn());

        basicRecycler.setNestedScrollingEnabled(false);
        basicRecycler.addItemDecoration(dividerDecoration);
        basicRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        PKYDSettingAdapter basicAdapter = new PKYDSettingAdapter(basicItems);
        basicAdapter.setOnSettingChangeListener(new PKYDSettingAdapter.OnSettingChangeListener() {
            @Override
            public void onSettingChanged(int position, boolean on) {
                // position indexes basicItems directly, because the adapter was built from that
                // same list.
                PKYDSettingItem item = basicItems.get(position);
                item.setOn(on);

                // Turning one item on forces the master on; turning one off switches the master
                // off only when no counted item is still on. The master state is saved to prefs
                // along with its visual state, and invalidate redraws the switch after its state
                // is set in code.
                if (on) {
                    // 任何一个子项打开了，则主开关应该设置为打开
                    if (!pkydBasicSwitch.getSwitchState()) {
                        pkydBasicSwitch.setSwitchState(true);
                        pkydBasicSwitch.invalidate();
                        StockTablePrefs.setBasicOn(true);
                    }
                } else if (allItemsOff(basicItems)) {
                    // 所有子项都关闭了，则主开关应该关闭
                    pkydBasicSwitch.setSwitchState(false);
                    pkydBasicSwitch.invalidate();
                    StockTablePrefs.setBasicOn(false);
                }
                // 同步设置
                StockTablePrefs.saveBasicItems(basicItems);
            }
        });
        basicRecycler.setAdapter(basicAdapter);

        expandRecycler.setNestedScrollingEnabled(false);
        expandRecycler.addItemDecoration(dividerDecoration);
        expandRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        PKYDSettingAdapter expendingAdapter = new PKYDSettingAdapter(expendingItems);
        expendingAdapter.setOnSettingChangeListener(new PKYDSettingAdapter.OnSettingChangeListener() {
            @Override
            public void onSettingChanged(int position, boolean on) {
                // Same rules as the basic group, applied to expendingItems and its master switch.
                PKYDSettingItem item = expendingItems.get(position);
                item.setOn(on);

                // 任何一个子项打开了，则主开关应该设置为打开
                if (on) {
                    if (!pkydExpandSwitch.getSwitchState()) {
                        pkydExpandSwitch.setSwitchState(true);
                        pkydExpandSwitch.invalidate();
                        StockTablePrefs.setExpandingOn(true);
                    }
                } else if (allItemsOff(expendingItems)) {
                    // 所有子项都关闭了，则主开关应该关闭
                    pkydExpandSwitch.setSwitchState(false);
                    pkydExpandSwitch.invalidate();
                    StockTablePrefs.setExpandingOn(false);
                }
                // 同步设置
                StockTablePrefs.saveExpandingItems(expendingItems);
            }
        });
        expandRecycler.setAdapter(expendingAdapter);
    }

    /**
     * Null or empty lists are left unchanged.
     */
    private void setItemsOn(List<PKYDSettingItem> items, boolean on) {
        if (items == null || items.isEmpty()) {
            return;
        }
        for (PKYDSettingItem item : items) {
            item.setOn(on);
        }
    }

    private boolean allItemsOff(List<PKYDSettingItem> items) {
        // A null or empty group reports false, so it never switches its master off.
        if (items == null || items.isEmpty()) {
            return false;
        }
        // Items marked level 2 count only when PermissionManager2.hasHSPermission() returns true.
        boolean hasLevel2Permission = PermissionManager2.hasHSPermission();

        // Example: a level-2 item that is on and a normal item that is off. Without permission the
        // level-2 item is skipped and the result is true; with permission it counts and the result
        // is false.
        for (PKYDSettingItem item : items) {
            // 账号没开通L2时, L2标记的item应该忽略
            if (!(!hasLevel2Permission && item.isLevel2()) && item.isOn()) {
                return false;
            }
        }

        return true;
    }
}
